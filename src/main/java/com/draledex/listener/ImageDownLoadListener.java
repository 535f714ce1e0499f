/*
 * Callback pair signalled when an image download starts and when its bitmap is ready.
 */
package com.draledex.listener;

import android.graphics.Bitmap;

public interface ImageDownLoadListener {
	
	public void onFinished(Bitmap bitmap);
	
	public void onStart();
	
}
