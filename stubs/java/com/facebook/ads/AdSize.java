// Stand-in for the ad network SDK's AdSize (ad service: the one banner size callers name).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
