/*
 * A TextView that turns words of its text into tap targets. initOnTabWord trims the text, sets it
 * again as a spannable buffer so spans can be attached, walks it with a US-locale word
 * BreakIterator and adds one MyClickableSpan per chosen word, while LinkMovementMethod delivers
 * taps to the spans. A tap logs the span's text, shows it in a toast and passes the action type
 * and that text to the listener. Calling initOnTabWord again works on the already trimmed text.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.listener.OnSubtitleActionListener;

import java.text.BreakIterator;
import java.util.Locale;

public class TextViewWordOnTab extends TextView {

	public TextViewWordOnTab(Context context, AttributeSet as) {
		super(context, as);
	}

	/**
	 * Turns each word into a tap target based on actionType: 17 and 4 take words starting with a
	 * letter or digit, 1 takes words standing between brackets without "__", and other values add
	 * no spans.
	 */
	public void initOnTabWord(OnSubtitleActionListener listener, int actionType) {
		// Trimming before setText makes the shown text and the indexed text the same, so span
		// offsets match; leading and trailing spaces disappear from the display.
		String txt = this.getText().toString().trim();
		setHighlightColor(0);
		setMovementMethod(LinkMovementMethod.getInstance());
		// Setting the text again as SPANNABLE is what lets the cast on the next line succeed.
		setText(txt, BufferType.SPANNABLE);
		Spannable spans = (Spannable) getText();

		BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
		iterator.setText(txt);
		int start = iterator.first();

		for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator
				.next()) {
			String word = txt.substring(start, end);
			ClickableSpan clickableSpan;
			switch (actionType) {
			case 17:
				// Pieces that start with a space or punctuation get no span.
				if (!Character.isLetterOrDigit(word.charAt(0)))
					continue;
				clickableSpan = new MyClickableSpan(listener, word, actionType);
				break;
			case 1:
				// The iterator yields "[", the word and "]" apart, so a word between brackets takes
				// the span together with its brackets.
				if (start == 0 || end == txt.length() || txt.charAt(start - 1) != '['
						|| txt.charAt(end) != ']' || word.contains("__"))
					continue;
				clickableSpan = new MyClickableSpan(listener, "[" + word + "]", actionType);
				// For "go [home] now" the word "home" runs from 4 to 8, so the span covers 3 to 9,
				// which is "[home]". The start and end checks above keep these bracket lookups
				// inside the text.
				spans.setSpan(clickableSpan, start - 1, end + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Skips the shared setSpan below, since this case has already placed its wider
				// span.
				continue;
			case 4:
				if (!Character.isLetterOrDigit(word.charAt(0)))
					continue;
				clickableSpan = new MyClickableSpan(listener, word, actionType);
				// Type 4 also turns underlining off on the view's paint; type 17 does not.
				clickableSpan.updateDrawState(getPaint());
				break;
			default:
				continue;
			}
			spans.setSpan(clickableSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	/**
	 * Keeps the reported text and action type, so a tap passes the listener exactly what the span
	 * covers.
	 */
	class MyClickableSpan extends ClickableSpan {

		final String text;
		final OnSubtitleActionListener listener;
		final int actionType;

		public MyClickableSpan(OnSubtitleActionListener listener,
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

		@Override
		public void updateDrawState(TextPaint ds) {
			// Not calling the ClickableSpan version keeps the text color and drops the underline.
			ds.setUnderlineText(false);
		}
	}
}
