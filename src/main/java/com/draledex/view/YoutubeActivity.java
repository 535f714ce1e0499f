/*
 * Plays a YouTube video next to its subtitle lines and hosts the practice features built on them.
 * onCreate reads a VideoDTO from the intent extras, starts the player and asks FilmController for
 * subtitles with action 33. The answer comes back through handleModelViewEvent or
 * handleErrorModelViewEvent, which install the StandardArrayAdapter and build the menu with or
 * without subtitle features. Playback jumps go through the handle Handler as PLAY_VIDEO messages.
 * The player's playback listener starts and stops AutoScrollAsyntask, which shares posHighlighted,
 * isStop and isAutoScroll with this class. Row and view actions arrive in onDialogListener as
 * numeric codes and drive recording, speech input, text-to-speech and translation.
 */
package com.draledex.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.quickaction.QuickAction.OnActionItemClickListener;
import com.draledex.quickaction.QuickAction.OnDismissListener;
import com.draledex.utils.FacebookUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.MemoryUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewLongClickable;
import com.draledex.view.cell.PracticeGrammarView;
import com.draledex.view.cell.SpeakingResultView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YoutubeActivity extends YouTubeFailureRecoveryActivity implements
		OnItemClickListener, OnDialogControlListener {
	/**
	 * Action codes dispatched by onDialogListener. StandardArrayAdapter also sends the raw numbers
	 * 1 to 4 and 6, which match the private codes here.
	 */
	public static final int ACTION_LISTEN_ONE_TRACK = 0;
	private static final int ACTION_RECORD_ONE_TRACK = 1;
	private static final int ACTION_STOP_ONE_TRACK = 2;
	private static final int ACTION_PLAY_ONE_TRACK = 3;
	private static final int ACTION_DELETE_ONE_TRACK = 4;
	protected static final int ACTION_SPEAK = 5;
	private static final int ACTION_LISTEN_ALL_FROM_CLICK = 6;
	public static final int ACTION_DISMISS_POPUP = 7;
	protected static final int ACTION_TRANS = 8;
	private static final int ACTION_CHOOSE_LANGUAGE = 9;
	protected static final int ACTION_PRACTICE_LISTENING = 10;
	public static final int ACTION_SHOW_LIST_SUB = 13;
	public static final int CLICK_WORD_FOR_TRANSLATE = 14;
	public static final int CHOOSE_WORD_FROM_DIALOG = 12;
	/**
	 * Quick-action menu item ids, handled by showViewVisible.
	 */
	private static final int SHOW_CAPTION = 0;
	private static final int SHOW_NOTES = 1;
	private static final int SHARE = 2;
	private static final int ADD_FAVORITE = 3;
	private static final int SHARE_GROUP = 4;
	private static final int MY_WORDS = 5;
	private static final int NIGHT_MODE = 6;
	private ImageView imMenu;

	private static final int RECORD_ALL = -1;
	/**
	 * Values of Message.what handled by handle.
	 */
	private static final int PAUSE_VIDEO = 1;
	protected static final int PAUSE_VIDEO_RECORD = 3;
	private static final int PLAY_VIDEO = 2;
	/**
	 * Set in onCreate; recordings are stored under this folder, and getOutputFileRecord returns an
	 * empty name while it is null.
	 */
	private static File cacheRoot;
	YouTubePlayer ytp;
	ListView listView;
	/**
	 * Replaced by the track that subtitle loading (action 33) returns.
	 */
	TextTrackImpl textTract = new TextTrackImpl();
	private ImageView imBack;
	private String oldMes;
	protected TextViewLongClickable tvTranscript;
	/**
	 * When true, AutoScrollAsyntask's polling loop ends on its next check.
	 */
	protected boolean isStop;
	TextToSpeech textToSpeech;

	/**
	 * When true, the next PLAY_VIDEO message reloads the video at the line start instead of
	 * seeking, then clears the flag. onStopped sets it, and so do the speak and translate row
	 * buttons.
	 */
	protected boolean needLoadVideoAgain;

	EditText edNote;
	private Button btnSave;
	TextView tvTitleTranscript;
	private Button btnCancel;
	private LinearLayout lnSave;
	ScrollView sv_Notes;
	private int positionRecorded;
	/**
	 * Milliseconds after which a single-line listen pauses the video. handle sets it and onPlaying
	 * uses it up; 0 means no pause is pending.
	 */
	protected long timeForListen;
	private static final int REQ_CODE_SPEECH_INPUT = 0;
	/**
	 * The sentence sent to the speech recognizer, shown with the recognized text when the result
	 * returns.
	 */
	private String videoSubItem;
	private static final int MAX_RESULT = 3;
	private ImageView imVocabulary;
	private TextView tvWatch;
	/**
	 * Index of the current subtitle line, or -1 for none. handle, AutoScrollAsyntask, onPlaying
	 * and onSeekTo write it, and the adapter reads it to color the row.
	 */
	int posHighlighted = -1;

	VideoDTO videoDTO;
	AutoScrollAsyntask asynScroll;

	/**
	 * Built with the activity on the main thread, so every message runs on the UI thread.
	 * PLAY_VIDEO highlights and scrolls to the line, arms the single-line pause, then loads or
	 * seeks. PAUSE_VIDEO pauses and turns auto scroll back on. PAUSE_VIDEO_RECORD only pauses.
	 */
	Handler handle = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == PLAY_VIDEO) {
					Line lineSub = (Line) msg.obj;
					posHighlighted = msg.arg2;
					adapter.notifyDataSetChanged();
					listView.smoothScrollToPositionFromTop(posHighlighted, 0);
					if (msg.arg1 == ACTION_LISTEN_ONE_TRACK) {
						// For example, a line from 1000 to 3500 ms gives 4500 ms. onPlaying posts
						// the delayed PAUSE_VIDEO once playback really starts.
						timeForListen = timeDelayed(lineSub);
					}
					if (needLoadVideoAgain) {
						ytp.loadVideo(videoDTO.videoId, (int) (lineSub.from));
						needLoadVideoAgain = false;
					} else {
						ytp.seekToMillis((int) (lineSub.from));
						ytp.play();
					}
				}
				else if (msg.what == PAUSE_VIDEO) {
					if (ytp != null) {
						ytp.pause();
					}
					isAutoScroll = true;
				} else if (msg.what == PAUSE_VIDEO_RECORD) {
					if (ytp != null) {
						ytp.pause();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	});

	StandardArrayAdapter adapter;
	QuickAction quickAction;
	private TextView txtTitle;
	TextView myTV;
	private MediaRecorder myAudioRecorder;
	ImageView imPracticeListen;
	PracticeGrammarView practiceListening;
	private ViewSwitcher switcher;
	ImageView imAutoScroll;
	boolean isAutoScroll=true;
	InterstitialAd interstitialAd;
	/**
	 * Counts ad triggers; showInterstitialAds loads an ad when the count is 0, 3, 6 and so on.
	 */
	private int numSpeak;
	public boolean isVisibleWord=true;
	boolean isNightMode=false;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Puts the filled or blank bookmark on the left and the logo on the right, and returns the
	 * flag unchanged.
	 */
	final boolean checkIsBookmarked(TextView myTV, boolean isBookmarked) {
		if (isBookmarked) {
			myTV.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.bookmark_yandex2), null, getResources()
					.getDrawable(R.drawable.logo), null);
		} else {
			myTV.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.bookmark_blank), null, getResources()
					.getDrawable(R.drawable.logo), null);
		}
		return isBookmarked;

	}

	/**
	 * Sends action 34 with the video id to FilmController; an error reply for 34 builds the menu
	 * without subtitle features.
	 */
	private void checkSrtExist() {
		ActionEvent event = new ActionEvent();
		event.action = 34;
		event.sender = this;
		event.viewData = videoDTO.videoId;
		FilmController.getInstance().handleViewEvent(event);

	}

	/**
	 * Flips the ViewSwitcher between the note text and its editor. Flipping back to the text saves
	 * mes. Flipping to the editor fills it with the current note, or clears it when the note is
	 * still the take_note placeholder. Cancel passes the current note, so the shown text stays the
	 * same.
	 */
	public void addNoteClick(String mes) {
		switcher.showNext();
		if (switcher.getCurrentView() == myTV) {
			saveNote(mes);
			myTV.setText(mes);
			lnSave.setVisibility(View.GONE);
		} else {
			lnSave.setVisibility(View.VISIBLE);
			if (myTV.getText().toString()
					.equals(getResources().getString(R.string.take_note))) {
				edNote.getText().clear();
			} else {
				edNote.setText(myTV.getText().toString());
			}
		}

	}
	
	private void deleteAudioRecorded(int position) {
		try {
			String filenameRecord = getOutputFileRecord(position);
			File f = new File(filenameRecord);
			f.delete();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns cacheRoot/videoId_position.3gp; for example, position 4 of video abc gives
	 * .../abc_4.3gp. Recording, playback, deletion and the adapter's file check all use this name,
	 * so each recording is tied to a row position.
	 */
	final String getOutputFileRecord(int position) {
		String name = "";
		if (cacheRoot != null) {
			name = new StringBuilder(cacheRoot.getAbsolutePath()).append("/")
					.append(videoDTO.videoId).append("_").append(position)
					.append(".3gp").toString();
		}
		return name;
	}

	/**
	 * Lists the given strings as single-choice items; choosing one shows it again in a second
	 * dialog.
	 */
	private void initDialogListVocabulary(final List<String> listResult) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.logo_vocab);
		builder.setTitle("List Vocabularies");

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				YoutubeActivity.this, android.R.layout.select_dialog_singlechoice);
		for (int i = 0; i < listResult.size(); i++) {
			adapter.add(listResult.get(i));
		}

		builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				String strName = adapter.getItem(which);
				AlertDialog.Builder builderInner = new AlertDialog.Builder(
						YoutubeActivity.this);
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
		builder.show();
	}

	/**
	 * Wires the note views and the transcript title. The title toggles tvTranscript, which
	 * updateTranscript must have assigned before that click.
	 */
	private void initFunctionTakenote() {
		sv_Notes = (ScrollView) findViewById(R.id.scroll_note);
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		myTV = (TextView) findViewById(R.id.txv_note);
		myTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addNoteClick("");

			}
		});
		edNote = (EditText) findViewById(R.id.ed_custom_note);
		lnSave = (LinearLayout) findViewById(R.id.ln_save_cancel);
		btnSave = (Button) findViewById(R.id.btn_save_note);
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addNoteClick(edNote.getText().toString());
			}
		});
		btnCancel = (Button) findViewById(R.id.btn_cancel_save);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addNoteClick(myTV.getText().toString());
			}
		});

		tvTitleTranscript = (TextView) findViewById(R.id.tv_transcript);
		tvTitleTranscript.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tvTranscript.getVisibility() == View.VISIBLE) {
					tvTranscript.setVisibility(View.GONE);
					tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.ic_expand), null,
							null, null);
				} else {
					tvTitleTranscript
							.setCompoundDrawablesWithIntrinsicBounds(getResources()
									.getDrawable(R.drawable.ic_collapse), null,
									null, null);
					tvTranscript.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void initTextToSpeech() {
		textToSpeech = new TextToSpeech(getApplicationContext(), new OnInitListener() {

			@Override
			public void onInit(int status) {
				// The UK English voice is set only when engine startup does not report ERROR.
				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.UK);
				}

			}
		});
	}

	/**
	 * Line duration plus a 2000 ms margin.
	 */
	final long timeDelayed(Line lineSub) {
		return (lineSub.to - lineSub.from) + 2000;
	}

	private void initYoutubePlayer() {
		ytpv = (YouTubePlayerView) findViewById(R.id.ytpv);
		ytpv.requestFocus();
		ytpv.initialize(getResources().getString(R.string.vocabulary_youtube_key), this);

	}

	private YouTubePlayerView ytpv;

	/**
	 * The reply arrives in handleModelViewEvent or handleErrorModelViewEvent under action 33.
	 */
	private void loadSubtitle() {
		ActionEvent event = new ActionEvent();
		event.action = 33;
		event.sender = this;
		event.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(event);

	}

	@Override
	public void onInitializationFailure(final Provider provider,
			YouTubeInitializationResult result) {
	}

	/**
	 * Attaches the playback listener and loads the video only on a fresh start, because a restored
	 * player keeps its loaded video.
	 */
	@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer ytp,
			boolean wasRestored) {
		this.ytp = ytp;
		KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
		if (this.ytp != null) {
			setListener();
			if (!wasRestored) {
				this.ytp.loadVideo(videoDTO.videoId);
			}

		}
	}

	/**
	 * Shows any note saved in the database for this video id, then wires the back button and the
	 * title.
	 */
	private void loadViewData() {
		try {
			Dao<VideoDTO, String> videoDAO = UserDatabaseHelper.getInstance(this)
					.getVideoDTODao();
			if (videoDAO != null) {
				VideoDTO vDTO = videoDAO.queryForId(videoDTO.videoId);
				if (vDTO != null) {
					myTV.setText(vDTO.note);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		imBack = (ImageView) findViewById(R.id.im_back);
		imBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		txtTitle = (TextView) findViewById(R.id.txt_title_lesson);
		txtTitle.setText(videoDTO.title);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		playVideoAtPosition(ACTION_LISTEN_ALL_FROM_CLICK, position);
	}

	private void playAudioRecorded(int position) {
		try {
			if (ytp != null) {
				ytp.pause();
			}
			String filenameRecord = getOutputFileRecord(position);

			File f = new File(filenameRecord);
			if (f.exists()) {
				MediaPlayer m = new MediaPlayer();
				m.setDataSource(filenameRecord);
				// each playback's player is released once it has played
				m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				m.prepare();
				m.start();
			} else {
				Toast.makeText(this, "No record to play", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void playPronunciation(final String str) {
		textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Posts the jump to handle, so every caller shares one path. An out-of-range position is
	 * caught here and no message is sent.
	 */
	final void playVideoAtPosition(int action, int position) {
		try {
			Line lineSub = textTract.getSubs().get(position);
			Message msg = new Message();
			msg.obj = lineSub;
			msg.what = PLAY_VIDEO;
			msg.arg1 = action;
			msg.arg2 = position;
			handle.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void populateCountryList() {
	}

	private void recordMeAtPosition(int position) {
		try {
			String filenameRecord = getOutputFileRecord(position);
			myAudioRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, encoder, output file, then prepare
			// and start.
			myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			myAudioRecorder.setOutputFile(filenameRecord);
			myAudioRecorder.prepare();
			myAudioRecorder.start();
			positionRecorded = posHighlighted;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects every subtitle line whose [from, to) range contains the given time.
	 */
	private void scrollListView(int time) {
		for (int i = 0; i < textTract.getSubs().size(); i++) {
			Line lineSub = textTract.getSubs().get(i);
			if (time >= lineSub.from && (time < lineSub.to)) {
				listView.smoothScrollToPosition(i);
				listView.setSelection(i);
			}
		}
	}

	/**
	 * The playback listener drives the auto-scroll task. Buffering starts one if none exists; a
	 * pause stops and cancels it; playing resets the highlight and starts a new one; a seek resets
	 * the highlight; a stop forces the next jump to reload the video.
	 */
	private void setListener() {
		ytp.setPlaybackEventListener(new PlaybackEventListener() {

			@Override
			public void onBuffering(boolean arg0) {
				KunKunLog.e(KunKunLog.LOG_TAG, " buffering "
						+ ytp.getCurrentTimeMillis());
				if (ytp != null && asynScroll == null) {
					KunKunLog.e(KunKunLog.LOG_TAG, "onBuffering asyn begin ");
					isStop = false;
					asynScroll = new AutoScrollAsyntask(YoutubeActivity.this);
					asynScroll.execute();

				}

			}

			@Override
			public void onPaused() {
				KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");
				isStop = true;
				if (asynScroll != null) {
					asynScroll.cancel(true);
					asynScroll = null;
				}

			}

			@Override
			public void onPlaying() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on play ");
				isStop = false;

				// A highlight of -1 makes AutoScrollAsyntask search from the first line.
				posHighlighted = -1;
				// The pause is counted from when playback starts, and the field is cleared so
				// later plays are not paused.
				if (timeForListen != 0) {
					handle.sendEmptyMessageDelayed(PAUSE_VIDEO, timeForListen);
					timeForListen = 0;
				}
				if (textTract.getSubs().size() > 0) {
					try {
						asynScroll = new AutoScrollAsyntask(YoutubeActivity.this);
						asynScroll.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onSeekTo(int arg0) {
				KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");
				posHighlighted = -1;

			}

			@Override
			public void onStopped() {
				KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");
				needLoadVideoAgain = true;
			}
		});

	}

	/**
	 * Shows the auto-caption notice once, and a preference remembers that it was shown.
	 */
	private void showDialogAutoCaption() {
		if (!videoDTO.truesubs) {
			boolean isShowedAutoCap=(boolean)KunKunUtils.getValuePreference("is_showed_auto_caption", false);
			if(!isShowedAutoCap){
				KunKunUtils.showDialog(YoutubeActivity.this, getString(R.string.auto_caption_message), "Ok");
				KunKunUtils.putValuePreference("is_showed_auto_caption", true);
			}
			

		}

	}

	/**
	 * Splits the practice sentence on spaces. The chosen word replaces every occurrence of word,
	 * then it is colored blue.
	 */
	private void showDialogChooseWords(final String word) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		final String sentence = practiceListening.txtSub.getText().toString();
		final String[] words = sentence.split(" ");

		alertDialog.setTitle("Choose Word").setNegativeButton("Cancel", null)
				.setSingleChoiceItems(words, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String displayText = sentence.replace(word, words[which]);
						practiceListening.txtSub.setText(displayText);
						KunKunUtils.setSpanWord(practiceListening.txtSub, words[which],
								Color.BLUE);
					}
				}).show();
	}

	/**
	 * Shows the word-tap hint at most three times in all. For example, a stored count of 2 shows
	 * the toast and stores 3, after which it is skipped.
	 */
	private void showInfoTabOnWord() {
		int i = 0;
		String str = "info_display_dictionary";
		i = (int) KunKunUtils.getValuePreference(str, i);
		if (i < 3) {
			KunKunUtils.showToastMessage(this,
					this.getString(R.string.mess_tab_on_word));
			i++;
			KunKunUtils.putValuePreference(str, i);
		}

	}

	/**
	 * Loads an ad on the 1st, 4th, 7th call and so on.
	 */
	private void showInterstitialAds() {
		if (numSpeak % 3 == 0) {
			loadFBInterstitialAd();
		}
		numSpeak++;

	}

	/**
	 * Opens the translation panel for str. A touch over the left padding toggles the bookmark in
	 * the database, a touch over the right padding speaks the word, and any touch on the panel
	 * hides it.
	 */
	private void showLayoutTranslateText(final String str, final String str_trans,
			boolean isTitle) {
		final LinearLayout lnTranslate = (LinearLayout) findViewById(R.id.ln_transtale);
		lnTranslate.setVisibility(View.VISIBLE);
		final TextView text = (TextView) lnTranslate
				.findViewById(R.id.tv_translated_text);
		text.setText(str);
		final VocabularyDTO vocabularyDTO = new VocabularyDTO();
		vocabularyDTO.setWord(text.getText().toString());

		checkIsBookmarked(text, UserDatabaseHelper.getInstance(this).isBookmarked(
				vocabularyDTO));
		text.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// left drawable toggles the bookmark, right drawable speaks the word
					if (event.getRawX() <= (text.getTotalPaddingLeft())) {
						// The bookmark state is read again on each tap, so repeated taps alternate
						// between adding and removing.
						boolean isMarked = UserDatabaseHelper
								.getInstance(YoutubeActivity.this).isBookmarked(
										vocabularyDTO);
						VocabularyDTO mVocabulary = new VocabularyDTO();
						mVocabulary.setWord(str);
						mVocabulary.short_mean = str_trans;
						mVocabulary.setVideoId(videoDTO.videoId);
						if (!isMarked) {
							Toast.makeText(YoutubeActivity.this,
									getString(R.string.bookmark_added), Toast.LENGTH_LONG)
									.show();
							mVocabulary.bookMarkLesson();
						} else {
							mVocabulary.removeBookMark();
						}
						UserDatabaseHelper.getInstance(YoutubeActivity.this)
								.saveBookmarkVocabularyDTO(mVocabulary);
						checkIsBookmarked(text, !isMarked);

					} else if (event.getRawX() >= (text.getRight()
							- text.getTotalPaddingRight())) {
						YoutubeActivity.this.playPronunciation(str);
					}
				}
				return true;
			}
		});

		TextView trans_text = (TextView) lnTranslate.findViewById(R.id.tv_text);
		trans_text.setText(str_trans);
		TextView tvTitle = (TextView) lnTranslate.findViewById(R.id.tv_title);
		if (!isTitle) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			KunKunUtils.setTitleYandex(tvTitle);
		}

		lnTranslate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				arg0.setVisibility(View.GONE);

			}
		});
		lnTranslate.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				arg0.setVisibility(View.GONE);
				return true;
			}
		});

	}

	/**
	 * Builds the quick-action menu and the toolbar icons. isTrueSub is true only when subtitles
	 * loaded. Without subtitles, the list and transcript title are hidden and notes are shown, and
	 * night mode, practice, vocabulary and auto scroll are left out. The vocabulary button also
	 * needs the video's truesubs flag.
	 */
	private void showMenuAction(boolean isTrueSub) {
		ActionItem itShare = new ActionItem(SHARE, "Share", getResources()
				.getDrawable(R.drawable.ic_action_network));
		ActionItem itFavorite = new ActionItem(ADD_FAVORITE, "Add favorite",
				getResources().getDrawable(R.drawable.ic_action_favorite));
		ActionItem itMyWords = new ActionItem(MY_WORDS,
				StringUtil.getString(R.string.your_words), getResources()
						.getDrawable(R.drawable.ic_action_my_words));
		ActionItem itNightMode = new ActionItem(NIGHT_MODE, "Day Mode",
				getResources().getDrawable(R.drawable.ic_action_night));
		ActionItem itShowSub = new ActionItem(SHOW_CAPTION, "Show Auto Caption",
				getResources().getDrawable(R.drawable.ic_action_caption));
		if (videoDTO.truesubs) {
			KunKunUtils.logFBAnalytic(this, "TrueSub");
		} else {
			KunKunUtils.logFBAnalytic(this, "AutoSub");
		}

		ActionItem itShowNote = new ActionItem(SHOW_NOTES, "Show Note",
				getResources().getDrawable(R.drawable.ic_action_notes));

		quickAction = new QuickAction(this, 1);
		 if (isTrueSub) {
			 showInfoTabOnWord();
		 }else{
		 listView.setVisibility(View.GONE);
		 tvTitleTranscript.setVisibility(View.GONE);
		 sv_Notes.setVisibility(View.VISIBLE);
		 }
		quickAction.addActionItem(itMyWords);
		quickAction.addActionItem(itFavorite);
		if (isTrueSub) {
		    quickAction.addActionItem(itNightMode);
		}
		

		quickAction.addActionItem(itShare);

		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				ActionItem actionItem = quickAction.getActionItem(pos);

				showViewVisible(actionId);
				// The item title names the mode the next tap will switch to.
				if (actionId == NIGHT_MODE) {
					isNightMode=!isNightMode;
					adapter.notifyDataSetChanged();
					if(isNightMode){
						quickAction.getActionItem(pos).setTitle("Day Mode");
					}
					else{
						quickAction.getActionItem(pos).setTitle("Night Mode");
					}
					
					
				}

			}
		});

		quickAction.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {

			}
		});
		imMenu = (ImageView) this.findViewById(R.id.im_show_menu);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (quickAction != null) {
					quickAction.show(v);
				}

			}
		});

		imPracticeListen = (ImageView) this.findViewById(R.id.im_practice_listening);
		if (isTrueSub) {
			imPracticeListen.setVisibility(View.VISIBLE);
			imPracticeListen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switches between the caption list and the notes, and the icon points to the
					// other view.
					if (listView.getVisibility() == View.GONE) {

						imPracticeListen
								.setImageResource(R.drawable.ic_action_caption);
						showViewVisible(SHOW_CAPTION);
					} else {
						imPracticeListen
								.setImageResource(R.drawable.ic_action_practice_listening);
						showViewVisible(SHOW_NOTES);
					}
				}
			});
		}
		imVocabulary = (ImageView) this.findViewById(R.id.im_vocabulary);
		if (isTrueSub&& videoDTO.truesubs) {
			imVocabulary.setVisibility(View.VISIBLE);
			imVocabulary.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					KunKunUtils.logFBAnalytic(YoutubeActivity.this, "List Vocabulary");
					Intent intent = new Intent(YoutubeActivity.this,
							ListVocabularyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("videoDTO", videoDTO);
					intent.putExtras(bundle);
					YoutubeActivity.this.startActivity(intent);
				}
			});
		}
		
		imAutoScroll=(ImageView)this.findViewById(R.id.im_auto_scroll);
		if (isTrueSub) {
			imAutoScroll.setVisibility(View.VISIBLE);
			imAutoScroll
					.setImageResource(R.drawable.ic_auto_scroll_on);
			imAutoScroll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// AutoScrollAsyntask reads isAutoScroll before scrolling; the highlight keeps
					// moving while it is off.
					if (isAutoScroll) {
						imAutoScroll
								.setImageResource(R.drawable.ic_auto_scroll_off);
					} else {
						imAutoScroll
								.setImageResource(R.drawable.ic_auto_scroll_on);
					}
					isAutoScroll=!isAutoScroll;
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					
				}
			});
		}

	}

	/**
	 * Stop comes before release. The recorder is then cleared, so onDestroy does not stop it
	 * again. Any failure, such as stopping with no recording running, is printed.
	 */
	private void stopRecord() {
		try {
			myAudioRecorder.stop();
			myAudioRecorder.release();
			myAudioRecorder = null;
			ytp.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the transcript text around position from the track. Word taps go through
	 * onDialogListener as CLICK_WORD_FOR_TRANSLATE.
	 */
	final void updateTranscript(TextTrackImpl textTract, int position) {
		tvTranscript = (TextViewLongClickable) findViewById(R.id.tv_subtitle);
		KunKunUtils.setTypeFace(this, tvTranscript);
		SpannableStringBuilder ssb = textTract.getTranscript(position);
		tvTranscript.setText(ssb);
		tvTranscript.initOnTabWord(new OnSubtitleActionListener() {
			@Override
			public void onActionClick(int type, Object obj) {
				onDialogListener(type, 0, obj);
			}
		}, CLICK_WORD_FOR_TRANSLATE);
	}

	/**
	 * Sends action 41 with a bundle holding text_to_translate and sub_position.
	 */
	private void translateText(Bundle bundle) {

		ActionEvent event = new ActionEvent();
		event.action = 41;
		event.sender = this;
		event.viewData = bundle;
		FilmController.getInstance().handleViewEvent(event);

	}

	protected void addFavoriteVideo() {
		try {
			Dao<VideoDTO, String> videoDAO = UserDatabaseHelper.getInstance(this)
					.getVideoDTODao();
			if (videoDAO != null) {
				videoDTO.isFavorite = true;
				videoDAO.createOrUpdate(videoDTO);
				Toast.makeText(this, StringUtil.getString(R.string.message_add_fv),
						Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void updateScrollSubtitle() {}

	@Override
	public Provider getYouTubePlayerProvider() {
		return ytpv;
	}

	/**
	 * Failed subtitle requests (33, 34, 37) build the menu without subtitle features. A failed
	 * translation (41) shows the message and hides translate buttons on all rows.
	 */
	public void handleErrorModelViewEvent(final ModelEvent modelEvent) {
		// get action and the data sent along:

		try {
			int action = modelEvent.getActionEvent().action;
			switch (action) {
			case 34:

				showMenuAction(false);

				break;
			case 33:

				showMenuAction(false);

				break;
			case 37:

				showMenuAction(false);

				break;

			case 41:

				Toast.makeText(getBaseContext(), modelEvent.getModelMessage(),
						Toast.LENGTH_LONG).show();
				adapter.isHideTranslate = true;
				adapter.notifyDataSetChanged();

				break;

			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method will handle any view notification received from FilmController.
	 * 
	 * @param modelEvent
	 *            the ModelEvent instance containing data and metadata
	 */
	public void handleModelViewEvent(final ModelEvent modelEvent) {
		// get action and the data sent along:
		try {
			final ActionEvent actionEvent = modelEvent.getActionEvent();
			final int action = actionEvent.action;

			// call functional method depending on action and model state:
			switch (action) {
			case 33:
				textTract = (TextTrackImpl) modelEvent.getModelData();

				if (textTract != null) {
					adapter = new StandardArrayAdapter(this, this,
							textTract.getSubs());
					listView.setAdapter(adapter);
					textTract.createListWords();

					showMenuAction(true);
					updateTranscript(textTract, 0);

					if (ytp != null && asynScroll == null) {
						KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
						asynScroll = new AutoScrollAsyntask(YoutubeActivity.this);
						asynScroll.execute();
					}
				}

				break;

			case 41:

				// The translation is saved under the sub_position key; for a tapped word, that key
				// is the word itself.
				final String tTextModel = (String) modelEvent.getModelData();
				final TranslateDTO tSaveDTO = new TranslateDTO();
				final Bundle mBundle = (Bundle) actionEvent.viewData;
				tSaveDTO.id = mBundle.getString("sub_position");
				tSaveDTO.text = mBundle.getString("text_to_translate");
				tSaveDTO.text_trans = tTextModel;

				tSaveDTO.lang = (String) KunKunUtils.getValuePreference(
						"lang_trans", "");
				showLayoutTranslateText(tSaveDTO.text, tSaveDTO.text_trans, true);
				saveTranslateText(tSaveDTO);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Destroys any earlier ad before creating a new one, and shows it as soon as it loads.
	 */
	public void loadFBInterstitialAd() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}

		interstitialAd = new InterstitialAd(this,
				StringUtil.getString(R.string.admob_id));
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad arg0, AdError arg1) {

			}

			@Override
			public void onAdLoaded(Ad arg0) {

				if (interstitialAd == null) {
					return;
				}
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdClicked(Ad arg0) {

			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {

			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {

			}
		});

		interstitialAd.loadAd();

	}

	/**
	 * For speech input, the first recognized result is shown against videoSubItem in a popup at
	 * the screen center. Back or ACTION_DISMISS_POPUP closes it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {

			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				final SpeakingResultView result_view = new SpeakingResultView(
						getBaseContext());
				result_view.setListener(new OnSubtitleActionListener() {
					@Override
					public void onActionClick(int type, Object obj) {
						onDialogListener(type, 0, obj);
					}
				});
				String actual = data.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
				KunKunLog.e(KunKunLog.LOG_TAG, " sub video " + actual);

				result_view.updateData(videoSubItem, result.get(0));
				result_view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

				ViewGroup rootView = (ViewGroup) ((ViewGroup) this
						.findViewById(android.R.id.content)).getChildAt(0);

				popupMessage = new PopupWindow(result_view,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				popupMessage.setContentView(result_view);
				// display the popup in the center
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				popupMessage.showAtLocation(rootView, Gravity.CENTER, 0, 0);

			}
			break;
		}
		}
	}

	/**
	 * Back closes the result popup first, and only leaves the activity when no popup is open.
	 */
	@Override
	public void onBackPressed() {
		if (popupMessage != null) {
			popupMessage.dismiss();
			popupMessage = null;
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Sets up the views before anything that touches them. Player initialization finishes later in
	 * onInitializationSuccess. Steps that need the video run only when the extras carry a
	 * VideoDTO.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_video);
		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);
		initYoutubePlayer();
		initFunctionTakenote();
		listView = (ListView) findViewById(R.id.list_sub);
		listView.setOnItemClickListener(this);
		practiceListening = (PracticeGrammarView) findViewById(R.id.v_prractice_listening);
		practiceListening.setListener(this);
		practiceListening = (PracticeGrammarView) findViewById(R.id.v_prractice_listening);
		practiceListening.setListener(this);
		cacheRoot = MemoryUtils.getInstance().cacheRootPath;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoDTO = (VideoDTO) extras.getSerializable("videoDTO");
			if (videoDTO != null) {
				showDialogAutoCaption();
				loadViewData();
				loadSubtitle();
				initTextToSpeech();
			}
		}

	}

	/**
	 * Ends the polling loop and the task, stops any running recording, and releases the player and
	 * text-to-speech. Exceptions are swallowed so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (interstitialAd != null) {
				interstitialAd.destroy();
			}
			isStop = true;
			if (asynScroll != null) {
				asynScroll.cancel(true);
				asynScroll = null;
			}
			// a recording still running gives the microphone back
			if (myAudioRecorder != null) {
				stopRecord();
			}

			if (ytp != null) {
				ytp.release();
				ytp = null;

			}

			if (textToSpeech != null) {
				textToSpeech.stop();
				textToSpeech.shutdown();
			}
			View mView = this.findViewById(android.R.id.content);
			if (mView != null) {
				KunKunUtils.nullViewDrawablesRecursive(mView);
			}
		} catch (Exception e) {
		}
		super.onDestroy();

	}

	/**
	 * The type of extraData depends on the action: an Integer position for codes 0 to 4, a Bundle
	 * for translate and language choice, a Line for practice, and a String for speak, word taps
	 * and pronunciation.
	 */
	@Override
	public void onDialogListener(int action, int id, Object extraData) {
		switch (action) {
		case ACTION_LISTEN_ONE_TRACK:
			playVideoAtPosition(ACTION_LISTEN_ONE_TRACK, ((Integer) extraData).intValue());
			KunKunUtils.logFBAnalytic(this, "Listen");
			break;
		case ACTION_RECORD_ONE_TRACK:

			// Pausing is posted to handle while recording starts at once.
			handle.sendEmptyMessage(PAUSE_VIDEO_RECORD);
			recordMeAtPosition(((Integer) extraData).intValue());
			KunKunUtils.logFBAnalytic(this, "Record");
			break;
		case ACTION_STOP_ONE_TRACK:

			stopRecord();
			break;
		case ACTION_PLAY_ONE_TRACK:

			playAudioRecorded(((Integer) extraData).intValue());
			break;
		case ACTION_DELETE_ONE_TRACK:
			deleteAudioRecorded(((Integer) extraData).intValue());
			break;
		case ACTION_TRANS:
			KunKunUtils.logFBAnalytic(this, "Translate");
			if (ytp != null) {
				ytp.pause();
			}

			showInterstitialAds();
			String lang_trans = (String) KunKunUtils.getValuePreference(
					"lang_trans", "");
			// With no target language saved, the dialog receives ACTION_CHOOSE_LANGUAGE and the
			// bundle, matching the case below that translates a Bundle.
			if (StringUtil.isNullOrEmpty(lang_trans)) {
				KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE,
						ACTION_CHOOSE_LANGUAGE, extraData);
			} else {
				translateText((Bundle) extraData);
			}
			break;
		case ACTION_PRACTICE_LISTENING:
			KunKunUtils.logFBAnalytic(this, "Practice Listening");
			if (ytp != null) {
				ytp.pause();
			}
			// Practice hides the list, the notes and the practice button; ACTION_SHOW_LIST_SUB
			// shows them again.
			practiceListening.setVisibility(View.VISIBLE);
			sv_Notes.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			imPracticeListen.setVisibility(View.GONE);
			Line line = (Line) extraData;
			practiceListening.updateData(line);
			practiceListening.setGridHints(textTract.listWords());
			showInterstitialAds();

			break;
		case CLICK_WORD_FOR_TRANSLATE:
		    if (ytp != null) {
                ytp.pause();
            }
		    // The tapped word serves as both the text to translate and the saved key.
		    Bundle args=new Bundle();
			args.putString("text_to_translate", (String) extraData);
			args.putString("sub_position", (String) extraData);
			String lang = (String) KunKunUtils.getValuePreference(
					"lang_trans", "");
			if (StringUtil.isNullOrEmpty(lang)) {
				KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE,
						ACTION_CHOOSE_LANGUAGE, args);
			}
			else{
				translateText(args);
			}
		break;
		case ACTION_SPEAK:
			KunKunUtils.logFBAnalytic(this, "Speak");
			if (ytp != null) {
				ytp.pause();
			}
			String strRemove = KunKunUtils.removeQuotes((String) extraData);
			promptSpeechInput(strRemove);

			break;
		case ACTION_DISMISS_POPUP:
			if (popupMessage != null) {
				popupMessage.dismiss();
			}
			showInterstitialAds();
			break;
		case ACTION_CHOOSE_LANGUAGE:
			translateText((Bundle) extraData);
			break;
		case ACTION_SHOW_LIST_SUB:
			 practiceListening.setVisibility(View.GONE);
			 sv_Notes.setVisibility(View.GONE);
			 listView.setVisibility(View.VISIBLE);
			imPracticeListen.setVisibility(View.VISIBLE);
			break;	
		case SpeakingResultView.ON_TAB_WORD:
			playPronunciation((String) extraData);
			break;
		default:
		}

	}

	private PopupWindow popupMessage;

	/**
	 * Showing google speech input dialog
	 * */
	public void promptSpeechInput(String represent) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
				"en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");

		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, represent);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);
		videoSubItem = represent;
		KunKunLog.e(KunKunLog.LOG_TAG, " promptSpeechInput video " + videoSubItem);
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void playOnlyItem(int i) {
	}

	/**
	 * videoDTO.note always takes result, but the row is saved only when result is neither empty
	 * nor the take_note placeholder. The toast appears only when result differs from the shown
	 * note.
	 */
	protected void saveNote(final String result) {
		try {
			KunKunUtils.logFBAnalytic(this, "SaveNote");
			Dao<VideoDTO, String> videoDAO = UserDatabaseHelper.getInstance(this)
					.getVideoDTODao();
			if (videoDAO != null) {
				videoDTO.note = result;
				if (!"".equals(videoDTO.note)
						&& !(StringUtil.getString(R.string.take_note)
								.equals(videoDTO.note))) {
					videoDAO.createOrUpdate(videoDTO);
					if(!result.equals(myTV.getText().toString())){
						Toast.makeText(this, StringUtil.getString(R.string.mess_save_note), Toast.LENGTH_LONG).show();
					}
					
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	protected void saveTranslateText(TranslateDTO translateDTO) {
		try {
			Dao<TranslateDTO, String> translateDAO = UserDatabaseHelper
					.getInstance(this).getTranslateDTODao();
			if (translateDAO != null) {
				translateDAO.createOrUpdate(translateDTO);

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The note line is added to the shared message only for a real note, not an empty one or the
	 * placeholder.
	 */
	protected void shareVideos() {
		KunKunUtils.logFBAnalytic(this, "shareVideos");
		final String taken = myTV.getText().toString();
		String takenStr = "";
		if (!"".equals(taken)
				&& !(StringUtil.getString(R.string.take_note).equals(taken))) {
			takenStr = "Take note:" + taken + "\n";
		}
		String link = "https://www.youtube.com/watch?v=" + videoDTO.videoId;
		String message = "App Name:" + StringUtil.getString(R.string.app_name)
				+ "\nLink download: https://play.google.com/store/apps/details?id=com.draledex"
				+ "\nVideo title:" + videoDTO.title + "\n"
				+ takenStr + link;
		FacebookUtils.shareVideo(message);
	}

	/**
	 * SHOW_CAPTION and SHOW_NOTES swap the list and the notes and show or hide the auto-scroll
	 * button; the other ids start their own actions.
	 */
	protected void showViewVisible(int whichView) {
		if (whichView == SHOW_CAPTION) {
			listView.setVisibility(View.VISIBLE);
			sv_Notes.setVisibility(View.GONE);
			imAutoScroll.setVisibility(View.VISIBLE);
		} else if (whichView == SHOW_NOTES) {
			listView.setVisibility(View.GONE);
			sv_Notes.setVisibility(View.VISIBLE);
			imAutoScroll.setVisibility(View.GONE);
		} else if (whichView == SHARE) {
			shareVideos();
		} else if (whichView == ADD_FAVORITE) {
			addFavoriteVideo();
		} else if (whichView == SHARE_GROUP) {

		} else if (whichView == MY_WORDS) {
			Intent intent = new Intent(YoutubeActivity.this, YourWordActivity.class);
			startActivity(intent);

		}
	}

}
