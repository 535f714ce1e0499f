/*
 * Shows the question side of a flash card: only the word and its status label, colored by status.
 * Like the back card, it keeps the last word given and fills its views once both the word and the
 * views exist.
 */
package com.draledex.game.wordflashcard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;

public class CardFrontFragment extends Fragment {
    TextView wordView, statusView;
    /**
     * The last word passed to updateView(VocabularyDTO), null until the first one arrives.
     */
    VocabularyDTO lessonDetail;

    private void bindingControl(View view) {
        wordView = (TextView) view.findViewById(R.id.tv_word);
        statusView = (TextView) view.findViewById(R.id.tv_status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_front_flash_card, container, false);
        bindingControl(view);
        if (lessonDetail != null) {
            updateView();
        }
        return view;
    }

    public void updateView() {
        // Before the views are bound this returns without drawing. Once they are bound, a word
        // must already be stored, because lessonDetail is read directly.
        if (wordView == null || !isAdded()) {
            return;
        }
        wordView.setText(lessonDetail.getWord());
        // Same status mapping as the back card; the case order here does not matter, and unknown
        // values leave the view unchanged.
        // 1 = learning, 2 = reviewing, 3 = mastered
        switch (lessonDetail.getStatus()) {
            case 1:
                statusView.setText(R.string.learning);
                statusView.setTextColor(getResources().getColor(R.color.colorViewLearningWord));
                break;

            case 3:
                statusView.setText(R.string.mastered);
                statusView.setTextColor(getResources().getColor(R.color.colorViewMasteredWord));
                break;

            case 2:
                statusView.setText(R.string.reviewing);
                statusView.setTextColor(getResources().getColor(R.color.colorViewReviewingWord));
                break;
        }
    }

    public void updateView(VocabularyDTO lessonDetail) {
        this.lessonDetail = lessonDetail;
        // Renders at once if the view exists; otherwise onCreateView uses the stored word.
        updateView();
    }

}
