package com.draledex.utils.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p>
 * Extends TextView to provide a TextView that will scroll regardless as to if
 * its focused or not.
 * </p>
 * 
 */
public class ScrollingTextView extends TextView {

	/**
	 * standard constructor
	 * 
	 * @param context
	 */
	public ScrollingTextView(Context context) {
		super(context);
	}

	/**
	 * standard constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * standard constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @see TextView#isFocused()
	 * 
	 *      <p>
	 *      Does not rely on focus to start scrolling
	 *      </p>
	 * 
	 */
	public boolean isFocused() {
		// Always reporting focus keeps a marquee running when another view has focus.
		return true;
	}

	/**
	 * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
	 * 
	 *      <p>
	 *      Does not rely on focus to start scrolling
	 *      </p>
	 * 
	 */
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Focus loss is not passed to the superclass, so the marquee is never stopped by losing
		// focus.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	/**
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 * 
	 *      <p>
	 *      Does not rely on focus to start scrolling
	 *      </p>
	 * 
	 */
	public void onWindowFocusChanged(boolean focused) {
		// Window focus loss is likewise ignored to keep the scrolling going.
		if (focused)
			super.onWindowFocusChanged(focused);
	}
}
