/*
 * Shows the user's bookmarked vocabulary in a list and lets them add words, remove bookmarks, hear
 * words, translate them and practise pronunciation by speech recognition. The list from
 * UserDatabaseHelper is shared with VocabularyAdapter, so each change edits the database, then
 * listVocabularyDTO, then calls updateViewAdapter. Speech practice spans two callbacks:
 * onClickRecord stores the row in vocabularyDTOCurrent and launches the recognizer, and
 * onActivityResult grades the returned phrases against that row. Translation goes to
 * FilmController as action 41 and comes back through handleModelViewEvent or
 * handleErrorModelViewEvent. If no target language is stored, a chooser dialog runs first and
 * resumes through onDialogListener.
 */
package com.draledex.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.adapter.VocabularyAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogAddWord;
import com.draledex.utils.dialog.DialogMessage;
import com.draledex.utils.dialog.HandlerClickButton;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YourWordActivity extends BaseActivity implements View.OnClickListener, VocabularyAdapter.OnClickListener, DialogAddWord.OnclickActionPositive, AdListener {

    /**
     * Request code that ties the recognizer launch in onClickRecord to its result in
     * onActivityResult.
     */
    private static final int RESULT_SPEECH = 102;
    private final static int MAX_RESULT = 3;
    private final static int ACTION_CHOOSE_LANGUAGE = 0;
    private ListView listview;
    private VocabularyAdapter vocabularyAdapter;
    private List<Object> listVocabularyDTO;
    private VocabularyDTO vocabularyDTOCurrent;
    private NativeAd listNativeAd;
    private TextToSpeech textToSpeech;
    private TextView tvNoBookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_word);
        initHeader();
        bindingControl();
        initTextToSpeech();
        loadData();
        initNativeAds();
        // This restore runs after loadData, because the saved index is checked against the freshly
        // loaded list. A missing key or a stale index is discarded, leaving vocabularyDTOCurrent
        // null.
        int position = savedInstanceState == null ? -1 : savedInstanceState.getInt("position_record", -1);
        if (position >= 0 && position < listVocabularyDTO.size()) {
            vocabularyDTOCurrent = (VocabularyDTO) listVocabularyDTO.get(position);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // indexOf gives -1 when no row has been recorded or the recorded row has since left the
        // list, and onCreate ignores -1.
        super.onSaveInstanceState(outState);
        // The row being spoken is kept, so a recreated screen grades the recognizer's answer.
        outState.putInt("position_record", listVocabularyDTO.indexOf(vocabularyDTOCurrent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping and shutting down releases the speech engine bound in initTextToSpeech.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * The adapter wraps the same list object this activity edits, so later adds, removes and
     * clears show up after notifyDataSetChanged without rebuilding the adapter.
     */
    public void loadData() {
        listVocabularyDTO = UserDatabaseHelper.getInstance(this).getAllWordBookmark();
        vocabularyAdapter = new VocabularyAdapter(this, listVocabularyDTO);
        listview.setAdapter(vocabularyAdapter);
        updateViewAdapter();
    }

    public void updateViewAdapter() {
        vocabularyAdapter.notifyDataSetChanged();
        // The empty-state label shows only at size 0, so removing the last bookmark or clearing
        // all of them shows it again.
        tvNoBookmark.setVisibility(listVocabularyDTO.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // Every close through finish, including the imBack button, reports RESULT_OK along with
        // the intent that started this screen.
        setResult(Activity.RESULT_OK, getIntent());
        super.finish();
    }

    void initHeader() {
        findViewById(R.id.imBack).setOnClickListener(this);
        findViewById(R.id.imDelete).setOnClickListener(this);
    }

    private void bindingControl() {
        listview = (ListView) findViewById(R.id.lvMyVocabulary);
        Button btnAddWord = (Button) findViewById(R.id.btn_add_word);
        Button btnPlayGame = (Button) findViewById(R.id.btn_play_game);
        tvNoBookmark = (TextView) findViewById(R.id.tv_no_bookmark);

        btnAddWord.setOnClickListener(this);
        btnPlayGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imBack:
                finish();
                break;
            case R.id.btn_add_word:
                showDialogAddWord();
                break;
            case R.id.btn_play_game:
                startActivityPlayGame();
                break;
            case R.id.imDelete:
                showDialogConfirmDelete();
                break;
        }
    }

    @Override
    public void onClickBookmark(int position) {
        // The cast assumes the position addresses a VocabularyDTO in listVocabularyDTO.
        VocabularyDTO vocabularyDTO = (VocabularyDTO) listVocabularyDTO.get(position);

        // Unbookmarking also drops the row from the list, so later rows shift up one position.
        // Bookmarking keeps the row in place.
        if (vocabularyDTO.isBookMarkWord()) {
            vocabularyDTO.removeBookMark();
            UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(vocabularyDTO);
            listVocabularyDTO.remove(position);
        } else {
            vocabularyDTO.bookMarkLesson();
            UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(vocabularyDTO);
        }
        updateViewAdapter();
    }

    /**
     * Returns the new star count only when checkCorrect raised it, and only then writes to the
     * database. For example, going from 1 to 2 stars returns 2, while staying at 2 returns 0.
     */
    public int checkCorrectAnswer(VocabularyDTO vocabularyDTO, List<String> answers) {
        int exp = 0;
        int oldStar = vocabularyDTO.getStar();
        vocabularyDTO.checkCorrect(answers);
        if (oldStar < vocabularyDTO.getStar()) {
            UserDatabaseHelper.getInstance(this).updateVocabularyDTO(vocabularyDTO);
            exp = vocabularyDTO.getStar();
        }

        return exp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognizer returns a result code other than RESULT_OK, so nothing is graded.
        if (requestCode == RESULT_SPEECH && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // vocabularyDTOCurrent is the item set by the last onClickRecord. The result list
                // holds up to MAX_RESULT candidate phrases from the recognizer.
                checkCorrectAnswer(vocabularyDTOCurrent, results);
                updateViewAdapter();
            }
        }
    }

    @Override
    public void onClickRecord(int position) {
        // The row is stored before launching because the answer arrives later, in a separate
        // callback.
        this.vocabularyDTOCurrent = (VocabularyDTO) listVocabularyDTO.get(position);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // These extras pin recognition to US English whatever the device locale, and the prompt
        // shows the word to be spoken.
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, vocabularyDTOCurrent.getWord());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULT);

        try {
            startActivityForResult(intent, RESULT_SPEECH);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.devices_dont_support, Toast.LENGTH_SHORT).show();
        }
    }

    private void initNativeAds() {
    }

    @Override
    public void onAdClicked(Ad arg0) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        vocabularyAdapter.addNativeAd((NativeAd) ad);
    }

    @Override
    public void onError(Ad arg0, AdError arg1) {
    }

    @Override
    public void onLoggingImpression(Ad arg0) {
    }

    private void initTextToSpeech() {
        // Initialisation is asynchronous. US English is set in the callback, and only when the
        // status is not ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
    }

    @Override
    public void onClickAudioPlay(int position) {
        VocabularyDTO lector = (VocabularyDTO) listVocabularyDTO.get(position);
        // A stored audio clip is preferred, and the word is spoken by text-to-speech only when
        // there is no clip.
        if (!StringUtil.isNullOrEmpty(lector.getAudio())) {
            HandleAudio.getIns().playMedia(lector.getAudio(), null);
        } else {
            playPronunciation(lector.getWord());
        }
    }

    private void playPronunciation(String word) {
        // QUEUE_FLUSH drops anything already queued, so rapid taps play only the latest word.
        textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onClickTranslate(int position) {
        VocabularyDTO lector = (VocabularyDTO) listVocabularyDTO.get(position);
        Bundle viewData = new Bundle();
        // Both keys hold the word itself. handleModelViewEvent reads them back from the same
        // bundle to find the row and to build the TranslateDTO.
        viewData.putString("text_to_translate", lector.getWord());
        viewData.putString("id_word_translte", lector.getWord());
        String langCode = (String) KunKunUtils.getValuePreference("lang_trans", "");
        // With no stored target language, the bundle goes to the chooser dialog, and
        // onDialogListener resumes with it.
        if (StringUtil.isNullOrEmpty(langCode)) {
            KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, ACTION_CHOOSE_LANGUAGE, viewData);
        } else {
            translateText(viewData);
        }
    }

    @Override
    public boolean saveWord(String word, String shortMean) {
        String error;
        // Word is checked before meaning, so with both empty only "Please input word" is shown.
        // There is no duplicate check, so an existing word is added again as a new row.
        if (StringUtil.isNullOrEmpty(word)) {
            error = "Please input word";
        } else if (StringUtil.isNullOrEmpty(shortMean)) {
            error = "Please input meaning";
        } else {
            VocabularyDTO lectorBookmark = new VocabularyDTO();
            lectorBookmark.setWord(word);
            lectorBookmark.short_mean = shortMean;
            lectorBookmark.bookMarkLesson();
            UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(lectorBookmark);
            listVocabularyDTO.add(lectorBookmark);
            updateViewAdapter();
            // true means the word was saved. A false return comes after the error toast.
            return true;
        }
        KunKunUtils.showToastMessage(this, error);
        return false;
    }

    public void showDialogAddWord() {
        DialogAddWord dialog = new DialogAddWord(this, this);
        dialog.showDialog();
    }

    public void showDialogConfirmDelete() {
        DialogMessage dialog = new DialogMessage(this);
        dialog.setContentMessage(getString(R.string.confirm_remove_bookmark));
        dialog.setActionPositive(new HandlerClickButton() {

            @Override
            public void clickButton() {
                // Bookmarks are cleared only when the dialog's positive button is pressed.
                removeAllBookMark();

            }
        });
        dialog.showDialog();
    }

    private void removeAllBookMark() {
        // The database is cleared before the in-memory list, then the empty-state label is shown.
        UserDatabaseHelper.getInstance(this).removeAllBookmark();
        listVocabularyDTO.clear();
        updateViewAdapter();
    }

    private void startActivityPlayGame() {
        // The game needs at least five entries in the list, so four entries only show the toast.
        if (listVocabularyDTO.size() < 5) {
            Toast.makeText(this, R.string.message_can_not_play_game, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, GameActivity.class);

            startActivity(intent);
        }
    }

    private void translateText(Bundle viewData) {
        ActionEvent actionSend = new ActionEvent();
        // Action 41 labels this request. Both handlers below check the returned ActionEvent for 41
        // before using its viewData bundle.
        actionSend.action = 41;
        actionSend.sender = this;
        actionSend.viewData = viewData;
        FilmController.getInstance().handleViewEvent(actionSend);
    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        try {
            ActionEvent actionEvent = modelEvent.getActionEvent();
            if (actionEvent.action == 41) {
                String textTrans = (String) modelEvent.getModelData();
                TranslateDTO translateDTO = new TranslateDTO();
                Bundle bundle = (Bundle) actionEvent.viewData;
                translateDTO.id = bundle.getString("id_word_translte");
                translateDTO.text = bundle.getString("text_to_translate");
                translateDTO.text_trans = textTrans;
                translateDTO.lang = (String) KunKunUtils.getValuePreference("lang_trans", "");
                // Only the first row whose word matches exactly is updated and saved, because of
                // the break.
                for (int i = 0; i < listVocabularyDTO.size(); i++) {
                    VocabularyDTO word = (VocabularyDTO) listVocabularyDTO.get(i);
                    if (word.getWord().equals(translateDTO.text)) {
                        word.setMean(translateDTO.text_trans);
                        UserDatabaseHelper.getInstance(this).saveBookmarkVocabularyDTO(word);
                        break;
                    }
                }
                vocabularyAdapter.notifyDataSetChanged();
                // The translation is stored even when no row matched, for example if the word was
                // unbookmarked while the request was pending.
                saveTranslation(translateDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void saveTranslation(TranslateDTO translateDTO) {
        Dao<TranslateDTO, String> dao;
        try {
            dao = UserDatabaseHelper.getInstance(this).getTranslateDTODao();
            // A null DAO skips storage without an error.
            if (dao != null) {
                // ORMLite's createOrUpdate inserts a new row or updates the row that has the same
                // id.
                dao.createOrUpdate(translateDTO);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent modelErrorEvent) {
        try {
            ActionEvent actionEvent = modelErrorEvent.getActionEvent();
            if (actionEvent.action == 41) {
                // Only translate failures are shown, as a long toast with the model's message.
                Toast.makeText(getBaseContext(), modelErrorEvent.getModelMessage(), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogListener(int action, int value, Object object) {
        if (action == ACTION_CHOOSE_LANGUAGE) {
            // object is the viewData bundle that onClickTranslate passed to showChooseLangDialog,
            // so translateText gets the same word keys.
            Bundle viewData = (Bundle) object;
            translateText(viewData);
        }
    }
}
