/*
 * Runs a four-choice word quiz screen: the activity shows a word and four candidate answers,
 * forwards taps to a presenter, and renders whatever the presenter reports back through the
 * GameWordSelectInterface callbacks. A ViewSwitcher alternates between a question page and an
 * answer page. Each answer flips to the answer page, and the next-question button flips back
 * before asking the presenter for the next word. The word from the latest updateView call is kept
 * for the answer page and for text-to-speech playback. A finish dialog lets the player either
 * restart, which returns to the question page and resets the game, or leave the activity.
 */
package com.draledex.game.wordselect;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.draledex.R;
import com.draledex.advertise.AdsManager;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.dialog.DialogFinishGame;
import com.draledex.view.BaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener for the audio, answer and next buttons, and its own
 * handler for the finish dialog's two buttons.
 */
public class GameWordSelectActivity extends BaseActivity implements GameWordSelectInterface, DialogFinishGame.OnClickButton, View.OnClickListener{
    GameWordSelectPresenter presenter;
    DialogFinishGame finishGameDialog;
    /**
     * Holds the question page at child 0 and the answer page after it; showNext toggles between
     * the two, so each flip to the answer page must be matched by a flip back.
     */
    ViewSwitcher viewSwitcherContain;
    // Item question
    private TextView tvScore, tvIncorrect;
    private ImageView ivQuizIcon;
    private TextView tvWord, tvWord1, tvWord2, tvWord3, tvWord4;
    // Item check
    private TextView tvStatusCheck, tvWordCheck, tvMeanCheck;
    private ImageView ivQuizAnswer;
    private TextView tvNextQuiz;

    private TextToSpeech textToSpeech;
    /**
     * Set by updateView and read by the answer page and the audio button; while it is still null,
     * tapping the audio button does nothing.
     */
    private VocabularyDTO currentWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_word_select);
        bindingControl();
        initTextToSpeech();

        AdsManager.getInstance(this).loadBannerAds(2);

        // The views are bound before the presenter is created and loading starts, so any view
        // callback the presenter makes finds its fields set.
        presenter = new GameWordSelectPresenter(this, this);
        finishGameDialog = new DialogFinishGame(this, this);

        Bundle bundle = getIntent().getExtras();
        // A "video_id" extra limits the quiz to that video's words; with no extras, or without
        // that key, the presenter's loadLessons source is used instead.
        if(bundle != null && bundle.containsKey("video_id")){
            String videoId = bundle.getString("video_id");
            presenter.loadLessonsFor(videoId);
        }
        else {
            presenter.loadLessons();
        }
    }

    private void bindingControl(){
        viewSwitcherContain = (ViewSwitcher) findViewById(R.id.vs_contain_game);

        tvScore = (TextView) findViewById(R.id.tv_score);
        tvIncorrect = (TextView) findViewById(R.id.tv_incorrect);
        ivQuizIcon = (ImageView) findViewById(R.id.iv_quiz_icon);
        tvWord = (TextView) findViewById(R.id.tv_word);
        tvWord1 = (TextView) findViewById(R.id.tv_word_1);
        tvWord2 = (TextView) findViewById(R.id.tv_word_2);
        tvWord3 = (TextView) findViewById(R.id.tv_word_3);
        tvWord4 = (TextView) findViewById(R.id.tv_word_4);

        tvStatusCheck = (TextView) findViewById(R.id.tv_status_check);
        tvWordCheck = (TextView) findViewById(R.id.tv_word_check);
        tvMeanCheck = (TextView) findViewById(R.id.tv_mean_check);
        tvNextQuiz = (TextView) findViewById(R.id.tv_next_quiz);
        ImageView ivPlayAudio = (ImageView) findViewById(R.id.iv_play_audio);
        ivQuizAnswer = (ImageView) findViewById(R.id.iv_quiz_answer);

        ivPlayAudio.setOnClickListener(this);
        tvWord1.setOnClickListener(this);
        tvWord2.setOnClickListener(this);
        tvWord3.setOnClickListener(this);
        tvWord4.setOnClickListener(this);
        tvNextQuiz.setOnClickListener(this);
    }

    private void initTextToSpeech() {
        // Engine setup is asynchronous, and the US locale is applied only once onInit reports a
        // status other than ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR){
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping and shutting down releases the speech engine created in onCreate, so it does
        // not outlive the activity.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    private void nextQuestion(){
        // Flips from the answer page back to the question page before the presenter supplies the
        // next word through updateView.
        viewSwitcherContain.showNext();
        presenter.nextQuestion();
    }

    private void playAudioWord(){
        if(currentWord != null){
            playPronunciation(currentWord.getWord());
        }
    }

    private void playPronunciation(String textVoice){
        // QUEUE_FLUSH drops any utterance still playing, so repeated taps restart the word instead
        // of queueing copies.
        textToSpeech.speak(textVoice, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void playMedia(int rawId){
        HandleAudio.getIns(this).playMedia(rawId);
    }

    /**************************** Interface ***********************************************************/
    @Override
    public void updateView(VocabularyDTO word, List<String> wordsSelect) {
        // Expects at least four choices: entries 0 to 3 fill the buttons in order and any further
        // entries are ignored, while fewer than four throws IndexOutOfBoundsException.
        currentWord = word;
        tvWord.setText(word.getWord());
        tvWord1.setText(wordsSelect.get(0));
        tvWord2.setText(wordsSelect.get(1));
        tvWord3.setText(wordsSelect.get(2));
        tvWord4.setText(wordsSelect.get(3));
    }

    @Override
    public void updateStatusGame(int score, int incorrect) {
        tvScore.setText(String.valueOf(score));
        tvIncorrect.setText(String.valueOf(incorrect));
        // The icon tracks the miss count: 0 to 3 misses pick quiz_l1 to quiz_l4, and any other
        // count leaves the previous icon in place.
        switch (incorrect){
            case 3:
                ivQuizIcon.setImageResource(R.drawable.quiz_l4);
                break;

            case 2:
                ivQuizIcon.setImageResource(R.drawable.quiz_l3);
                break;

            case 1:
                ivQuizIcon.setImageResource(R.drawable.quiz_l2);
                break;

            case 0:
                ivQuizIcon.setImageResource(R.drawable.quiz_l1);
        }
    }

    @Override
    public void checkAnswerFinish(boolean status) {
        // Switches to the answer page; the word and meaning shown there come from currentWord, the
        // word set by the latest updateView.
        viewSwitcherContain.showNext();
        if(status){
            tvStatusCheck.setText(R.string.correct);
            ivQuizAnswer.setImageResource(R.drawable.quiz_r1);
            playMedia(R.raw.correct);
        }else {
            tvStatusCheck.setText(R.string.incorrect);
            ivQuizAnswer.setImageResource(R.drawable.quiz_w1);
            playMedia(R.raw.wrong);
        }
        tvWordCheck.setText(currentWord.getWord());
        tvMeanCheck.setText(currentWord.short_mean);
    }

    @Override
    public void finishGame(boolean isHighScore, int score, int highScore) {
        // The dialog's buttons call back into onClickPositive and onClickNegative below.
        finishGameDialog.setContent(isHighScore, score, highScore);
        finishGameDialog.showDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_play_audio:
                playAudioWord();
                break;
            case R.id.tv_word_1:
                // The chosen button's displayed text is what the presenter checks, so answers are
                // compared as strings; for example, tapping the third button sends tvWord3's
                // current text.
                presenter.checkAnswer(tvWord1.getText().toString());
                break;
            case R.id.tv_word_2:
                presenter.checkAnswer(tvWord2.getText().toString());
                break;
            case R.id.tv_word_3:
                presenter.checkAnswer(tvWord3.getText().toString());
                break;
            case R.id.tv_word_4:
                presenter.checkAnswer(tvWord4.getText().toString());
                break;
            case R.id.tv_next_quiz:
                nextQuestion();
                break;
        }
    }

    /**************************** Dialog Finish Game **************************************************/
    @Override
    public void onClickPositive() {
        // After a loss the answer page is still shown: go back to the question page.
        viewSwitcherContain.setDisplayedChild(0);
        presenter.resetGame();
    }

    @Override
    public void onClickNegative() {
        // Leaving ends the activity, and onDestroy then releases the speech engine.
        finish();
    }
}
