/*
 * Checks whether a remote zip has changed by comparing its Last-Modified time with a value stored
 * in the app's shared preferences. It also extracts host names from URLs. The check runs as a
 * Runnable posted to the given Handler and reports a change by sending message 100 to that same
 * Handler.
 */
package com.draledex.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.draledex.common.KunKunInfo;

import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
	
	public static void checkURLContentChanged(final Handler handler) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The stored time is read from the "last_modified" key and defaults to 0 when
					// absent.
					boolean result = hasURLContentChanged("http://apps-data.example/english_apps/datavideos/draledex_v3.zip", 
							KunKunInfo.getInstance().getAppContext().getSharedPreferences("com.draledex", Context.MODE_PRIVATE).getLong("last_modified", 0));
					if(result) {
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	public static boolean hasURLContentChanged(String url, long preLastModified) {
		try {
			
			long current = System.currentTimeMillis();
			KunKunLog.e("TraceLog", "hasURLContentChanged  ");
			
	        // Relaxing the thread policy lets the network request go ahead even when the Handler
	        // runs this on the main thread.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
	        }
	        URL uri = new URL(url);
			// first, get the connection object from the URL
			URLConnection connection = uri.openConnection();
			// Connect and read each time out after 10 seconds.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			long lastModified = connection.getLastModified();
			// A missing or zero header always counts as changed. With a stored 1500 and a header
			// of 1500, the result is false; with a header of 0, it is true.
			boolean result = lastModified != preLastModified || lastModified <= 0;
			KunKunLog.e("TraceLog", "read last modified zip files   " + Long.toString(System.currentTimeMillis() - current));
			return result;
		} catch (Exception ex) {
			// Any failure, including a timeout, is reported as unchanged.
			return false;
		}
	}
	
	public static String getDomainName(String url) {

		try {
			URL uri = new URL(url);
			return uri.getHost();
		} catch (Exception e) {
			// A malformed URL yields an empty string instead of an exception.
			return "";
		}
	}
	
	

}
