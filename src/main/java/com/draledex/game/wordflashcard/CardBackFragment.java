/*
 * Shows the answer side of a flash card: the word, its short meaning and its learning status, with
 * buttons to say whether the word is known and one to hear it spoken. A word is delivered through
 * updateView(VocabularyDTO), which may run before or after the view exists, so whichever of that
 * call and onCreateView comes second fills the views. Answer taps go to the registered
 * OnClickButton, and the audio tap calls back into the hosting GameWordFlashCardActivity.
 */
package com.draledex.game.wordflashcard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;

public class CardBackFragment extends Fragment implements View.OnClickListener {
    private TextView tvWord;
    private TextView tvMeanWord;
    private TextView tvStatus;
    private VocabularyDTO lessonDetail;
    /**
     * Receives the know and don't-know taps; it must be set through setOnClickButton before the
     * user can tap either answer button.
     */
    private OnClickButton onClickButton;

    public interface OnClickButton {
        void clickKnowWord();

        void clickDontKnowWord();
    }

    private void updateView() {
        // Returns quietly when the views are not bound yet or the fragment is detached; the stored
        // word is shown later by onCreateView. Only tvMeanWord is checked because bindingControls
        // binds all three text views together.
        if (tvMeanWord == null || !isAdded()) {
            return;
        }
        tvWord.setText(lessonDetail.getWord());
        tvMeanWord.setText(lessonDetail.short_mean);
        // Any status other than 1, 2 or 3 leaves the status text and color as they were.
        // 1 = learning, 2 = reviewing, 3 = mastered
        switch (lessonDetail.getStatus()) {
            case 1:
                tvStatus.setText(R.string.learning);
                tvStatus.setTextColor(getResources().getColor(R.color.colorViewLearningWord));
                break;
            case 2:
                tvStatus.setText(R.string.reviewing);
                tvStatus.setTextColor(getResources().getColor(R.color.colorViewReviewingWord));
                break;
            case 3:
                tvStatus.setText(R.string.mastered);
                tvStatus.setTextColor(getResources().getColor(R.color.colorViewMasteredWord));
                break;
        }
    }

    public void bindingControls(View view) {
        tvWord = (TextView) view.findViewById(R.id.tv_word);
        tvMeanWord = (TextView) view.findViewById(R.id.tv_mean_word);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        ImageView ivListenPronounce = (ImageView) view.findViewById(R.id.iv_play_audio);
        TextView tvKnowWord = (TextView) view.findViewById(R.id.tv_know_word);
        TextView tvDontKnowWord = (TextView) view.findViewById(R.id.tv_dont_know_word);

        tvKnowWord.setOnClickListener(this);
        tvDontKnowWord.setOnClickListener(this);
        ivListenPronounce.setOnClickListener(this);

    }

    public void setOnClickButton(OnClickButton onClickButton) {
        this.onClickButton = onClickButton;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_know_word:
                onClickButton.clickKnowWord();
                break;
            case R.id.tv_dont_know_word:
                onClickButton.clickDontKnowWord();
                break;
            // The host must be a GameWordFlashCardActivity, since getActivity() is cast to it to
            // speak the word.
            case R.id.iv_play_audio:
                ((GameWordFlashCardActivity) getActivity()).playPronunciation(lessonDetail.getWord());
                break;
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_back_flash_card, container, false);
        bindingControls(view);
        // lessonDetail is null until the first word arrives, and then updateView(VocabularyDTO)
        // fills the views instead.
        if (lessonDetail != null) {
            updateView();
        }
        return view;
    }

    public void updateView(VocabularyDTO lessonDetail) {
        // The word is stored before rendering so that, if the view does not exist yet,
        // onCreateView can still show it.
        this.lessonDetail = lessonDetail;
        updateView();
    }

}
