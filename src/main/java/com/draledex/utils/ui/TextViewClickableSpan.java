/*
 * Abstract base for tap spans in text: subclasses supply onClick, and because the ClickableSpan
 * version of updateDrawState is never called, the span keeps the text's own color and draws no
 * underline.
 */
package com.draledex.utils.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UpdateAppearance;

public abstract class TextViewClickableSpan extends ClickableSpan implements
		UpdateAppearance {
	@Override
	public void updateDrawState(TextPaint textPaint) {
		textPaint.setUnderlineText(false);
	}
}
