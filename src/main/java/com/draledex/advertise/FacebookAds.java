/*
 * Serves banner and interstitial ads through the Facebook Audience Network SDK as another
 * AdsManager subclass, though getInstance never creates it. The one-argument banner method picks a
 * 90 or 50 dp height from the tablet flag, appends the AdView to adViewContainer and loads it.
 * loadInterstitial builds an interstitial whose listener shows it on load and logs the other
 * events. The two-argument banner method is empty, and every load returns early when
 * KunKunInfo.NO_ADS is set.
 */
package com.draledex.advertise;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookAds extends AdsManager {
	private String TAG = "FacebookAds";

	public FacebookAds(Activity ac) {
		super(ac);
	}

	@Override
	public void loadBannerAds(int type) {
		if (KunKunInfo.NO_ADS)
			return;
		// Unlike AdmobAds, this adds the banner without checking for existing children, so each
		// call appends another one.
		LinearLayout linear = (LinearLayout) activity.findViewById(R.id.adViewContainer);

		AdView adView;
		if (activity.getResources().getBoolean(R.bool.isTablet)) {
			adView = new AdView(activity, getAdUnitId(type), AdSize.BANNER_HEIGHT_90);
		} else {
			adView = new AdView(activity, getAdUnitId(type), AdSize.BANNER_HEIGHT_50);
		}
		// Add the ad view to your activity layout

		linear.addView(adView);
		// Request an ad
		adView.loadAd();
	}

	@Override
	public void loadInterstitial(int type) {
		if (KunKunInfo.NO_ADS)
			return;
		// Declared final so that the anonymous listener can show this same instance once it has
		// loaded.
		final InterstitialAd interstitialAd = new InterstitialAd(activity,
				 getAdUnitId(type));

		InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError arg1) {
				// A load failure is only logged, and no caller is told.
				Log.e(TAG, "Interstitial ad failed to load: " + arg1.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
				// Show the ad
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "Interstitial ad clicked!");

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "Interstitial ad impression logged!");
			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {
				Log.e(TAG, "Interstitial ad displayed.");
			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {
				Log.e(TAG, "Interstitial ad dismissed.");
			}
		};

		interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
	}

	@Override
	protected String getAdUnitId(int type) {
		// Same mapping as AdmobAds but with Audience Network ids; any other type yields an empty
		// string.
		switch (type) {
		case INTER_MAIN_SCREEN:
			return activity.getString(R.string.fb_id_interestial);
		case BANNER_ALL_SCREEN:
			return activity.getString(R.string.fb_id_bn_common);
		}
		return "";
	}

	@Override
	public void loadBannerAds(int type, View parent) {
		
	}
}
