// Stand-in for Google Mobile Ads' AdSize: only the sizes the app names.
package com.google.android.gms.ads;

/**
 * An enum here; the real AdSize is a class with constants.
 */
public enum AdSize {
    BANNER, LARGE_BANNER, SMART_BANNER
}
