/*
 * Shows one subtitle line as a fill-in-the-blanks exercise, where each answer word is marked in
 * square brackets. updateData must run first: it stores the line, turns each bracketed word into a
 * numbered blank, counts the blanks in numMaxBlank and hides the grid and answer button when there
 * are none. setGridHints then fills a grid with the line's words mixed with extra ones, and each
 * tapped word takes the lowest free blank number. The answer button compares those numbered picks
 * with the right answers, marks the matches, reveals the numbered sentence and shows the score.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewWordOnTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PracticeGrammarView extends LinearLayout {
	/**
	 * The line's own bracketed words are added first and only extra words stop at this cap, so a
	 * line with more than 8 bracketed words keeps all of them.
	 */
	private static final int MAX_NUM_WORDS_GRID = 8;

	protected OnDialogControlListener listener;
	private LinearLayout llItemView;
	private TextView txtTitle;
	private Button btnRepeat, btnClose;
	public Button btnAnswer;
	private TextView txtResult;
	public TextViewWordOnTab txtSub;
	private String tempText;
	TextView txtPoint;

	public static final int NOT_CHOOSE_WORD_ANYMORE = 1; // 0001
	TextTrackImpl.Line lineSub;
	private GridView gvWords;
	ImageAdapter adapter;
	int numMaxBlank = 0;

	public PracticeGrammarView(Context context) {
		super(context);
		this.initView(context);
	}

	public PracticeGrammarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	/**
	 * For example createBlank(2) gives "__2__".
	 */
	protected static String createBlank(int i) {
		return "__" + i + "__";
	}

	/**
	 * Numbers answers in bracket order in the same "n.word" form a grid pick takes, so checking is
	 * a plain string match, e.g. "I [am] [here]" gives "1.am" and "2.here"; a "[" with no later
	 * "]" makes substring throw.
	 */
	public static List<String> getRightAnswers(String text) {
		List<String> listAnswers = new ArrayList<String>();
		int i = 1;
		int start = text.indexOf("[");
		while (start != -1) {
			int end = text.indexOf("]", start);
			listAnswers.add(new StringBuilder().append(i).append(".").append(text.substring(start + 1, end)).toString());
			start = text.indexOf("[", end);
			++i;
		}
		return listAnswers;
	}

	/**
	 * Collects every word enclosed in brackets, e.g. [be] going to [leave]
	 * 
	 * @param text
	 * @return
	 */
	public static List<String> getVocaFromText(String text) {
		List<String> listVoca = new ArrayList<String>();
		// Each search for the next "[" starts at the previous "]", so words are collected left to
		// right without overlap, in the same order getRightAnswers numbers them.
		int start = text.indexOf("[");
		while (start != -1) {
			int end = text.indexOf("]", start);
			listVoca.add(text.substring(start + 1, end));
			start = text.indexOf("[", end);
		}
		return listVoca;
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llItemView = (LinearLayout) layoutInflater.inflate(R.layout.grammar_practice_popup, this);
		txtTitle = (TextView) llItemView.findViewById(R.id.txtTitle);
		txtSub = (TextViewWordOnTab) llItemView.findViewById(R.id.txtSub);
		txtResult = (TextView) llItemView.findViewById(R.id.txtResult);
		txtPoint = (TextView) llItemView.findViewById(R.id.txtPoint);
		gvWords = (GridView) llItemView.findViewById(R.id.gvWords);
		btnRepeat = (Button) llItemView.findViewById(R.id.btnRepeat);
		KunKunUtils.setColorButtonOval(btnRepeat, getContext().getResources().getColor(R.color.green_light));
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs updateData to have run, since it reads the current line's id.
				listener.onDialogListener(0, 0, lineSub.id);
			}
		});
		btnAnswer = (Button) llItemView.findViewById(R.id.btnAnswer);
		KunKunUtils.setColorButtonOval(btnAnswer, getContext().getResources().getColor(R.color.green_light1));
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A pick counts only if both its number and its word match. A matched entry gets a
				// leading '_', which getView draws in blue without the underscore, and writing it
				// back at the same index keeps the loop index valid. Needs setGridHints to have
				// created the adapter.
				List<String> rightAnswers = getRightAnswers(lineSub.text);
				int numRightAnswer = 0;
				for (int i = 0; i < adapter.listWords.size(); i++) {
					String tmp = adapter.listWords.get(i);
					if (rightAnswers.contains(tmp)) {
						numRightAnswer++;
						adapter.listWords.remove(i);
						tmp = '_' + tmp;
						adapter.listWords.add(i, tmp);
					}
				}
				adapter.notifyDataSetChanged();

				// The sentence is redrawn with each answer numbered, e.g. "[write]" becomes
				// "[1.write]", then coloured blue.
				txtSub.setText(showAnswers(lineSub.text));
				showHighlightBlanks(txtSub, Color.BLUE);

				// check result
				txtPoint.setText("You got " + numRightAnswer + (numRightAnswer > 1 ? " points" : " point"));
				txtPoint.setVisibility(View.VISIBLE);
			}
		});
		btnClose = (Button) llItemView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDialogListener(13, 13, null);
			}
		});
	}

	/**
	 * Colours each "[...]" span including both brackets; end + 1 is used because setSpan's end is
	 * exclusive. The text is rebuilt from toString, so spans it held before are dropped.
	 */
	public static void showHighlightBlanks(TextView textView, int color) {
		String fullText = textView.getText().toString();
		Spannable spannableContent = new SpannableString(fullText);
		int start = fullText.indexOf("[");
		while (start != -1) {
			int end = fullText.indexOf("]", start);
			ForegroundColorSpan style = new ForegroundColorSpan(color);
			spannableContent.setSpan(style, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = fullText.indexOf("[", end);
		}
		textView.setText(spannableContent);
	}

	private void updateText(String text) {

	}

	public void setGridHints(List<String> listVoca) {
		// Builds nothing when the current line has no blanks. The caller's list is shuffled in
		// place.
		if (numMaxBlank != 0) {
			List<String> listVocaFinal = new ArrayList<String>();
			listVocaFinal.addAll(getVocaFromText(lineSub.text));
			long seed = System.nanoTime();
			Collections.shuffle(listVoca, new Random(seed));
			// Example: with 3 bracketed words and a 20-word list, the grid gets those 3 plus the
			// first 5 words of the shuffled list that are not already present; the final shuffle
			// mixes answers among the extras.
			for (int i = 0; i < listVoca.size() && listVocaFinal.size() < MAX_NUM_WORDS_GRID; i++) {
				if (!listVocaFinal.contains(listVoca.get(i))) {
					listVocaFinal.add(listVoca.get(i));
				}
			}
			long seed1 = System.nanoTime();
			Collections.shuffle(listVocaFinal, new Random(seed1));
			adapter = new ImageAdapter(getContext(), listVocaFinal);
			gvWords.setAdapter(adapter);
		}
	}

	public void setListener(OnDialogControlListener listener) {
		this.listener = listener;
	}

	/**
	 * replace<br>
	 * [write] <br>
	 * -->[<br>
	 * 2.write<br>
	 * ]
	 * 
	 * @param text
	 * @return
	 */
	public String showAnswers(String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}
		int numAnswer = 1;
		// Example: "I [am] [here]" becomes "I [1.am] [2.here]".
		String strNew = text;
		int startBlank = strNew.indexOf("[");
		while (startBlank != -1) {
			int endBlank = strNew.indexOf("]", startBlank);
			String blank = strNew.substring(0, startBlank);
			String after = strNew.substring(startBlank);
			String tmp = strNew.substring(startBlank + 1, endBlank);
			// replaceFirst takes the word literally and acts on the first match from the bracket
			// on, which is the bracketed word itself since the search starts at "[".
			after = after.replaceFirst(Pattern.quote(tmp), Matcher.quoteReplacement((numAnswer + ".") + tmp));
			strNew = blank + after;
			// Searching from the "]" after the current blank skips the text just inserted, so the
			// next bracket found is the following answer.
			startBlank = strNew.indexOf("[", strNew.indexOf("]", startBlank));
			numAnswer++;
		}
		return strNew;
	}

	/**
	 * replace<br>
	 * [write] <br>
	 * -->[<br>
	 * __1__ <br>
	 * ]
	 * 
	 * @param text
	 * @return
	 */
	public String showBlanks(String text) {
		// Reset before counting so numMaxBlank always equals the blank count of the latest text,
		// an empty one included; the grid click limit and setGridHints rely on it.
		numMaxBlank = 0;
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}
		// Example: "I [am] [here]" becomes "I [__1__] [__2__]" and leaves numMaxBlank at 2.
		String strNew = text;
		int startBlank = strNew.indexOf("[");
		while (startBlank != -1) {
			int endBlank = strNew.indexOf("]", startBlank);
			String blank = strNew.substring(0, startBlank);
			String after = strNew.substring(startBlank);
			after = after.replaceFirst(Pattern.quote(strNew.substring(startBlank + 1, endBlank)), createBlank(numMaxBlank + 1));
			strNew = blank + after;
			startBlank = strNew.indexOf("[", strNew.indexOf("]", startBlank));
			numMaxBlank++;
		}
		return strNew;
	}

	public void updateData(TextTrackImpl.Line lineSub) {
		this.lineSub = lineSub;

		tempText = lineSub.text;
		txtSub.setText(showBlanks(tempText));
		txtTitle.setVisibility(View.VISIBLE);
		gvWords.setVisibility(View.VISIBLE);
		btnAnswer.setVisibility(View.VISIBLE);
		// Visibilities are first reset to VISIBLE so that a view reused for a line with blanks
		// shows the grid again; a line with no blanks hides the title, grid and answer button.
		if (numMaxBlank == 0) {
			txtTitle.setVisibility(View.GONE);
			gvWords.setVisibility(View.GONE);
			btnAnswer.setVisibility(View.GONE);
		}
		showHighlightBlanks(txtSub, Color.RED);

		// The result and score stay hidden until the answer button is pressed.
		txtResult.setVisibility(View.GONE);
		txtPoint.setVisibility(View.GONE);
	}

	/**
	 * Grid of word buttons whose entries take three forms: a plain word (black, not picked),
	 * "n.word" (red, picked for blank n) and "_n.word" (blue, confirmed correct, shown without the
	 * underscore).
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		List<String> listWords;
		protected int numAnswered;

		public ImageAdapter(Context context, List<String> listWords) {
			this.context = context;
			this.listWords = listWords;
		}

		public int getCount() {
			return listWords.size();
		}

		public Object getItem(int position) {
			return getChildAt(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Button btnWord;
			// A recycled view is reused as the button and its text, colour and click handler are
			// all set again below.
			if (convertView == null) {
				btnWord = new Button(context);
			}
			else {
				btnWord = (Button) convertView;
			}
			final String obj = listWords.get(position);
			btnWord.setText(obj);

			if (obj.contains("_")) {
				btnWord.setTextColor(Color.BLUE);
				btnWord.setText(obj.substring(1));
			}
			else if (obj.contains(".")) {
				btnWord.setTextColor(Color.RED);
			}
			else {
				btnWord.setTextColor(Color.BLACK);
			}
			btnWord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the entry at click time rather than obj, because picks and unpicks
					// replace entries after the button was bound.
					String word = listWords.get(position);
					if (word.contains(".")) {
						// Unpicking drops the first two characters, e.g. "2.write" goes back to
						// "write", and frees one pick.
						word = word.substring(2, word.length());
						numAnswered--;
						listWords.remove(position);
						listWords.add(position, word);
						notifyDataSetChanged();
					}
					else {
						// No more picks than blanks; a pick takes the lowest number no other word
						// holds, and unpicking one does not renumber the others.
						if (numAnswered < numMaxBlank) {
							numAnswered++;
							// Restarts the scan from the first entry (i = -1, then i++) whenever
							// the candidate number is taken, e.g. with "1.a" and "3.c" present the
							// new pick gets 2.
							int number = 1;
							for (int i = 0; i < listWords.size(); i++) {
								if (listWords.get(i).startsWith(number + ".")) {
									number++;
									i = -1;
								}
							}
							word = new StringBuilder().append(number).append(".").append(word).toString();
							listWords.remove(position);
							listWords.add(position, word);
							notifyDataSetChanged();
						}
						else {
							numAnswered = numMaxBlank;
						}
					}
				}
			});
			return btnWord;
		}
	}
}
