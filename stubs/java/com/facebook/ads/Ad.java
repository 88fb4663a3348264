// Stand-in for the ad network SDK's Ad (ad service): what listeners are told about.
package com.facebook.ads;

public interface Ad {
}
