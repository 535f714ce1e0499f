// Stand-in for Google Mobile Ads' LoadAdError: only a parameter type; the stand-in loads never fail.
package com.google.android.gms.ads;

public class LoadAdError {
}
