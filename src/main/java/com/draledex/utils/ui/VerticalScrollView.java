/*
 * A ScrollView that takes over a touch gesture only when both the normal ScrollView check and a
 * GestureDetector judge it a mostly vertical scroll, so horizontal drags stay with child views
 * such as a pager. Fading edges are turned off in the constructor.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.draledex.utils.KunKunLog;

public class VerticalScrollView extends ScrollView {

	private GestureDetector mGestureDetector;
	View.OnTouchListener  touchListener;

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			KunKunLog.e("Scroll",
					"onscoll doc doc "
							+ (Math.abs(distanceY) > Math.abs(distanceX)));
			// Compares movement since the previous scroll event: dx 3 with dy 10 counts as
			// vertical, while dx 10 with dy 10 does not, since ties go to the child.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The detector's onScroll result decides whether a scroll counts as vertical during
		// interception.
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
		setFadingEdgeLength(0);	
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// intercept only gestures that move more vertically than horizontally
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
}
