/*
 * A ViewPager that, once its own intercept check claims a gesture, asks its parent to stop
 * intercepting touches, so an enclosing scrolling container cannot take over a swipe the pager has
 * started.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

public class HorizontalViewPager extends ViewPager {
    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        if (result) {
            ViewParent parent = getParent();
            // The request applies to the current gesture only, so this runs each time the pager
            // claims a new gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return result;
    }
}
