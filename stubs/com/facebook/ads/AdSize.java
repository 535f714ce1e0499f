// Stand-in for Audience Network's AdSize: only the banner sizes the app names.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
