// Stand-in for Audience Network's InterstitialAdListener. onLoggingImpression has a default
// because the app's YoutubeActivity listener does not implement it.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    @Override
    default void onLoggingImpression(Ad ad) {
    }
}
