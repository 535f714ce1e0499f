/*
 * A ListView that drops every ACTION_MOVE event before normal dispatch, so drags never reach it
 * while other actions still do.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewNoScroll extends ListView {

	public ListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewNoScroll(Context context) {
		super(context);
	}

	public ListViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {        
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// swallow move events so the list itself never scrolls
			return true;
		} 
		// Down, up and cancel events reach the list as usual, so row presses still register.
		return super.dispatchTouchEvent(ev);
	}
}
