/*
 * Shows the result of a speaking exercise: it inflates a popup layout into itself, displays the
 * video sentence and the user's spoken sentence, colours spoken words with no match in the video
 * sentence red, and sets a star rating from the share of matched words. setListener has to be
 * called before updateData or an OK click, since both hand events to subtitleListener, and
 * updateData also casts it to YTBLearningActivity to report the score.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.PlaylistDTO;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.ui.TextViewWordOnTab;
import com.draledex.view.YTBLearningActivity;

import java.util.Locale;
import java.util.regex.Pattern;

public class SpeakingResultView extends LinearLayout {

	public Button btnOk;
	private TextViewWordOnTab txtVideo;
	private TextView txtResult;
	private TextView txtPeople;
	private LinearLayout llItemView;
	/**
	 * Set only through setListener; read by the OK button, by txtVideo for word taps and by
	 * updateData.
	 */
	protected OnSubtitleActionListener subtitleListener;
	private RatingBar rbSpeak;
	public static final int ON_TAB_WORD = 111;
	private PlaylistDTO item = new PlaylistDTO();

	public SpeakingResultView(Context context) {
		super(context);
		initView(context);
	}

	public SpeakingResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// character-wise comparison marking inserted ([I:]) and changed ([C:]) parts
	private void compareSentence(String firstSentence, String secondSentence) {
		StringBuilder identicalSentence = new StringBuilder();
		StringBuilder insertedSentence = new StringBuilder();
		StringBuilder changedSentence = new StringBuilder();
		for (int i = 0; i < firstSentence.length(); i++) {
			for (int j = 0; j < secondSentence.length(); j++) {
				if (firstSentence.charAt(i) == secondSentence.charAt(j)) {
					if (insertedSentence.length() > 0) {
						identicalSentence.append("[I:"
								+ insertedSentence.toString() + "]");
						insertedSentence = new StringBuilder();
					}
					if (changedSentence.length() > 0) {
						changedSentence.append("[C:"
								+ changedSentence.toString() + "]");
						changedSentence = new StringBuilder();
					}
					identicalSentence.append(firstSentence.charAt(i));
					i++;
				} else {
					if (firstSentence.charAt(i - 1) == secondSentence
							.charAt(j - 1)) {
						if (i + 1 != firstSentence.length()
								&& firstSentence.charAt(i + 1) != secondSentence
										.charAt(j + 1)) {
							while (firstSentence.charAt(i) != secondSentence
									.charAt(j)
									&& j < secondSentence.length() - 1) {
								insertedSentence.append(secondSentence
										.charAt(j++));
							}
							j--;
						} else {
							changedSentence.append(firstSentence.charAt(i));
							changedSentence.append("/");
							changedSentence.append(secondSentence.charAt(j++));
							if(i+1 == firstSentence.length())
							{
								while(j < secondSentence.length()-1)
									insertedSentence.append(secondSentence.charAt(j++));
							}
						}
					}
				}
			}
		}
		if (changedSentence.length() > 0) {
			identicalSentence
					.append("[C:" + changedSentence.toString() + "]");
		}
		if (insertedSentence.length() > 0) {
			identicalSentence.append("[I:" + insertedSentence.toString()
					+ "]");
		}
	}

	/**
	 * Inflating with this view as the root attaches the layout's views as children and returns
	 * this LinearLayout itself, so the later lookups search this view.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llItemView = (LinearLayout) inflater.inflate(
				R.layout.popup_speaking_result, this);
		txtPeople = (TextView) llItemView.findViewById(R.id.txtPeople);
		txtVideo = (TextViewWordOnTab) llItemView.findViewById(R.id.txtVideo);
		txtResult = (TextView) llItemView.findViewById(R.id.txtResult);
		rbSpeak = (RatingBar) llItemView.findViewById(R.id.rbSpeak);
		// The cast needs the progress drawable to be a LayerDrawable with at least three layers;
		// index 2 is tinted yellow.
		LayerDrawable ratingStar = (LayerDrawable) rbSpeak.getProgressDrawable();
		Drawable ratingOffline = ratingStar.getDrawable(2); 
		ratingOffline.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
		btnOk = (Button) llItemView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports action code 10 with no payload; subtitleListener is null until
				// setListener is called.
				subtitleListener.onActionClick(10, null);

			}
		});

	}

	public void setListener(OnSubtitleActionListener subtitleListener) {
		this.subtitleListener = subtitleListener;
	}

	public void updateData(String videoSpeak, String peopleSpeak) {
		 // Spaces are doubled for display only; whitespace is collapsed back to single spaces
		 // further down before comparing.
		 videoSpeak =videoSpeak.replaceAll(" ", "  ");
		videoSpeak = videoSpeak.trim();
		txtVideo.setText(videoSpeak);
		// Word taps on the displayed sentence go to the current subtitleListener, so it should be
		// set before this call.
		txtVideo.initOnTabWord(subtitleListener,17);
		// Spoken text becomes single-spaced lowercase words, which the offset arithmetic in the
		// loop relies on: each token starts one character after the previous one ends.
		peopleSpeak = peopleSpeak.replaceAll("\\s+", " ");
		peopleSpeak = peopleSpeak.toLowerCase(Locale.US);
		peopleSpeak = peopleSpeak.trim();
		System.out.println("people " + peopleSpeak);
		Spannable spannableString = new SpannableString(peopleSpeak);
		videoSpeak = videoSpeak.replaceAll("\\s+", " ");
		videoSpeak = videoSpeak.toLowerCase(Locale.US);
		videoSpeak = videoSpeak.trim();
		// Used only for its length as the rating divisor; an empty video sentence still splits
		// into one empty token, so the divisor is at least 1.
		String[] tokensVideos = videoSpeak.split(" ");
		String[] tokens = peopleSpeak.split(" ");
		int numRightWord = 0;
		int offset =0;
		// Shrinks as matched words are removed, so duplicates count against duplicates: video "the
		// cat the" with spoken "the the the" matches twice and colours the third red.
		String videoLeft = videoSpeak;
		for (int i = 0; i < tokens.length; i++) {
			String people = tokens[i];
			people = people.toLowerCase(Locale.ENGLISH).trim();
			// A spoken word counts as right if it appears as a whole word among the video words
			// not matched yet, so order is ignored and each video word is matched once.
			if (!videoLeft.matches(".*\\b" + Pattern.quote(people) + "\\b.*")) {
				// The search starts at offset, the start of this spoken word, so a repeated word
				// is coloured at this occurrence.
				int start =peopleSpeak.indexOf(people, offset);
				spannableString.setSpan(new ForegroundColorSpan(Color.RED),
						start, start+people.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				System.out.println("Words::: " + people);
			} else {
				numRightWord++;
				videoLeft = videoLeft.replaceFirst("\\b" + Pattern.quote(people) + "\\b", "");
			}
			offset +=people.length() + 1;
		}
		txtPeople.setText(spannableString);
		
		KunKunLog.e(KunKunLog.LOG_TAG," num right word "+numRightWord + " tokens videos length "+tokensVideos.length);
		// The arithmetic is integer before the float conversion, so the rating is whole: 3 right
		// words out of 4 gives 15 / 4 = 3, that is 3.0 stars.
		float rating = numRightWord * 5 / tokensVideos.length;
		KunKunLog.e(KunKunLog.LOG_TAG," rating "+String.valueOf(rating));

		// The same value is then passed, truncated to int, to the listener cast as
		// YTBLearningActivity, so a listener of another type throws ClassCastException.
		rbSpeak.setRating(rating);

		((YTBLearningActivity)subtitleListener).updateSpeakingPoint((int)rating);
	}

	/**
	 * An exact match with a lowercased, trimmed entry returns true; at the first entry merely
	 * containing word, the answer is true only if no letter lies outside its first occurrence
	 * ("cat," yes, "cats" no), and later entries are not tried.
	 */
	private boolean isBelong(String word, String[] videoSpeak) {
		for (int i = 0; i < videoSpeak.length; i++) {
			String sentence = videoSpeak[i].toLowerCase(Locale.ENGLISH).trim();
			KunKunLog.e(KunKunLog.LOG_TAG," people "+ word + " tokens videos "+sentence);
			if (sentence.equals(word)) {
				return true;
			}
			if (sentence.contains(word)) {
				int pos = sentence.indexOf(word);
				for (int j = 0; j < sentence.length(); j++) {
					if ((j < pos || j >= pos + word.length())
							&& Character.isLetter(sentence.charAt(j))) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the first occurrence of word is checked for letters on either side, so "cats cat" with
	 * "cat" gives false.
	 */
	private boolean is_word(String sentence, String word) {
		int pos = sentence.indexOf(word);
		KunKunLog.e(KunKunLog.LOG_TAG," is word "+ word + " of "+sentence);
		if (pos > 0 && Character.isLetter(sentence.charAt(pos - 1))) {
			return false;
		}
		if (pos + word.length() < sentence.length()
				&& Character.isLetter(sentence.charAt(pos + word.length()))) {
			return false;
		}
		return true;
	}
}
