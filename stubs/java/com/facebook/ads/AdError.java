// Stand-in for the ad network SDK's AdError (ad service): reported when no ad can be loaded.
package com.facebook.ads;

public class AdError {
}
