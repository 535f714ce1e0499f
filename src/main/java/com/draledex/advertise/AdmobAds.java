/*
 * Serves banner and interstitial ads through the Google Mobile Ads SDK, and is the subclass that
 * AdsManager.getInstance creates. Each banner method returns early when KunKunInfo.NO_ADS is set.
 * Otherwise it builds an AdView with the unit id for the given type, requests an ad and attaches
 * the view only to an empty LinearLayout, which it then makes visible. Interstitials go through
 * loadInterstitialAdWithListener, which shows the ad as soon as it loads and reports a failure to
 * the listener; loadInterstitial does nothing.
 */
package com.draledex.advertise;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.common.OnCompositeControlListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobAds extends AdsManager {

    public AdmobAds(Activity ac) {
        super(ac);
    }

    @Override
    public void loadBannerAds(int type) {
        if (KunKunInfo.NO_ADS)
            return;
        AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId(getAdUnitId(type));
        // The current activity's layout must hold adViewContainer as a LinearLayout, or the cast
        // fails.
        LinearLayout linear = (LinearLayout) activity.findViewById(R.id.adViewContainer);

        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        par.gravity = Gravity.CENTER;
        mAdView.setLayoutParams(par);
        // Tablets, as flagged by R.bool.isTablet, get LARGE_BANNER and phones get SMART_BANNER.
        // The overload below uses SMART_BANNER and BANNER instead.
        mAdView.setAdSize(activity.getResources().getBoolean(R.bool.isTablet) ? AdSize.LARGE_BANNER : AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // A container that already has a child keeps it, and the AdView built on this call is not
        // attached.
        if (linear.getChildCount() == 0) {
            linear.addView(mAdView);
        }
        linear.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadBannerAds(int type, View linear) {
        if (KunKunInfo.NO_ADS)
            return;
        AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId(getAdUnitId(type));

        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        par.gravity = Gravity.CENTER;
        mAdView.setLayoutParams(par);
        mAdView.setAdSize(activity.getResources().getBoolean(R.bool.isTablet) ? AdSize.SMART_BANNER : AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        // The caller's view must be a LinearLayout; any other type makes this cast throw.
        LinearLayout layoutParent = (LinearLayout) linear;
        if (layoutParent.getChildCount() == 0) {
            layoutParent.addView(mAdView);
        }
        layoutParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadInterstitial(int type) {

    }


    @Override
    protected String getAdUnitId(int type) {
        // Maps the two AdsManager type constants to string resources; any other type yields an
        // empty string.
        switch (type) {
            case INTER_MAIN_SCREEN:
                return activity.getString(R.string.admob_inter_main_screen);
            case BANNER_ALL_SCREEN:
                return activity.getString(R.string.admob_banner_common);
        }
        return "";
    }


    /**
     * No InterstitialAd is kept after loading, so each call loads a new ad and shows it at once.
     * Only failure reaches the listener, as onEvent(1, null, null); success does not call it.
     */
    public void loadInterstitialAdWithListener(int type, final OnCompositeControlListener controlListener) {

        if (KunKunInfo.NO_ADS)

        {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, getAdUnitId(type), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        if (controlListener != null) {
                            controlListener.onEvent(1, null, null);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The activity field is read when the load finishes, so the ad appears
                        // over whichever activity was last passed to getInstance.
                        interstitialAd.show(activity);
                    }

                });
    }

}
