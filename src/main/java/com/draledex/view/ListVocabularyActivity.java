/*
 * Shows the vocabulary saved for one video and lets the user hear, speak, bookmark and translate
 * each word. Words come first from the local database. When five or fewer are stored, a request
 * goes to FilmController and the reply arrives through handleModelViewEvent or
 * handleErrorModelViewEvent. One list is shared with the adapter, so each change to it is followed
 * by notifyDataSetChanged. Speech practice runs in two steps: onClickRecord remembers the row and
 * starts the recognizer, and onActivityResult grades the returned candidates against that
 * remembered row.
 */
package com.draledex.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.adapter.VocabularyAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogAddWord;
import com.draledex.utils.dialog.DialogResult;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ListVocabularyActivity extends BaseActivity implements View.OnClickListener, AdListener,
		DialogAddWord.OnclickActionPositive, OnDialogControlListener, AdapterView.OnItemLongClickListener,
		VocabularyAdapter.OnClickListener {

	/**
	 * The recognizer is asked for up to three candidates, and all of them are passed on to
	 * VocabularyDTO.checkCorrect.
	 */
	private static final int MAX_RESULT = 3;
	private static final int RESULT_SPEECH = 102;
	private static final int ACTION_CHOOSE_LANGUAGE = 9;
	private VideoDTO videoDTO;
	private ListView listview;
	private VocabularyAdapter vocAdapter;
	/**
	 * This same list instance is handed to the adapter, so rows added or changed here appear after
	 * notifyDataSetChanged. Rows are held as Object and cast to VocabularyDTO on every read.
	 */
	private List<Object> listVocabularyDTO = new ArrayList<Object>();
	private NativeAd listNativeAd;
	/**
	 * The row whose pronunciation is being recorded; it is set in onClickRecord and read when the
	 * recognizer returns.
	 */
	private VocabularyDTO vocabularyDTOCurrent;
	private DialogResult dialogResult;
	private Button btnBookMarkAll;
	private TextView tvNoBookmark;
	private TextToSpeech textToSpeech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_vocabulary);
		initHeader();
		bindingControl();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			videoDTO = (VideoDTO) b.getSerializable("videoDTO");
			if (videoDTO != null) {
				initTextToSpeech();
				loadListVocabulary();
				initNativeAds();
			}
		}
		// The list was filled synchronously from the database just above, so a saved index maps
		// back to its row. A value of -1, or an index beyond the rows loaded so far (such as one
		// that only a later network reply would fill), leaves no current row.
		int position = savedInstanceState == null ? -1 : savedInstanceState.getInt("position_record", -1);
		if (position >= 0 && position < listVocabularyDTO.size()) {
			vocabularyDTOCurrent = (VocabularyDTO) listVocabularyDTO.get(position);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The row being spoken is kept, so a recreated screen grades the recognizer's answer.
		outState.putInt("position_record", listVocabularyDTO.indexOf(vocabularyDTOCurrent));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The engine exists only when a video was passed in; stop then shutdown releases it.
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	private void bindingControl() {
		dialogResult = new DialogResult(this);
		vocAdapter = new VocabularyAdapter(this, listVocabularyDTO);
		listview = (ListView) findViewById(R.id.lvMyVocabulary);
		listview.setAdapter(vocAdapter);
		listview.setOnItemLongClickListener(this);
		btnBookMarkAll = (Button) findViewById(R.id.btn_bookmark_all);
		btnBookMarkAll.setText(getResources().getString(R.string.bookmark_all));
		Button btnPlay = (Button) findViewById(R.id.btn_play_game);
		tvNoBookmark = (TextView) findViewById(R.id.tv_no_bookmark);

		btnBookMarkAll.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
	}

	private void startActivityYourWord() {
		Intent intent = new Intent(this, YourWordActivity.class);
		startActivity(intent);

	}

	/**
	 * call back from speech handler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SPEECH: {
			// A cancelled or empty recognition leaves the stars and the list untouched.
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				checkCorrectAnswer(vocabularyDTOCurrent, text);
				updateViewAdapter(1);
			}
			break;
		}
		}
	}

	/**
	 * Returns the new star count only when grading raised it, and only then writes the row to the
	 * database. For example, 1 star becoming 2 returns 2, while an unchanged or lower count
	 * returns 0 and nothing is saved.
	 */
	public int checkCorrectAnswer(VocabularyDTO dto, List<String> answers) {
		int oldStar = dto.getStar();
		dto.checkCorrect(answers);
		if (oldStar < dto.getStar()) {
			UserDatabaseHelper.getInstance(this).updateVocabularyDTO(dto);
			return dto.getStar();
		}

		return 0;
	}

	private void startActivityPlayGame() {
		// The games load the video's saved words and need at least 5, so with 4 or fewer saved
		// only a message shows.
		if (UserDatabaseHelper.getInstance(this).getListWordsByVideoId(videoDTO.videoId).size() < 5) {
			Toast.makeText(this, R.string.message_can_not_play_game, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, GameActivity.class);
		Bundle b = new Bundle();
		b.putString("video_id", videoDTO.videoId);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * The button label doubles as the toggle state. While it reads bookmark_all, every row is
	 * bookmarked and saved and the label flips to un_bookmark_all; otherwise every bookmark is
	 * removed. Each row is saved individually.
	 */
	private void bookmarkAllVocabulary() {
		boolean isBookmark = getResources().getString(R.string.bookmark_all)
				.equals(btnBookMarkAll.getText().toString());
		if (isBookmark) {
			btnBookMarkAll.setText(getResources().getString(R.string.un_bookmark_all));
			for (int i = 0; i < listVocabularyDTO.size(); i++) {
				VocabularyDTO dto = (VocabularyDTO) listVocabularyDTO.get(i);
				dto.bookMarkLesson();
				UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(dto);
			}
		} else {
			btnBookMarkAll.setText(getResources().getString(R.string.bookmark_all));
			for (int i = 0; i < listVocabularyDTO.size(); i++) {
				VocabularyDTO dto = (VocabularyDTO) listVocabularyDTO.get(i);
				dto.removeBookMark();
				UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(dto);
			}
		}
		vocAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imBack:
			finish();
			break;
		case R.id.imReport:
			showDialogResult();
			break;
		case R.id.btn_play_game:
			startActivityPlayGame();
			break;
		case R.id.btn_bookmark_all:
			bookmarkAllVocabulary();
			break;
		case R.id.imYourWord:
			startActivityYourWord();
			break;
		default:
			break;
		}
	}

	/**
	 * The average uses integer division. Stars of 3, 0 and 2 give 5 / 3 = 1, with 2 rows
	 * remembered (star above 0) and 1 not. An empty list skips the division and reports all zeros.
	 */
	public void showDialogResult() {
		int totalStar = 0;
		int rememberWord = 0;
		int unRememberWord = 0;

		if (listVocabularyDTO.size() > 0) {
			for (int i = 0; i < listVocabularyDTO.size(); i++) {
				VocabularyDTO dto = (VocabularyDTO) listVocabularyDTO.get(i);
				totalStar += dto.getStar();
				if (dto.getStar() > 0) {
					rememberWord++;
				} else {
					unRememberWord++;
				}

			}

			totalStar = totalStar / listVocabularyDTO.size();
		}

		dialogResult.setResult(totalStar, rememberWord, unRememberWord);
		dialogResult.showDialog();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Each loaded native ad is handed to the adapter.
		NativeAd nativeAd = (NativeAd) ad;
		vocAdapter.addNativeAd(nativeAd);
	}

	void initHeader() {
		ImageView imBack = (ImageView) findViewById(R.id.imBack);
		imBack.setOnClickListener(this);
		ImageView imReport = (ImageView) findViewById(R.id.imReport);
		imReport.setOnClickListener(this);

		ImageView imYourWord = (ImageView) findViewById(R.id.imYourWord);
		imYourWord.setOnClickListener(this);
	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	/**
	 * Handle callback for VocabularyAdapter
	 */
	@Override
	public void onClickAudioPlay(int pos) {
		VocabularyDTO dto = (VocabularyDTO) listVocabularyDTO.get(pos);
		// A word with a stored audio path plays that file; any other word is spoken by
		// text-to-speech.
		if (StringUtil.isNullOrEmpty(dto.getAudio())) {
			playPronunciation(dto.getWord());
		} else {
			HandleAudio.getIns().playMedia(dto.getAudio(), null);
		}

	}

	@Override
	public void onClickBookmark(int pos) {
		VocabularyDTO dto = (VocabularyDTO) listVocabularyDTO.get(pos);
	// Rows already flagged by isBookMarkWord take bookMarkVocGame and the others take
	// bookMarkLesson. Either way the row is saved and the list is redrawn.
	if(dto.isBookMarkWord()){
		dto.bookMarkVocGame();
	}else{
		dto.bookMarkLesson();
	}
		UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(dto);
		updateViewAdapter(2);
	}

	@Override
	public void onClickRecord(int pos) {
		// The row is stored before launching because the answer comes back later in
		// onActivityResult. The prompt shows the word, and recognition is limited to US English.
		vocabularyDTOCurrent = (VocabularyDTO) listVocabularyDTO.get(pos);
		Intent intSpeech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intSpeech.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
		intSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
		intSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intSpeech.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
		intSpeech.putExtra(RecognizerIntent.EXTRA_PROMPT, vocabularyDTOCurrent.getWord());
		intSpeech.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);
		try {
			startActivityForResult(intSpeech, RESULT_SPEECH);
		} catch (ActivityNotFoundException a) {
			// With no recognizer installed only a toast shows, and the current row stays set.
			Toast.makeText(getApplicationContext(), R.string.devices_dont_support, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// consume long clicks on list items
		return true;
	}

	/**
	 * The action number only labels the log line. The empty-state text shows whenever the list is
	 * empty.
	 */
	public void updateViewAdapter(int action) {
		KunKunLog.e(KunKunLog.LOG_TAG, " updateViewAdapter " + action);
		vocAdapter.notifyDataSetChanged();
		tvNoBookmark.setVisibility(listVocabularyDTO.size() == 0 ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	@Override
	public boolean saveWord(String original, String meaning) {
		// A word added through the dialog is bookmarked, saved and appended to the shown list; the
		// method returns true in every case.
		VocabularyDTO dto = new VocabularyDTO();
		dto.setWord(original);
		dto.short_mean = meaning;
		dto.bookMarkLesson();
		UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(dto);
		listVocabularyDTO.add(dto);
		updateViewAdapter(3);
		return true;
	}

	public void loadFavoriteWords() {

		// This is the fallback when fetching words for the video fails. Bookmarked words are shown
		// in random order with a new adapter, and when there are none an error message takes the
		// empty-state slot.
		List<Object> wordBookmark = UserDatabaseHelper.getInstance(this).getAllWordBookmark();

		Collections.shuffle(wordBookmark);
		listVocabularyDTO.addAll(wordBookmark);
		for (int i = 0; i < wordBookmark.size(); i++) {
			VocabularyDTO dto = (VocabularyDTO) wordBookmark.get(i);
			if (!listVocabularyDTO.contains(dto)) {
				listVocabularyDTO.add(dto);
			}
		}
		vocAdapter = new VocabularyAdapter(this, listVocabularyDTO);
		listview.setAdapter(vocAdapter);
		if (listVocabularyDTO.size() == 0) {
			tvNoBookmark.setVisibility(View.VISIBLE);
			tvNoBookmark.setText(getResources().getString(R.string.error_loading_vocabulary));
		} else {
			tvNoBookmark.setVisibility(View.GONE);
		}

	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		try {
			// Action 50 is the word fetch started by loadListVocabulary and 41 is the translation
			// sent by translateText. Any exception while handling is printed and otherwise
			// ignored.
			int action = modelEvent.getActionEvent().action;
			switch (action) {
			case 50:
				loadFavoriteWords();
				break;
			case 41:
				Toast.makeText(getBaseContext(), modelEvent.getModelMessage(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		try {
			ActionEvent actionEvent = modelEvent.getActionEvent();
			switch (actionEvent.action) {
			case 50:
				// Surviving fetched words are written to the database and then appended to the
				// list.
				List<VocabularyDTO> listFavoriteWords = (List<VocabularyDTO>) modelEvent.getModelData();
				if (listFavoriteWords.size() != 0) {
					// Words stored for this video are listed already: their fetched copies are
					// dropped, so they are not shown twice and their bookmarks are not overwritten.
					for (Object kept : listVocabularyDTO) {
						// Removal walks backwards so deleting index i does not shift the next
						// element to be checked. For example, with words a, b, b, removing index 2
						// and then index 1 leaves only a.
						for (int i = listFavoriteWords.size() - 1; i >= 0; i--) {
							if (listFavoriteWords.get(i).getWord().equals(((VocabularyDTO) kept).getWord())) {
								listFavoriteWords.remove(i);
							}
						}
					}
					UserDatabaseHelper.getInstance(this).insertMultiVocabularyDTO(listFavoriteWords);
					listVocabularyDTO.addAll(listFavoriteWords);
				}
				updateViewAdapter(4);

				break;
			case 41:
				// The request bundle carries the word as both id and text. Each row whose word
				// equals that text takes the translation and is saved, and then the translation is
				// stored together with the current language preference.
				String translate = (String) modelEvent.getModelData();
				TranslateDTO dtoTranslate = new TranslateDTO();
				Bundle b = (Bundle) actionEvent.viewData;
				dtoTranslate.id = b.getString("id_word_translte");
				dtoTranslate.text = b.getString("text_to_translate");

				dtoTranslate.text_trans = translate;
				dtoTranslate.lang = (String) KunKunUtils.getValuePreference("lang_trans", "");

				for (int i = 0; i < listVocabularyDTO.size(); i++) {
					VocabularyDTO dto = (VocabularyDTO) listVocabularyDTO.get(i);
					if (dto.getWord().equals(dtoTranslate.text)) {
						dto.setMean(dtoTranslate.text_trans);
						UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(dto);
					}
				}
				vocAdapter.notifyDataSetChanged();
				saveTranslate(dtoTranslate);
				break;
			default:
				break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadListVocabulary() {
		List<VocabularyDTO> listVocabulary = UserDatabaseHelper.getInstance(this).getListVocabularyDTO(
				videoDTO.videoId);

		if (listVocabularyDTO != null) {
			listVocabularyDTO.clear();
		}
		listVocabularyDTO.addAll(listVocabulary);

		// too few words stored locally: request more from the controller
		if (listVocabulary.size() <= 5) {
			ActionEvent actionEvent = new ActionEvent();
			actionEvent.action = 50;
			actionEvent.sender = this;
			actionEvent.viewData = videoDTO.videoId;
			FilmController.getInstance().handleViewEvent(actionEvent);
		} else {

			updateViewAdapter(5);
		}
	}

	private void playPronunciation(String text) {
		// QUEUE_FLUSH drops anything still being spoken before this text starts.
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Init text to speech
	 */
	private void initTextToSpeech() {
		textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				// US English is set only when the engine did not report an initialization error.
				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.US);
				}
			}
		});
	}

	private void initNativeAds() {
	}

	protected void saveTranslate(TranslateDTO dto) {
		try {
			Dao<TranslateDTO, String> dao = UserDatabaseHelper.getInstance(this).getTranslateDTODao();
			// The DAO may be null, in which case nothing is stored. createOrUpdate updates an
			// existing record with the same id instead of adding a second one.
			if (dao != null) {
				dao.createOrUpdate(dto);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The bundle goes to FilmController as action 41, and the translation comes back through
	 * handleModelViewEvent.
	 */
	private void translateText(Bundle b) {

		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 41;
		actionEvent.sender = this;
		actionEvent.viewData = b;
		FilmController.getInstance().handleViewEvent(actionEvent);

	}

	@Override
	public void onClickTranslate(int pos) {

		VocabularyDTO dto = (VocabularyDTO) listVocabularyDTO.get(pos);
		Bundle bundle = new Bundle();
		bundle.putString("text_to_translate", dto.getWord());
		bundle.putString("id_word_translte", dto.getWord());
		// With no target language saved yet, a chooser dialog opens with ACTION_CHOOSE_LANGUAGE as
		// its type. onDialogListener then sends the same bundle once a choice is made.
		String lang_trans = (String) KunKunUtils.getValuePreference("lang_trans", "");
		if (!StringUtil.isNullOrEmpty(lang_trans)) {
			translateText(bundle);
		} else {
			KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE, bundle);
		}
	}

	@Override
	public void onDialogListener(int type, int action, Object data) {
		if (type == ACTION_CHOOSE_LANGUAGE) {
			Bundle b = (Bundle) data;
			translateText(b);
		}
	}
	
	@Override
	public void finish() {
		// The calling screen receives RESULT_OK with the original intent on every close, including
		// the back icon.
		setResult(RESULT_OK, getIntent());
		super.finish();

	}
}
