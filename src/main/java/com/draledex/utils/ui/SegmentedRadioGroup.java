/*
 * A RadioGroup that gives each child declared in its XML the tab_item_selector background once
 * inflation finishes. The first, middle, last and single-child cases are handled apart but all get
 * the same drawable, and an empty group is left as it is.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.draledex.R;

public class SegmentedRadioGroup extends RadioGroup {
	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void changeButtonsImages() {
		int count = super.getChildCount();
		if (count > 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.tab_item_selector);

			for (int i = 1; i < count - 1; i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.tab_item_selector);
			}
			super.getChildAt(count - 1).setBackgroundResource(R.drawable.tab_item_selector);
		} else if (count == 1) {
			super.getChildAt(0).setBackgroundResource(R.drawable.tab_item_selector);
		}
	}

	/**
	 * Runs after the XML children are added; buttons added later in code keep their own
	 * backgrounds.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}
}
