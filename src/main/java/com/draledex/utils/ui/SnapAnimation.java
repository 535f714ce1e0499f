/*
 * Slides a view up into its place from one view-height below, then hides it after a delay.
 * startAnimation plays the slide and restarts a single reused Timeout, whose onTimeout callback
 * clears the animation and sets the view GONE.
 */
package com.draledex.utils.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.draledex.listener.TimeoutListener;
import com.draledex.utils.Timeout;

public class SnapAnimation implements TimeoutListener{
	
	int hideDelay;
	int duration;
	TranslateAnimation animation;
	private final View view;
	Timeout timeout;

	
	public SnapAnimation(View view, int duration, int hideDelay){
		this.duration = duration;
		this.hideDelay = hideDelay;
		this.view = view;
	}
	
	@Override
	public void onTimeout(Timeout timeout) {
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}

	public void startAnimation() {        
		// Moves from a y offset of getHeight() to 0: a view 100 pixels tall starts 100 pixels
		// below its laid-out position.
		animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);

		// A repeated start stops the pending timeout first, so the hide delay counts from the
		// latest start.
		if(timeout ==null){
			timeout = new Timeout(this);
		}else{
			timeout.stopTimeout();
		}
		timeout.startTimeout(hideDelay);
	}
}
