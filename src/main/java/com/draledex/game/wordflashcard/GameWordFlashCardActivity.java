/*
 * Runs the flash card game screen. onCreate binds the views, starts text-to-speech and creates the
 * presenter and both card fragments. It asks the presenter for one video's words when the intent
 * carries "video_id" and for the default set otherwise, then puts the front card in view_card.
 * Words arrive through updateView and counts through updateStatusGame. Tapping the card flips it
 * to the back, whose answer buttons go to the presenter, and the next updateView pops the back
 * card to return to the front.
 */
package com.draledex.game.wordflashcard;

import android.app.FragmentManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.HandleAudio;
import com.draledex.view.BaseActivity;

import java.util.Locale;

public class GameWordFlashCardActivity extends BaseActivity implements GameWordFlashCardInterface,
        View.OnClickListener, CardBackFragment.OnClickButton {


    private GameWordFlashCardPresenter mPresenter;
    private CardBackFragment cardBackFragment;
    private CardFrontFragment cardFrontFragment;
    private TextToSpeech textToSpeech;
    /**
     * True while the back card is on the back stack; flipCard sets it and updateView clears it, so
     * each flip is popped exactly once.
     */
    boolean flipped = false;
    private VocabularyDTO currentWord;
    private View viewCard, viewContain, viewProgressWordMaster, viewProgressWordReviewing,
            viewProgressWordLearning;
    private TextView tvStatusLearning, tvStatusReviewing, tvStatusMastered;
    /**
     * Taken once in bindingControl and reused; updateStatusGame changes their widths and sets them
     * again so the bars are laid out anew.
     */
    private LinearLayout.LayoutParams layoutParamsLearning, layoutParamsMastered, layoutParamsReviewing;

    private void bindingControl() {
        viewCard = findViewById(R.id.view_card);
        viewContain = findViewById(R.id.view_contain);
        viewProgressWordMaster = findViewById(R.id.view_progress_word_master);
        viewProgressWordReviewing = findViewById(R.id.view_progress_word_review);
        viewProgressWordLearning = findViewById(R.id.view_progress_word_learning);
        tvStatusLearning = (TextView) findViewById(R.id.tv_status_learning);
        tvStatusReviewing = (TextView) findViewById(R.id.tv_status_reviewing);
        tvStatusMastered = (TextView) findViewById(R.id.tv_status_mastered);

        layoutParamsLearning = (LinearLayout.LayoutParams) viewProgressWordLearning.getLayoutParams();
        layoutParamsReviewing = (LinearLayout.LayoutParams) viewProgressWordReviewing.getLayoutParams();
        layoutParamsMastered = (LinearLayout.LayoutParams) viewProgressWordMaster.getLayoutParams();

        //bindingControl action listener
        viewCard.setOnClickListener(this);

    }

    /**
     * Only flips front to back, and only once a word is shown; the way back is the back-stack pop
     * in updateView when the next word arrives.
     */
    private void flipCard() {
        if (!flipped && currentWord != null) {
            flipped = true;
            // The first animation pair plays for this replace and the last pair when it is popped;
            // addToBackStack is what lets updateView's popBackStack bring the front card back.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                    .replace(R.id.view_card, cardBackFragment)
                    .addToBackStack(null)
                    .commit();
            // The commit runs later, so the back fragment usually has no view yet; its updateView
            // stores the word and onCreateView shows it.
            cardBackFragment.updateView(currentWord);

        }
    }


    private void initTextToSpeech() {
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The US locale is set only when the engine started; on ERROR no language is set.
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);

                }
            }
        });
    }


    /**
     * Plays the word's stored audio file through HandleAudio, unlike playPronunciation, which
     * synthesizes speech. It does nothing before a word is shown.
     */
    private void playAudioWord() {
        if (currentWord != null) {
            HandleAudio.getIns().playMedia(currentWord.getAudio(), null);
        }
    }

    @Override
    public void clickDontKnowWord() {
        mPresenter.markCurrentWord(false);
    }

    @Override
    public void clickKnowWord() {
        mPresenter.markCurrentWord(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_audio:
                // currentWord is read directly here, so a word must already be shown.
                playPronunciation(currentWord.getWord());
                break;

            case R.id.view_card:
                flipCard();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_word_flash_card);
        bindingControl();
        initTextToSpeech();

        mPresenter = new GameWordFlashCardPresenter(this, this);
        cardFrontFragment = new CardFrontFragment();
        cardBackFragment = new CardBackFragment();
        cardBackFragment.setOnClickButton(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("video_id")) {
            String videoId = bundle.getString("video_id");
            mPresenter.loadLessonsFor(videoId);
        } else {
            mPresenter.loadLessons();
        }
        // On recreation the restored cards hold no word or listener, so this instance's front
        // card replaces them.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.view_card, cardFrontFragment)
                    .commit();
        } else {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack,
            // including a restored back card. This matches flipped, which starts false in this new
            // instance.
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().beginTransaction()
                    .replace(R.id.view_card, cardFrontFragment)
                    .commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is created in onCreate, so this is null only if onCreate did not reach
        // initTextToSpeech.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    public void playPronunciation(String word) {
        // QUEUE_FLUSH drops any speech still playing or queued, so repeated taps restart the word
        // instead of stacking up.
        textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }


    @Override
    public void updateStatusGame(final int mastered, final int reviewing, final int learning, final int total) {
        tvStatusLearning.setText(String.format(getString(R.string.learning_words), learning, total));
        tvStatusReviewing.setText(String.format(getString(R.string.reviewing_words), reviewing, total));
        tvStatusMastered.setText(String.format(getString(R.string.mastered_words), mastered, total));

        // The widths are computed in a posted runnable so that viewContain has been laid out and
        // getWidth returns its real width rather than 0.
        viewContain.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewContain.invalidate();
                int maxWidth = viewContain.getWidth();
                // Multiplying before dividing keeps integer precision; for example, width 600,
                // total 20 and learning 5 give 5*600/20 = 150 px. Truncation can leave the three
                // bars a few pixels short of the full width, and total must be non-zero or the
                // division throws ArithmeticException.
                int learningWidth = learning * maxWidth / total;
                int reviewingWidth = reviewing * maxWidth / total;
                int masteredWidth = mastered * maxWidth / total;

                layoutParamsLearning.width = learningWidth;
                layoutParamsReviewing.width = reviewingWidth;
                layoutParamsMastered.width = masteredWidth;

                viewProgressWordLearning.setLayoutParams(layoutParamsLearning);
                viewProgressWordReviewing.setLayoutParams(layoutParamsReviewing);
                viewProgressWordMaster.setLayoutParams(layoutParamsMastered);


            }
        }, 1);

    }


    @Override
    public void updateView(VocabularyDTO vocabularyDTO) {
        currentWord = vocabularyDTO;
        // The front card is updated even while the back card is showing, so it already holds the
        // new word when the pop below reveals it.
        cardFrontFragment.updateView(vocabularyDTO);
        if (flipped) {
            flipped = false;
            // The pop is asynchronous and plays the flip-back animation set in flipCard.
            getFragmentManager().popBackStack();
        }

    }
}
