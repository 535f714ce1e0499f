/*
 * Plays the video passed in the launching intent's extras under "videoDTO" and adds study tools
 * around it: a tappable transcript, a note for each video, a voice recording and text-to-speech.
 * Data requests go out as ActionEvent objects to FilmController. Results come back through
 * handleModelViewEvent or handleErrorModelViewEvent, which fill the transcript, start the parent's
 * auto-scroll task or show a translation popup. The parent class owns the player, textTrack and
 * the scroll task, and updateScrollSubtitle redraws the transcript at the task's highlighted line.
 * Notes and translations are stored through ORMLite DAOs, and onDestroy marks the video learned
 * once enough has been watched.
 */
package com.draledex.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.RecordUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewLongClickable;
import com.draledex.view.cell.PopUpTranslateView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Locale;

public class YTBAnswersActivity extends YouTubeFailureRecoveryActivity implements
		OnSubtitleActionListener, OnClickListener, OnDialogControlListener {
	private static final int ADD_FAVORITE = 3;
	private static final int MY_WORDS = 5;
	private static final int SHARE = 2;

	private static final int SHARE_GROUP = 4;
	/**
	 * Set in onCreate; onDestroy marks the video learned if more than 10000 ms have passed since
	 * then.
	 */
	private long beginTime;
	private ImageView imBack;
	private ImageView imMenu;
	private TextView txtTitle;
	private TextToSpeech textToSpeech;

	private Button btnRecord;
	private Button btnDelete;
	private RecordUtils recordUtils;

	// Take Note
	private TextView myTV;
	/**
	 * Flips between myTV, which shows the saved note, and the editor; addNoteClick decides what to
	 * do by which child is current after showNext.
	 */
	private ViewSwitcher switcher;
	private EditText edNote;
	private Button btnSave;
	private Button btnCancel;
	private LinearLayout lnSave;
	private ScrollView sv_Notes;
	private TextViewLongClickable tvTranscript;
	private TextView tvTitleTranscript;
	private TextView tvQuestions;
	private PopUpTranslateView popupTranslateView;

	private String oldMes;
	private QuickAction quickAction;

	/**
	 * Grows by one on each updateScrollSubtitle call; a value above 5 at onDestroy marks the video
	 * learned however short the visit was.
	 */
	private int numSentenceListened;

	/**
	 * Runs from onDestroy. The player is released and set to null, so later player callbacks and
	 * the null checks elsewhere skip it; a recording or its playback is stopped and released. The
	 * subtitle list is cleared before textTrack is dropped.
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

		// textToSpeech exists only when onCreate found a videoDTO in the extras, hence the null
		// check; recordUtils below is always created in onCreate.
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		recordUtils.stopRecord();
		recordUtils.stopPlayingAudio();

		if (textTrack != null) {
			textTrack.getSubs().clear();
			textTrack = null;
		}
		if (tvTranscript != null) {
			tvTranscript = null;
		}
		View view = findViewById(R.id.content);
		if (view != null)
			KunKunUtils.nullViewDrawablesRecursive(view);

		System.gc();
		System.runFinalization();
	}

	/**
	 * Init view take note for user
	 */
	private void initFunctionTakenote() {
		sv_Notes = (ScrollView) findViewById(R.id.sv_notes);
		switcher = (ViewSwitcher) findViewById(R.id.my_switcher);
		myTV = (TextView) findViewById(R.id.clickable_text_view);
		// Tapping the note flips to the editor, and on that path addNoteClick ignores its
		// argument, so an empty string is enough.
		myTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addNoteClick("");
			}
		});
		edNote = (EditText) findViewById(R.id.edNote);
		lnSave = (LinearLayout) findViewById(R.id.lnSave);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save flips back to myTV, and addNoteClick stores the edited text before showing
				// it.
				addNoteClick(edNote.getText().toString());
			}
		});
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel passes myTV's own text, so saveNote sees no change and writes nothing;
				// the shown note stays as it was.
				addNoteClick(myTV.getText().toString());
			}
		});

		tvTitleTranscript = (TextView) findViewById(R.id.tvTitleTranscript);
		// Header tap toggles the transcript: hidden shows the collapse icon, visible shows the
		// expand icon.
		tvTitleTranscript.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvTranscript.getVisibility() == View.VISIBLE) {
					tvTranscript.setVisibility(View.GONE);
					tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.collapse),
							null, null, null);
				} else {
					tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.expand),
							null, null, null);
					tvTranscript.setVisibility(View.VISIBLE);
				}
			}
		});

		tvTranscript = (TextViewLongClickable) findViewById(R.id.tvTranscript);
		KunKunUtils.setTypeFace(this, tvTranscript);
		// Starts with the expand icon, the one the toggle uses while the transcript is visible.
		tvTitleTranscript.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.expand), null, null, null);
		popupTranslateView = (PopUpTranslateView) findViewById(R.id.popup_translate);
		popupTranslateView.setListener(this);
		sv_Notes.setBackgroundColor(getResources()
				.getColor(R.color.little_white));
		tvTranscript.setTextColor(getResources().getColor(
				R.color.TEXT_COLOR_DEFAULT));
	}

	/**
	 * Wires the record and delete buttons. If a recording already exists for this videoId, the
	 * button starts in the play state, blue, with delete shown, which is the same state onClick
	 * reaches after a stop.
	 */
	private void initQuestion() {
		KunKunUtils.setTypeFace(this,
				tvQuestions = (TextView) findViewById(R.id.tvQuestions));
		KunKunUtils.setColorButtonOval((btnRecord = (Button) findViewById(R.id.btnRecord)), getResources().getColor(R.color.fbutton_color_yellow));
		btnRecord.setOnClickListener(this);
		(btnDelete = (Button) findViewById(R.id.btnDelete))
				.setOnClickListener(this);
		if (recordUtils.checkFileRecord(videoDTO.videoId)) {
			btnRecord.setText(getResources().getString(R.string.play));
			KunKunUtils.setColorButtonOval(btnRecord, getResources().getColor(R.color.blue_heavy));
			btnDelete.setVisibility(View.VISIBLE);
		}
	}

	private void initTextToSpeech() {
		// Setup is asynchronous; the UK locale is set in the callback only when the status is not
		// ERROR.
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							textToSpeech.setLanguage(Locale.UK);
						}
					}
				});
	}

	/**
	 * Looks up the stored row for this videoId and shows its note in myTV; with no row or an empty
	 * note, myTV keeps its current text. SQL errors are only logged.
	 */
	private void loadNoteData() {
		try {
			Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(
					getApplicationContext()).getVideoDTODao();
			if (videoDao != null) {
				VideoDTO dto = videoDao.queryBuilder().where()
						.eq("videoId", videoDTO.videoId).queryForFirst();

				if (dto != null) {
					String myNote = dto.note;
					if (!StringUtil.isNullOrEmpty(myNote))
						myTV.setText(myNote);

				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent errorEvent) {
		try {
			int action = errorEvent.getActionEvent().action;
			// 33: subtitle request
			if (action == 33) {
				tvTitleTranscript.setVisibility(View.GONE);
				tvTranscript.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks FilmController for this video's subtitles; the answer arrives as action 33 in
	 * handleModelViewEvent, or in handleErrorModelViewEvent on failure.
	 */
	private void loadSubtitle() {
		ActionEvent nEvent = new ActionEvent();
		nEvent.action = 33;
		nEvent.sender = this;
		nEvent.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(nEvent);
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		try {
			final ActionEvent nEvent = modelEvent.getActionEvent();
			// 41: text translation, 33: subtitle
			if (nEvent.action == 41){
				// modelData is the translated string, and the Bundle built in onActionClick
				// supplies the id and the source text.
				String mData = (String) modelEvent.getModelData();
				TranslateDTO translateDTO = new TranslateDTO();

				Bundle transBundle = (Bundle) nEvent.viewData;
				String sentenceId = transBundle
						.getString("id_word_translte");
				translateDTO.id = sentenceId;
				translateDTO.text = transBundle
						.getString("text_to_translate");
				translateDTO.text_trans = mData;
				// The target language comes from the "lang_trans" preference, with an empty string
				// when it is unset.
				String lang = (String) KunKunUtils.getValuePreference(
						"lang_trans", "");
				translateDTO.lang = lang;
				popupTranslateView.showDataTranslate(
						YTBAnswersActivity.this.videoDTO.videoId,
						translateDTO.text, translateDTO.text_trans);

				saveTranslate(translateDTO);
			}else if (nEvent.action == 33) {
				// Replaces the parent's textTrack, which onPlaying and executeAsynTask read. A
				// null result still makes the views visible but loads no text.
				textTrack = (TextTrackImpl) modelEvent.getModelData();
				tvTitleTranscript.setVisibility(View.VISIBLE);
				tvTranscript.setVisibility(View.VISIBLE);
				if (textTrack != null) {
					KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE loaded listview " + textTrack.getSubs().size());
					updateTranscript(textTrack, 0);

					if (!videoDTO.truesubs)
						showDialogAutoCaption();

					// If the player is already set up, scrolling starts now; otherwise onPlaying
					// starts it once textTrack has subtitles.
					if (youTubePlayer != null) {
						KunKunLog.e(KunKunLog.LOG_TAG, "GET_SUBTITLE asyn begin ");
						executeAsynTask();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * on trigger when user click save note
	 */
	public void addNoteClick(String textNote) {
		// If the second is active, show the first, otherwise second page
		switcher.showNext();

		// Save the contents edittext when click show myTextView (save note)
		// otherwise, show the edittext, set text of myTextView to edittext
		if (switcher.getCurrentView() == myTV) {
			saveNote(textNote);
			myTV.setText(textNote);
			lnSave.setVisibility(View.GONE);
		} else {
			lnSave.setVisibility(View.VISIBLE);
			// The hint text is never copied into the editor, so a first note starts empty.
			if (myTV.getText().toString()
					.equals(getResources().getString(R.string.hint_take_note)))
				edNote.getText().clear();
			else
				edNote.setText(myTV.getText().toString());
		}
	}

	/**
	 * Writes only when the note is non-empty, differs from the hint and differs from myTV's
	 * current text. Callers must therefore call this before updating myTV, as addNoteClick does;
	 * otherwise the last check always fails.
	 */
	protected void saveNote(String newNote) {
		try {

			KunKunUtils.logFBAnalytic(this, "SaveNote");

			Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(
					getApplicationContext()).getVideoDTODao();

			if (videoDao != null) {
				// videoDTO.note changes in memory even when the database write below is skipped.
				videoDTO.note = newNote;
				if (!StringUtil.isNullOrEmpty(newNote)
						&& !StringUtil.getString(R.string.hint_take_note)
								.equals(videoDTO.note)
						&& !newNote.equals(myTV.getText().toString())) {
					// A stored video keeps its other columns, such as learned marks and favourite.
					VideoDTO stored = videoDao.queryForId(videoDTO.videoId);
					if (stored != null) {
						stored.note = newNote;
						videoDao.update(stored);
					} else {
						// With no stored row, the whole videoDTO taken from the intent is
						// inserted.
						videoDao.create(videoDTO);
					}
					Toast.makeText(this,
							StringUtil.getString(R.string.note_success),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts or updates the translation row; SQL failures are only logged.
	 */
	protected void saveTranslate(TranslateDTO dto) {
		try {
			Dao<TranslateDTO, String> tranDao = UserDatabaseHelper
					.getInstance(getApplicationContext()).getTranslateDTODao();

			if (tranDao != null) {
				tranDao.createOrUpdate(dto);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActionClick(int actionParent, Object data) {
		// 4: translate, 17: pronounce
		if (actionParent == 4){
			// The video pauses before the translation is requested.
			if (youTubePlayer != null){
				youTubePlayer.pause();
			}
			
			Bundle bundle =  new Bundle();
			bundle.putString("text_to_translate", (String) data);
			bundle.putString("id_word_translte", (String) data);
			String lang = (String) KunKunUtils.getValuePreference("lang_trans","");
			// With no target language saved, showChooseLangDialog receives the bundle instead of a
			// translation request; onDialogListener sends a Bundle it receives with action 9 to
			// translateText.
			if (StringUtil.isNullOrEmpty(lang)) {
				KunKunUtils.showChooseLangDialog(this,
						9,
						9, bundle);
			} else {
				translateText(bundle);
			}
		} else if(actionParent == 17){
			playPronunciation((String) data);
		}
	}

	private void playPronunciation(String word){
		// QUEUE_FLUSH drops any utterance still playing, so quick taps speak only the latest word.
		textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	private void translateText(Bundle myData){
		// The 41 result arrives through handleModelViewEvent, which shows the popup.
		ActionEvent event = new ActionEvent();
		event.action = 41;
		event.sender = this;
		event.viewData = myData;
		FilmController.getInstance().handleViewEvent(event);
	}
	
	/**
	 * Rebuilds the whole transcript with highLightLine marked, then rebinds word taps with 4, the
	 * value onActionClick treats as translate.
	 */
	private void updateTranscript(TextTrackImpl textTrack, int highLightLine) {
		SpannableStringBuilder build = textTrack
				.getTranscript(highLightLine);
		tvTranscript.setText(build);
		tvTranscript.initOnTabWord(this, 4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.youtube_answer);

		 beginTime  = System.currentTimeMillis();
		// Created before the extras check because destroyVariable uses recordUtils without a null
		// check.
		recordUtils = new RecordUtils(YTBAnswersActivity.this);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			// Every setup step below needs videoDTO; without it the layout shows no player or
			// data.
			videoDTO = (VideoDTO) bundle.getSerializable("videoDTO");

			if (videoDTO != null) {
				initTextToSpeech();
				// initFunctionTakenote runs before loadNoteData and loadSubtitle because both
				// write into the views it looks up.
				initYouTubePlayer();
				initQuestion();
				initFunctionTakenote();
				loadNoteData();
				loadSubtitle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Example: a 12 s visit with no sentences counts, and so does a 4 s visit with 6 highlight
		// updates.
		if (numSentenceListened > 5
				|| (System.currentTimeMillis() - beginTime) > 10000L) {
			UserDatabaseHelper.getInstance(getApplicationContext())
					.updateLearnedVideo(videoDTO, "T", 1);
		}
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		// destroyVariable runs before super.onDestroy, which stops the scroll task and quits its
		// thread.
		destroyVariable();
		super.onDestroy();
	}

	@Override
	public void onDialogListener(int action, int requestCode, Object data) {
		if (action == 9) {
			translateText((Bundle) data);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == btnRecord) {
				if (youTubePlayer != null)
					youTubePlayer.pause();
				// The button label holds the state. Record becomes stop only if recordAudio
				// succeeds, stop becomes play after the recording ends, and play replays the file.
				// Because the comparison uses the resource strings, those strings must stay
				// distinct.
				String currentStatus = btnRecord.getText().toString();
				if (getResources().getString(R.string.record).equals(currentStatus)) {
					if (recordUtils.recordAudio(YTBAnswersActivity.this.videoDTO.videoId)) {
						btnRecord.setText(getResources().getString(R.string.stop));
						KunKunUtils.setColorButtonOval(btnRecord, getResources().getColor(R.color.fbutton_color_orange_white));
					}
				} else if (getResources().getString(R.string.stop).equals(currentStatus)) {
					recordUtils.stopRecord();
					btnRecord.setText(getResources().getString(R.string.play));
					KunKunUtils.setColorButtonOval(btnRecord, getResources().getColor(R.color.blue_heavy));
					btnDelete.setVisibility(View.VISIBLE);
				} else if (getResources().getString(R.string.play).equals(currentStatus)) {
					recordUtils.playAudioRecorded(YTBAnswersActivity.this.videoDTO.videoId);
				}
			} else if (v == btnDelete) {
				// Playback stops before the file is deleted, then the button goes back to the
				// yellow record state.
				recordUtils.stopPlayingAudio();
				recordUtils.deleteAudioRecorded(YTBAnswersActivity.this.videoDTO.videoId);
				btnDelete.setVisibility(View.GONE);
				KunKunUtils.setColorButtonOval(btnRecord, getResources().getColor(R.color.fbutton_color_yellow));
				btnRecord.setText(getResources().getString(R.string.record));
			}
		} catch (Exception e) {

		}
	}

	private void showDialogAutoCaption() {
		// After the first display the preference flag is stored, so the dialog is not shown again.
		if (!videoDTO.truesubs && !(Boolean) KunKunUtils.getValuePreference("is_showed_auto_caption", false)) {
			KunKunUtils.showDialog(this, getString(R.string.display_caption), "Ok");
			KunKunUtils.putValuePreference("is_showed_auto_caption", true);
		}
	}

	@Override
	public void updateScrollSubtitle() {
		// Each call counts one sentence toward the learned check in onDestroy and redraws the
		// transcript at autoScroll's highlighted line.
		numSentenceListened++;
		 updateTranscript(textTrack, autoScroll.getPosHighlighted());
	}
}
