/*
 * Defines the common interface for ad networks: it holds the activity used to build and show ads
 * and declares the type constants that subclasses map to unit ids. getInstance creates one
 * AdmobAds lazily under a class lock, checking for null both before and inside the lock.
 */
package com.draledex.advertise;

import android.app.Activity;
import android.view.View;

public abstract class AdsManager {
	private static final int ADMOB = 0;
	private static final int FACEBOOK = 1;
	private static AdsManager instance = null;
	private static final int type_network = ADMOB;
	private static Object lock = new Object();
	
	protected Activity activity;
	
	/**
	 * These are the type values passed to the load methods and resolved by getAdUnitId.
	 */
	public static final int INTER_MAIN_SCREEN = 1;
	public static final int BANNER_ALL_SCREEN = 2;
	
	public static final boolean ENABLE_ADS_INTERSTITIAL = false;

	public AdsManager(Activity activity){
		this.activity = activity;
	}

	/**
	 * One AdmobAds for the whole process; each call points it at the caller's activity.
	 */
	public static AdsManager getInstance(Activity activity) {
		if (instance == null) {
			synchronized (AdsManager.class) {
				if (instance == null) {
					instance = new AdmobAds(activity);
				}
			}
		}
		instance.activity = activity;
		return instance;
	}

	public abstract void loadBannerAds(int type);
	
	public abstract void loadBannerAds(int type, View parent);
	
	public abstract void loadInterstitial(int type);
	
	
	public void setNetwork(int network) {
	}

	protected abstract String getAdUnitId(int type);

}
