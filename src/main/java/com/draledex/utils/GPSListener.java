/*
 * Receives location updates and copies each fix's latitude and longitude into a private GPSDTO
 * owned by this listener. The provider and status callbacks do nothing.
 */
package com.draledex.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.draledex.dto.client.GPSDTO;
import com.draledex.view.BaseActivity;

public class GPSListener implements LocationListener {
	/**
	 * The activity passed to the constructor.
	 */
	public BaseActivity ViewActivity;
	private GPSDTO GPS = new GPSDTO();
	public String action;

	public GPSListener(BaseActivity baseActivity) {
		ViewActivity = baseActivity;

	}

	@Override
	public void onLocationChanged(Location location) {
		// Each update overwrites the previous coordinates, so only the latest fix is kept.
		this.GPS.setLatitude(location.getLatitude());
		this.GPS.setLongitude(location.getLongitude());
		if (ViewActivity != null) {
			if (ViewActivity instanceof BaseActivity) {
			}
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
