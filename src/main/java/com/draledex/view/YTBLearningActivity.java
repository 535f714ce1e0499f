/*
 * Plays a YouTube video beside its subtitle track and turns the highlighted subtitle line into
 * listening, speaking, recording and translation exercises. onCreate sets up the player and views,
 * then sends action events 33 and 58 to FilmController for the original and translated tracks.
 * Results come back through handleModelViewEvent, which shows the learning panel and starts the
 * auto-scroll task. Button clicks, subtitle taps, list clicks and the practice views route into
 * onActionClick, where an integer mode selects seeking, panel switching or translation (action
 * 41). mHandler delays popups, toasts and resumed playback, and learningPoint accumulates as lines
 * advance and answers are scored.
 */
package com.draledex.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TextTrackImpl.Line;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.RecordUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewLongClickable;
import com.draledex.view.cell.PopUpTranslateView;
import com.draledex.view.cell.PracticeListeningView;
import com.draledex.view.cell.PracticeRecordView;
import com.draledex.view.cell.SpeakingResultView;
import com.facebook.ads.InterstitialAd;
import com.j256.ormlite.dao.Dao;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class YTBLearningActivity extends YouTubeFailureRecoveryActivity implements
		OnItemClickListener, OnDialogControlListener, OnClickListener,
		OnSubtitleActionListener {

	private ImageView imBack, imMenu;
	private TextView txtTitle;
	private TextToSpeech textToSpeech;
	private PracticeListeningView practiceListening;
	private PracticeRecordView practiceRecord;
	private PopUpTranslateView popupTranslateView;

	private QuickAction quickAction;
	/**
	 * Quick-action identifiers; LISTEN_ONE_TRACK also serves as the mHandler message code for the
	 * delayed one-sentence listen queued by mode 18.
	 */
	private static final int SHOW_CAPTION = 0, SHOW_NOTES = 1, SHARE = 2,
			ADD_FAVORITE = 3, LISTEN_ONE_TRACK = 4, MY_WORDS = 5,
			NIGHT_MODE = 6, SHARE_GROUP = 4;

	private static final int RQ_GO_TO_VOCABULARY = 0;

	private static final int RECORD_ALL = -1;

	private RecordUtils recordUtils;

	private PopupWindow popupMessage;
	private String videoSubItem;

	private Button btnListen, btnSpeak, btnTranslate;

	private RelativeLayout ln_learning_view;
	private FrameLayout frLearning;
	private ImageView imvNightMode, imvShowCaption, imvPracticeSkills,
			imvReplaySentence;
	private TextView tvNightMode, tvShowCaption, tvPracticeSkills,
			tvReplaySentence, tvNumWord;
	private TextViewLongClickable tvSub;
	private TextView tvTranslatedSub;

	private LinearLayout ln_learning_view_actions;
	private TextTrackImpl textTranslatedTrack;

	/**
	 * mHandler message codes; handleMessage dispatches on message.what, so these and
	 * LISTEN_ONE_TRACK must stay distinct from each other.
	 */
	private static final int SHOW_POPUP_TRANSLATE = 1;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int PLAY_CONTINUE = 2;

	/**
	 * Passed to showChooseLangDialog as both dialog type and action; onDialogListener matches on
	 * it and treats the returned object as the pending translation Bundle.
	 */
	public static final int ACTION_CHOOSE_LANGUAGE = 9;

	/**
	 * Toggled only while no translated track exists; once one loads, the caption button opens the
	 * two-choice dialog instead.
	 */
	private boolean isShowSub = true;
	public boolean isVisibleWord = true;
	private boolean isNightMode = false;

	/**
	 * Index 0 controls the original subtitle and index 1 the translated one; the same array is
	 * handed to each new dialog, so earlier choices are pre-checked.
	 */
	final boolean[] multiChoiceChecked = new boolean[] { true, true };

	/**
	 * Created during activity construction on the main thread, so every delayed message here runs
	 * on the UI thread; any exception is printed and the message still counts as handled.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			try {
				int msg = message.what;
				if (msg == SHOW_POPUP_TRANSLATE) {
					if (youTubePlayer != null) {
						youTubePlayer.pause();
					}
					TranslateDTO translateDTO = ((TranslateDTO) message.obj);
					// Playback is paused before the translation popup appears so the line does not
					// run on under it.
					popupTranslateView.showDataTranslate(videoDTO.videoId,
							translateDTO.text, translateDTO.text_trans);
				} else if (msg == PLAY_CONTINUE) {
					// arg1 is a subtitle index; an index past the end is silently ignored.
					if (message.arg1 < textTrack.getSubs().size()) {
						Line line = textTrack.getSubs().get(message.arg1);
						youTubePlayer.seekToMillis((int) line.from);
						youTubePlayer.play();
					}
				} else if (msg == SHOW_TOAST_MESSAGE) {
					String content = (String) message.obj;
					KunKunUtils.showToastMessage(YTBLearningActivity.this,
							content);
					// The toast text picks which button to animate, so the strings sent by
					// playTestMode must match these resources exactly; the translate guide only
					// shows the toast.
					if (content.equals(StringUtil
							.getString(R.string.guide_test_listen))) {
						practiceListening.animateButtonListening();
					} else if (content.equals(StringUtil
							.getString(R.string.guide_test_record))) {
						practiceRecord.animateButtonRecord();
					} else if (content.equals(StringUtil
							.getString(R.string.guide_test_speaking))) {
						practiceRecord.animateButtonSpeak();
					}
				} else if (msg == LISTEN_ONE_TRACK) {
					// A delayed listen message replays a one-sentence listen (action 8) with the
					// same object, which must therefore be an Integer sentence index.
					onActionClick(8, message.obj);
					showInterstitialAds();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	});

	private static final String FILE_NAME_TEMP_RECORD = "temp_record";
	private InterstitialAd interstitialAd;

	/**
	 * The current textTrack is handed to autoScroll on every call, so this must run after the
	 * subtitle track has loaded; clearing the stop flag first lets a previously stopped task run
	 * again.
	 */
	@Override
	public void executeAsynTask() {
		try {
			autoScroll.setStop(false);
			autoScroll.setTextTrack(textTrack);
			scrollThread.postTask(autoScroll);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopAsynTask() {
		// Only raises the stop flag; the scroll task ends on its own when it next checks it.
		autoScroll.setStop(true);
	}

	/*
	 * Handle Record Voice for Speaking Skill
	 */

	public void updateSpeakingPoint(int point) {
		// The point is added whatever its sign; only the sound depends on it, with 1 or more
		// counting as correct.
		learningPoint += point;
		if (point >= 1) {
			HandleAudio.getIns(this).playMedia(R.raw.correct);
		} else {
			HandleAudio.getIns(this).playMedia(R.raw.wrong);
		}
	}

	/*
	 * Handle Listen for Listening Skill
	 */

	public void updateListeningPoint(int point) {
		learningPoint += point;
		if (point >= 1) {
			HandleAudio.getIns(this).playMedia(R.raw.correct);
		} else {
			HandleAudio.getIns(this).playMedia(R.raw.wrong);
		}
	}

	protected void onLineChanged(int linePosition) {}

	@Override
	public void updateScrollSubtitle() {

		// Every advance of the highlight adds a point, so simply watching raises learningPoint.
		learningPoint++;

		// index_practice_mode is 0 to 4, so a test fires on every fifth line; for example with 2
		// it fires at positions 2, 7, 12.
		if (isModeTest && autoScroll.getPosHighlighted() % 5 == index_practice_mode) {
			playTestMode();
		}

		if (ln_learning_view.getVisibility() == View.VISIBLE) {
			setActiveLineSub(autoScroll.getPosHighlighted());
		}

		setActiveLineSub(autoScroll.getPosHighlighted());

		// Until the user has translated a word, a hint appears at positions 3, 13, 23 and so on.
		if (!isUsedWordTranslate && autoScroll.getPosHighlighted() % 10 == 3) {
			KunKunUtils.showToastMessage(this, getString(R.string.tab_to_translate));
		}
	}

	private void backActivity() {
		// The caller receives the points earned in this session under "achieved_point".
		Intent intent = new Intent();
		intent.putExtra("achieved_point", learningPoint);
		setResult(RESULT_OK, intent);
		destroyVariable();
		finish();
	}

	/**
	 * Releasing and nulling the player makes onActionClick return early from then on; the temp
	 * recording file is deleted so it does not outlive the screen.
	 */
	private void destroyVariable() {
		KunKunLog.d(KunKunLog.LOG_TAG, " destroy Variable ");
		if (youTubePlayer != null) {
			youTubePlayer.release();
			youTubePlayer = null;
		}
		if (youTubePlayerView != null) {
			youTubePlayerView.destroyDrawingCache();
		}
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		if (textTrack != null) {
			textTrack.getSubs().clear();
		}

		View v = findViewById(R.id.content);
		if (v != null) {
			KunKunUtils.nullViewDrawablesRecursive(v);
		}

		recordUtils.deleteAudioRecorded(FILE_NAME_TEMP_RECORD);

		System.gc();
		System.runFinalization();
	}

	/**
	 * Lists the words in a single-choice dialog; picking one opens a second dialog that only
	 * echoes the chosen word.
	 */
	private void initDialogListVocabulary(List<String> lstVoca) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setIcon(R.drawable.icon);
		builder1.setTitle("List Vocabularies");

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice);

		for (int i = 0; i < lstVoca.size(); i++) {

			String item = lstVoca.get(i);

			adapter.add(item);
		}

		builder1.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder1.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				String strName = adapter.getItem(which);
				AlertDialog.Builder builderInner = new AlertDialog.Builder(
						YTBLearningActivity.this);
				builderInner.setMessage(strName);
				builderInner.setTitle("Your Selected Item is");
				builderInner.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builderInner.show();
			}
		});
		builder1.show();
	}

	private void initSubActions() {}

	@SuppressWarnings("static-access")
	private void initTextToSpeech() {
		// The UK locale is applied only after the engine reports a status other than ERROR, which
		// is read through the instance, hence the static-access suppression.
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != textToSpeech.ERROR) {
							textToSpeech.setLanguage(Locale.UK);
						}
					}
				});

	}

	/**
	 * Order matters here: tvSub and ln_learning_view must be bound before showCaption and
	 * setNightMode touch them, and videoDTO must already be set for the word count.
	 */
	private void initViewLearning() {
		ln_learning_view = (RelativeLayout) findViewById(R.id.ln_learning_view);
		frLearning = (FrameLayout) findViewById(R.id.frLearning);

		tvSub = (TextViewLongClickable) findViewById(R.id.tvSub);
		setNavigateSub(tvSub);

		tvTranslatedSub = (TextView) findViewById(R.id.tvTranslatedSub);

		btnListen = (Button) findViewById(R.id.btnListen);
		btnListen.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnListen, getResources().getColor(R.color.fbutton_color_green));

		btnSpeak = (Button) findViewById(R.id.btnSpeak);
		btnSpeak.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnSpeak, getResources().getColor(R.color.fbutton_color_purple));

		btnTranslate = (Button) findViewById(R.id.btnTrans);
		btnTranslate.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnTranslate, getResources().getColor(R.color.BLUE_SOVIO));

		ln_learning_view_actions = (LinearLayout) findViewById(R.id.ln_learning_view_actions);

		tvPracticeSkills = (TextView) findViewById(R.id.tvPracticeSkills);
		tvPracticeSkills.setOnClickListener(this);
		imvPracticeSkills = (ImageView) findViewById(R.id.imvPracticeSkills);
		imvPracticeSkills.setSelected(false);

		tvReplaySentence = (TextView) findViewById(R.id.tvReplaySentence);
		tvReplaySentence.setOnClickListener(this);
		imvReplaySentence = (ImageView) findViewById(R.id.imvReplaySentence);
		tvReplaySentence.setSelected(false);
		imvReplaySentence.setSelected(false);

		tvShowCaption = (TextView) findViewById(R.id.tvShowCaption);
		tvShowCaption.setOnClickListener(this);
		imvShowCaption = (ImageView) findViewById(R.id.imvShowCaption);

		tvNightMode = (TextView) findViewById(R.id.tvNightMode);
		imvNightMode = (ImageView) findViewById(R.id.imvNightMode);
		tvNightMode.setOnClickListener(this);

		showCaption(true);

		tvNumWord = (TextView) findViewById(R.id.tvNumWord);
		// Number of words already saved for this video; startActivityPlayGame needs at least 5.
		numWordLearned = UserDatabaseHelper.getInstance(getApplicationContext()).getListWordsByVideoId(videoDTO.videoId).size();
		tvNumWord.setText(numWordLearned + "");

		// Restores the saved night-mode choice, defaulting to day colours.
		isNightMode = (Boolean) KunKunUtils.getValuePreference ("night_mode", false);
		setNightMode (isNightMode);

		practiceListening = (PracticeListeningView) findViewById(R.id.practice_listening);
		practiceListening.setListener(this);

		practiceRecord = (PracticeRecordView) findViewById(R.id.practice_record);
		practiceRecord.setListener(this);

		popupTranslateView = (PopUpTranslateView) findViewById(R.id.popup_translate);
		popupTranslateView.setListener(this);
	}

	/**
	 * A line qualifies when it holds at least one vocabulary word and more than 7 space-separated
	 * tokens; for example 8 tokens with one word gives true, and position -1 gives false.
	 */
	private boolean isTest(int pos) {
		if (pos == -1) return false;
		String original = textTrack.getSubs().get(pos).text;
		int num = TextTrackImpl.getVocaFromText(original).size();
		if (num == 0) {
			return false;
		} else {
			int numWord = original.split(" ").length;
			return numWord > 7 ? true : false;
		}
	}

	/**
	 * Requests the original track; the reply arrives in handleModelViewEvent or
	 * handleErrorModelViewEvent under action 33.
	 */
	private void loadSubtitle() {
		ActionEvent event = new ActionEvent();
		event.action = 33;
		event.sender = this;
		event.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(event);
	}

	/**
	 * Requests the translated track; the reply arrives under action 58.
	 */
	private void loadTranslatedSubtitle() {
		ActionEvent event = new ActionEvent();
		event.action = 58;
		event.sender = this;
		event.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(event);
	}

	/**
	 * After one second, seeks to the start of the line at firstOffset and plays; an index past the
	 * end does nothing.
	 */
	private void playNextSub(int firstOffset) {
		Message msg = new Message();
		msg.what = PLAY_CONTINUE;
		msg.arg1 = firstOffset;
		mHandler.sendMessageDelayed(msg, 1000);
	}

	private void playPronunciation(String vocabulary) {
		// QUEUE_FLUSH drops any speech still pending, so rapid taps speak only the latest word.
		textToSpeech.speak(vocabulary, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * createOrUpdate replaces a stored row with the same id instead of inserting a second one.
	 */
	protected void saveTranslateDTO(TranslateDTO translateDTO) {
		try {
			Dao<TranslateDTO, String> dao = UserDatabaseHelper.getInstance(
					getApplicationContext()).getTranslateDTODao();
			if (dao != null) {
				dao.createOrUpdate(translateDTO);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void saveVocabularyDTO(TranslateDTO translateDTO) {
		// Every translation, sentence or single word, is also saved as a bookmarked vocabulary
		// item for this video.
		VocabularyDTO bookmarVoca = new VocabularyDTO();
		bookmarVoca.setVideoId(videoDTO.videoId);
		bookmarVoca.setWord(translateDTO.text);
		bookmarVoca.short_mean = translateDTO.text_trans;
		bookmarVoca.lang = translateDTO.lang;
		bookmarVoca.bookMarkVocGame();
		UserDatabaseHelper.getInstance(getApplicationContext())
				.saveBookmarkVocabularyDTO(bookmarVoca);
	}

	/* Handle View */

	private void setActiveLineSub(int pos) {
		// An empty track or out-of-range position leaves the original text unchanged.
		if (textTrack.getSubs().size() > 0 && pos >= 0
				&& pos < textTrack.getSubs().size()) {
			Line lineSub = textTrack.getSubs().get(pos);
			String textSub = lineSub.text;
			tvSub.setText(KunKunUtils.removeQuotes(textSub));
			// Re-arms word tapping on the new text, since setText replaces the content that taps
			// act on.
			tvSub.initOnTabWord(YTBLearningActivity.this, 4);
		}
		// The bound checks pos against the original track, whose line is matched by timing. The
		// first translated line found within the window wins, and if none matches the previous
		// text stays.
		if (textTranslatedTrack != null && pos >= 0
				&& pos < textTrack.getSubs().size()) {
			// show the translated line that starts within 1.2s of the current line
			for (int i = 0; i < textTranslatedTrack.getSubs().size(); i++) {
				// For example, with the current line starting at 10000 ms and translated lines at
				// 8500 and 9100 ms, 1500 exceeds the window and 900 does not, so the second is
				// shown.
				if (Math.abs(textTranslatedTrack.getSubs().get(i).from
						- textTrack.getSubs().get(pos).from) <= 1200) {
					String textTranslatedSub = textTranslatedTrack.getSubs().get(
							i).text;
					tvTranslatedSub.setText(textTranslatedSub);
					break;
				}
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setNavigateSub(final TextViewLongClickable tvSub) {
		tvSub.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() <= tvSub.getTotalPaddingLeft()) {
						onActionClick(14,
								autoScroll.getPosHighlighted() - 1);
					} else if (event.getRawX() >= tvSub.getRight()
							- tvSub.getTotalPaddingRight()) {
						onActionClick(14,
								autoScroll.getPosHighlighted() + 1);
					} else {
						return false;
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Points for this session; onDestroy marks the video learned when it exceeds 5.
	 */
	private int learningPoint;

	/**
	 * skill cycles through the four test exercises in playTestMode; index_practice_mode picks
	 * which line in each group of five triggers a test.
	 */
	private boolean isModeTest;
	private int index_practice_mode;
	private int skill;

	/**
	 * Swaps panel background and subtitle text colours; the selected state drives the button
	 * icons.
	 */
	private void setNightMode (boolean isNight) {
		tvNightMode.setSelected(isNight);
		imvNightMode.setSelected(isNight);
		if (isNight) {
			ln_learning_view.setBackgroundColor(getResources().getColor(R.color.little_black));
			tvSub.setTextColor(getResources().getColor(R.color.little_white));
		} else {
			ln_learning_view.setBackgroundColor(getResources().getColor(R.color.little_white));
			tvSub.setTextColor(getResources().getColor(R.color.little_black));
		}
	}

	/**
	 * Turning replay on sets listen mode 15 and replays the highlighted line at once; turning it
	 * off returns to mode 14.
	 */
	private void setReplaySentence (boolean isReplay) {
		tvReplaySentence.setSelected(isReplay);
		imvReplaySentence.setSelected(isReplay);
		if (autoScroll != null) {
			if (isReplay)	{
				autoScroll.setModeListen(15);
				onActionClick(15, autoScroll.getPosHighlighted());
			} else {
				autoScroll.setModeListen(14);
			}
		}
	}

	/**
	 * Affects only the original subtitle, not the translated one.
	 */
	private void showCaption (boolean isShow) {
		tvShowCaption.setSelected(isShow);
		imvShowCaption.setSelected(isShow);
		tvSub.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btnListen) {
			onActionClick(0, textTrack.getSubs().get(autoScroll.getPosHighlighted()));
		} else if (v == btnSpeak) {
			onActionClick(11, textTrack.getSubs().get(autoScroll.getPosHighlighted()));
		} else if (v == btnTranslate) {
			Bundle data = new Bundle();
			data.putString("id_word_translte", videoDTO.videoId + "_" + autoScroll.getPosHighlighted());
			data.putString("text_to_translate", KunKunUtils.removeQuotes(textTrack.getSubs().get(autoScroll.getPosHighlighted()).text));
			onActionClick(3, data);
		} else if (v == tvPracticeSkills) {
			startActivityPlayGame();
		} else if (v == tvReplaySentence) {
			// Flips the replay flag on autoScroll, then updates the button and playback from the
			// new value.
			boolean isListen = (autoScroll.getModeReplaySentence() == false) ? true : false;
			autoScroll.setModeReplaySentence(isListen);
			setReplaySentence(autoScroll.getModeReplaySentence());
		} else if (v == tvShowCaption) {
			// With no translated track the button just toggles the original caption; otherwise the
			// dialog chooses both captions separately.
			if (textTranslatedTrack == null) {
				showCaption(isShowSub = (isShowSub ? false : true));
			} else {
				showMultiChoiceDialog ();
			}
		} else if (v == tvNightMode) {
			// The new choice is stored so the next session starts in the same mode.
			isNightMode = (isNightMode ? false : true);
			setNightMode(isNightMode);
			KunKunUtils.putValuePreference ("night_mode", isNightMode);
		}
	}

	private void showMultiChoiceDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The second item is named from the stored target-language code; the new visibility is
		// applied only when OK is pressed.
		String code = (String) KunKunUtils.getValuePreference("lang_trans", "");
		CharSequence items[] = new CharSequence[] {"English", KunKunInfo.getInstance().getLangsDTO().getNameByCode(code)};

		builder.setMultiChoiceItems(items, multiChoiceChecked,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
						multiChoiceChecked[indexSelected] = isChecked;
					}
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				tvSub.setVisibility (multiChoiceChecked[0] ? View.VISIBLE : View.GONE);
				tvTranslatedSub.setVisibility (multiChoiceChecked[1] ? View.VISIBLE : View.GONE);
				dialog.dismiss();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the hint at most five times in total, counting in a preference; for example at count 4
	 * it shows, stores 5 and never shows again.
	 */
	private void showInfoTabOnWord() {
		int numberOfDisplay = (Integer) KunKunUtils.getValuePreference("info_display_dictionary", 0);
		if (numberOfDisplay < 5) {
			KunKunUtils.showToastMessage(YTBLearningActivity.this, getString(R.string.tab_to_translate));
			numberOfDisplay++;
			KunKunUtils.putValuePreference("info_display_dictionary", numberOfDisplay);
		}
	}

	/**
	 * Shown only once ever, and only for videos whose subtitles are not flagged as true subtitles.
	 */
	private void showDialogAutoCaption() {
		if (!videoDTO.truesubs) {
			boolean isShowed = (Boolean) KunKunUtils.getValuePreference("is_showed_auto_caption", false);
			if (isShowed == false) {
				KunKunUtils.showDialog(YTBLearningActivity.this, getString(R.string.display_caption), "Ok");
				KunKunUtils.putValuePreference ("is_showed_auto_caption", true);
			}
		}
	}

	private void startActivityPlayGame() {
		// Below five saved words the game is refused and a tooltip on the subtitle suggests
		// looking up words.
		if (numWordLearned < 5) {
			Toast.makeText(this, getResources().getString(R.string.message_can_not_play_game), Toast.LENGTH_SHORT).show();
			new SimpleTooltip.Builder(this)
					.anchorView(tvSub)
					.text(getResources().getString(R.string.tooltip_search_word))
					.textColor(getResources().getColor(R.color.white))
					.backgroundColor(getResources().getColor(R.color.black))
					.arrowColor(getResources().getColor(R.color.black))
					.gravity(Gravity.BOTTOM)
					.animated(true)
					.transparentOverlay(false)
					.build()
					.show();
		} else {
			Intent intent = new Intent(this, GameActivity.class);
			Bundle extra = new Bundle();
			extra.putString("video_id", videoDTO.videoId);
			intent.putExtras(extra);
			startActivity(intent);
		}
	}

	/**
	 * Loaded from a preference in onCreate and set by the first word translation; it stops the
	 * periodic hint in updateScrollSubtitle.
	 */
	private boolean isUsedWordTranslate;

	@Override
	public void onActionClick(int mode, final Object obj) {
		// Without a player, before setup or after destroyVariable, every mode is ignored.
		if (youTubePlayer == null) return;
		// Modes 15, 8 and 14 start playback themselves; every other mode pauses the video first.
		if (mode != 15 && mode != 8 && mode != 14) {
			youTubePlayer.pause();
		}

		Line lineItem;
		// obj depends on mode: Integer for 2, 6, 7, 8, 14, 15 and 18; a Line for 0 and 11; a
		// String for 1, 4 and 17; a Bundle for 3.
		switch (mode) {
		case 1: // speak
			KunKunUtils.logFBAnalytic(this, "Speak");
			String vocString = "";
			vocString = (String) obj;
			vocString = KunKunUtils.removeQuotes(vocString);
			promptSpeechInput(vocString);
			break;
		case 2: // record
			((Integer) obj).intValue();
			// Recordings always use the same temp file name, so each new one replaces the last.
			recordUtils.recordAudio(FILE_NAME_TEMP_RECORD);
			KunKunUtils.logFBAnalytic(this, "Record");
			break;
		case 5: // stop record
			recordUtils.stopRecord();
			break;
		case 6: // play record
			((Integer) obj).intValue();
			recordUtils.playAudioRecorded(this, obj, FILE_NAME_TEMP_RECORD);
			break;
		case 7: // stop playing record
			((Integer) obj).intValue();
			recordUtils.stopPlayingAudio();
			// Stopping playback also deletes the temp file, so a recording can be replayed only
			// until it is stopped.
			recordUtils.deleteAudioRecorded(FILE_NAME_TEMP_RECORD);
			break;
		case 15: // replay the highlighted sentence
			((Integer) obj).intValue();
			autoScroll.setModeListen(15);
			// Mode 15 replays the highlighted line, not the one passed in obj.
			lineItem = textTrack.getSubs().get(autoScroll.getPosHighlighted());
			youTubePlayer.seekToMillis((int) lineItem.from);
			youTubePlayer.play();
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case 0: // for view listening
			KunKunUtils.logFBAnalytic(this, "Practice Listening");
			lineItem = (Line) obj;
			// Listening practice needs at least one vocabulary word; otherwise the line is just
			// replayed through mode 8 using its id as the index, and the listen mode 8 set there
			// is then replaced by 14.
			if (TextTrackImpl.getVocaFromText(lineItem.text).size() > 0) {
				switchContentView (0);
				practiceListening.generateQuestion (lineItem);
				showInterstitialAds ();
			} else {
				onActionClick(8, lineItem.id);
				autoScroll.setModeListen(14);
			}
			break;
		case 11: // for view record
			KunKunUtils.logFBAnalytic(this, "Practice Record");
			switchContentView (11);
			lineItem = (Line) obj;
			practiceRecord.updateData(lineItem);
			showInterstitialAds ();
			break;
		case 12: // done listening
			switchContentView (12);
			break;
		// The pause here repeats the one already applied above for non-playback modes.
		case 16: {
			if (youTubePlayer != null) {
				youTubePlayer.pause();
			}
			break;
		}
		case 3: { // translate a sentence
			KunKunUtils.logFBAnalytic(this, "Translate");
			showInterstitialAds ();
			String langTrans = (String) KunKunUtils.getValuePreference("lang_trans", "");
			// With no target language yet, the chooser dialog keeps the Bundle and hands it back
			// through onDialogListener.
			if (StringUtil.isNullOrEmpty(langTrans)) {
				KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE, obj);
			} else {
				translateText((Bundle) obj);
			}
			break;
		}
		case 4: // translate a word
			// A single word serves as both the stored id and the text to translate.
			isUsedWordTranslate = true;
			KunKunUtils.putValuePreference("used_translate_word", true);
			Bundle extra = new Bundle();
			extra.putString("text_to_translate", (String) obj);
			extra.putString("id_word_translte", (String) obj);
			String language = (String) KunKunUtils.getValuePreference("lang_trans", "");
			if (StringUtil.isNullOrEmpty(language)) {
				KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE, extra);
			} else {
				translateText(extra);
			}
			break;
		case 14: // jump to a sentence, first one when out of range
			int pos = ((Integer) obj);
			if (pos < 0 || pos >= textTrack.getSubs().size()) pos = 0;
			autoScroll.setModeListen(14);
			autoScroll.setPosHighlighted(pos);
			setActiveLineSub(autoScroll.getPosHighlighted());
			lineItem = textTrack.getSubs().get(pos);
			youTubePlayer.seekToMillis((int) lineItem.from);
			youTubePlayer.play();
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case 8: // listen one sentence
			// Unlike mode 14 there is no bounds check, so callers must pass a valid index.
			int posChange = (Integer) obj;
			autoScroll.setPosHighlighted(posChange);
			setActiveLineSub(autoScroll.getPosHighlighted());
			autoScroll.setModeListen(8);
			lineItem = textTrack.getSubs().get(posChange);
			youTubePlayer.seekToMillis((int) lineItem.from);
			youTubePlayer.play();
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case 17: // pronunciation
			String vocabulary = (String) obj;
			playPronunciation(vocabulary);
			break;
		case 18:
			// After 1.5 s mLHandler runs mode 8 with the same object and counts an ad opportunity.
			Message msg = new Message ();
			msg.what = LISTEN_ONE_TRACK;
			msg.obj = obj;
			mHandler.sendMessageDelayed (msg, 1500);
			break;
		case 19: // continue
			// Resumes from the highlighted line after one second.
			playNextSub (autoScroll.getPosHighlighted());
			break;
		case 10: // close
			// Closes the speaking-result popup opened by onActivityResult.
			if (popupMessage != null) popupMessage.dismiss();
			break;
		case 20: // word added
			// Counts toward the five-word threshold for starting the game.
			numWordLearned++;
			tvNumWord.setText(numWordLearned + "");
			AnimateUtils.bounceAnimation (this, tvNumWord);
			break;
		default:
			break;
		}
	}

	/**
	 * Counts eligible actions while ads are enabled; every sixth one, such as the 6th and 12th,
	 * loads an interstitial unless test mode is on.
	 */
	private void showInterstitialAds () {
		if (KunKunInfo.NO_ADS == false) {
			numSpeak++;
			if (numSpeak % 6 == 0 && isModeTest == false) {
				loadFBInterstitialAd(R.string.fb_id_interestial_ytb_steps);
			}
		}
	}

	/**
	 * numSpeak counts ad-eligible actions; numWordLearned starts from the database count and rises
	 * with mode 20.
	 */
	private int numSpeak, numWordLearned;

	/**
	 * Sent after one second so the toast follows the panel change caused by the test action.
	 */
	private void showToastMessageDelayed (String message) {
		Message msg = new Message();
		msg.what = SHOW_TOAST_MESSAGE;
		msg.obj = message;
		mHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * Tests the line just finished (highlight minus one), so nothing happens at position 0; skill
	 * %= 4 keeps the index in range, for example 5 becomes 1.
	 */
	private void playTestMode() {
		if (autoScroll.getPosHighlighted() >= 1) {
			skill %= 4;
			Line lineItem = textTrack.getSubs().get(autoScroll.getPosHighlighted() - 1);
			String message = "";
			switch (skill) {
			// Cases 0 and 3 both open the record view and differ only in the guide shown.
			case 0:
				onActionClick(11, lineItem);
				message = getResources().getString(R.string.guide_test_speaking);
				break;
			case 1:
				onActionClick(16, lineItem);
				message = getResources().getString(R.string.guide_test_translate);
				break;
			// Listening needs vocabulary in the line; otherwise this falls back to the translate
			// guide with a pause.
			case 2:
				if (TextTrackImpl.getVocaFromText(lineItem.text).size() > 0) {
					onActionClick(0, lineItem);
					message = getResources().getString(R.string.guide_test_listen);
				} else {
					onActionClick(16, lineItem);
					message = getResources().getString(R.string.guide_test_translate);
				}
				break;
			case 3:
				onActionClick(11, lineItem);
				message = getResources().getString(R.string.guide_test_record);
				break;
			default:
				break;
			}
			showToastMessageDelayed(message);
			skill++;
		}
	}

	/**
	 * The Bundle travels as viewData and comes back in handleModelViewEvent case 41, where its id
	 * and text are read.
	 */
	private void translateText(Bundle bundle) {
		ActionEvent event = new ActionEvent();
		event.action = 41;
		event.sender = this;
		event.viewData = bundle;
		FilmController.getInstance().handleViewEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		onActionClick(14, pos);
	}

	// Handle Speak

	public void promptSpeechInput(String videoSubItem) {
		// The expected sentence is kept in a field because onActivityResult scores against that
		// field, not the prompt extra; without a recognizer a toast is shown.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Free-form speech in US English; the recognizer gets up to MAX_RESULT alternatives.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
				true);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, videoSubItem);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);

		this.videoSubItem = videoSubItem;
		KunKunLog.e(KunKunLog.LOG_TAG, " promptSpeechInput video "
				+ videoSubItem);
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onDialogListener(int typeDialog, int typeAction, Object obj) {
		// Only the language chooser is handled, and its object must be the pending translation
		// Bundle.
		if (typeDialog == ACTION_CHOOSE_LANGUAGE) {
			translateText((Bundle) obj);
		}
	}

	private static final int REQ_CODE_SPEECH_INPUT = 0;
	private static final int MAX_RESULT = 3;
	public static final int CHOOSE_WORD_FROM_DIALOG = 12;
	/**
	 * Bounds index_practice_mode to 0 through 4, matching the modulo 5 test in
	 * updateScrollSubtitle.
	 */
	private static final int NUM_SENTENCE_FOR_PRACTICE = 5;
	/**
	 * Receiving speech input
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// A cancelled or empty result shows nothing.
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				SpeakingResultView resultView = new SpeakingResultView(
						getBaseContext());
				resultView.setListener(YTBLearningActivity.this);
				String videoSubItem = data
						.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
				KunKunLog.e(KunKunLog.LOG_TAG, " sub video " + videoSubItem);
				// Only the first recognizer alternative is compared with the expected sentence.
				resultView.updateData(this.videoSubItem,
						result.get(0));

				resultView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				// The first child of the content container is the anchor the popup is centred
				// over.
				ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
				ViewGroup root = (ViewGroup) container.getChildAt(0);

				popupMessage = new PopupWindow(resultView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				popupMessage.setContentView(resultView);

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displaymetrics);
				popupMessage.showAtLocation(root, Gravity.CENTER, 0, 0);
			}
			break;
		}
		}
	}

/***************** END HANDLE RESULT SPEECH ************************/

	@Override
	public void handleModelViewEvent(ModelEvent aEvent) {
		// Any failure while applying a result is printed and dropped, leaving the screen as it
		// was.
		try {
			ActionEvent actionEvent = aEvent.getActionEvent();
			switch (actionEvent.action) {
			case 33: // subtitle loaded
				textTrack = (TextTrackImpl) aEvent.getModelData();
				// Playback sync starts only if the player is already ready; otherwise scrolling
				// waits for a later call to executeAsynTask.
				if (textTrack != null && textTrack.getSubs().size() > 0) {
					KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE loaded listview " + textTrack.getSubs().size());
					ln_learning_view.setVisibility (View.VISIBLE);
					setActiveLineSub (autoScroll.getPosHighlighted());
					// Words are extracted before the track reaches the practice views, which build
					// questions from them.
					textTrack.createListWords();
					practiceListening.setFullTextTrack (textTrack);
					practiceRecord.setFullTextTrack (textTrack);
					if (youTubePlayer != null) {
						KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
						executeAsynTask ();
					}
				}
				break;
			case 58: // translated subtitle loaded
				textTranslatedTrack = (TextTrackImpl) aEvent.getModelData();
				// Refreshes the current line so its translation appears straight away.
				setActiveLineSub (autoScroll.getPosHighlighted());
				break;
			case 41: // word translated
				// The translated text comes from the model; the id and source text come from the
				// request Bundle.
				String content = (String) aEvent.getModelData();
				TranslateDTO translateDTO = new TranslateDTO();
				Bundle extra = (Bundle) actionEvent.viewData;
				translateDTO.id = extra.getString("id_word_translte");
				translateDTO.text = extra.getString("text_to_translate");
				translateDTO.text_trans = content;
				translateDTO.lang = (String) KunKunUtils.getValuePreference("lang_trans", "");
				Message msg = new Message();
				msg.obj = translateDTO;
				msg.what = SHOW_POPUP_TRANSLATE;
				// The popup is queued through mHandler, which also pauses the player before
				// showing it.
				mHandler.sendMessage(msg);
				saveTranslateDTO(translateDTO);
				saveVocabularyDTO(translateDTO);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent model) {
		try {
			int action = model.getActionEvent().action;
			Toast toast = null;
			switch (action) {
			case 33:
				ln_learning_view.setVisibility (View.GONE);
				toast = Toast.makeText(getBaseContext(), model.getModelMessage(), Toast.LENGTH_LONG);
				break;
			case 41:
				toast = Toast.makeText(getBaseContext(), model.getModelMessage(), Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
			if (toast != null) {
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (popupMessage != null){
			popupMessage.dismiss();
			popupMessage = null;
		} else if (ln_learning_view == null || ln_learning_view.getVisibility() != View.VISIBLE) {
			if (textTrack != null && textTrack.getSubs().size() == 0)
				super.onBackPressed();
			else
				switchContentView (12);
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.youtube_view_learning);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			videoDTO = (VideoDTO) bundle.getSerializable("videoDTO");
			if (videoDTO != null) {
				initYouTubePlayer ();
				initViewLearning ();
				loadSubtitle ();
				loadTranslatedSubtitle ();
				initTextToSpeech ();

				recordUtils = new RecordUtils(this);

				isUsedWordTranslate = (Boolean) KunKunUtils.getValuePreference("used_translate_word", false);
				// Chooses which line in each group of five triggers a test.
				index_practice_mode = new Random().nextInt(NUM_SENTENCE_FOR_PRACTICE);
			}
		}
	}


	@Override
	protected void onDestroy() {
		try {
			// Only a session with more than 5 points marks the video as learned.
			if (learningPoint > 5) {
				UserDatabaseHelper.getInstance(getApplicationContext()).updateLearnedVideo(videoDTO, "L", 1);
			}
			destroyVariable();
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Mode 12 slides out the listening view if it is visible, otherwise the record view, slides
	 * the subtitles back and resumes after one second; modes 0 and 11 hide the other practice view
	 * first so that choice picks the right one.
	 */
	private void switchContentView (int name) {
		switch (name) {
		case 12: // back to the subtitle view
			autoScroll.setModeListen(14);
			AnimateUtils.slideOutToRight(this, (practiceListening.getVisibility() == View.VISIBLE) ? practiceListening : practiceRecord);
			AnimateUtils.slideInFromLeft (this, ln_learning_view);
			playNextSub (autoScroll.getPosHighlighted());
			break;
		case 0: // practice listening
			practiceRecord.setVisibility (View.GONE);
			AnimateUtils.slideOutToLeft (this, ln_learning_view);
			AnimateUtils.slideInFromRight (this, practiceListening);
			break;
		case 11: // practice record
			practiceListening.setVisibility (View.GONE);
			AnimateUtils.slideOutToLeft (this, ln_learning_view);
			AnimateUtils.slideInFromRight (this, practiceRecord);
			break;
		// Hides all three panels at once without animation.
		case 13: // hide everything
			practiceListening.setVisibility (View.GONE);
			practiceRecord.setVisibility (View.GONE);
			ln_learning_view.setVisibility (View.GONE);
			break;
		}
	}

}
