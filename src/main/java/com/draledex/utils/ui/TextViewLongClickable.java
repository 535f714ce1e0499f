/*
 * A TextView whose initOnTabWord splits its current text into words with a US-locale word
 * BreakIterator and, for action type 4 only, puts a tap span on each piece that starts with a
 * letter or digit. Taps reach the spans through ClickableMovementMethod; a tap logs the word,
 * shows it in a toast and passes the action type and word to the listener. The text must already
 * be held as a Spannable, since getText is cast to Spannable without setting it again.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.listener.OnSubtitleActionListener;

import java.text.BreakIterator;
import java.util.Locale;

public class TextViewLongClickable extends TextView {

	public TextViewLongClickable(Context context, AttributeSet as) {
		super(context, as);
	}

	public void initOnTabWord(OnSubtitleActionListener listener, int actionType) {
		String txt = this.getText().toString();
		// A transparent highlight keeps a tapped word from being drawn with a colored background.
		setHighlightColor(0);
		setMovementMethod(ClickableMovementMethod.getInstance());

		this.setClickable(false);
		
		Spannable spans = (Spannable) getText();

		BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
		iterator.setText(txt);
		// Offsets refer to the text as shown, leading whitespace included, so spans land on their
		// words.
		int start = iterator.first();
		for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator
				.next()) {
			String word = txt.substring(start, end);
			
			if (actionType == 4) {
				// The iterator also returns spaces and punctuation as pieces; those get no span.
				if (!Character.isLetterOrDigit(word.charAt(0)))
					continue;
				
				ClickableSpan clickableSpan = new LongClickableSpan(listener, word, actionType);
				// Called on the view's own paint, this switches underlining off for the whole
				// TextView.
				clickableSpan.updateDrawState(getPaint());
				spans.setSpan(clickableSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	/**
	 * Keeps the word and action type so each tap reports exactly the word it covers.
	 */
	class LongClickableSpan extends ClickableSpan {

		final String text;
		final OnSubtitleActionListener listener;
		final int actionType;

		public LongClickableSpan(OnSubtitleActionListener listener,
				String text, int actionType) {
			this.text = text;
			this.listener = listener;
			this.actionType = actionType;
		}

		@Override
		public void onClick(View widget) {
			Log.d("tapped on:", text);
			Toast.makeText(widget.getContext(), text, Toast.LENGTH_SHORT)
					.show();
			listener.onActionClick(actionType, text);
		}
		
		public void onLongClick(View v){
			
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Not calling the ClickableSpan version leaves the text color unchanged and removes
			// the underline.
			ds.setUnderlineText(false);
		}
	}
}
