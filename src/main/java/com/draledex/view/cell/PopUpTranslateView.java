/*
 * Shows one word and its translation in a panel, from which the user can hear the word, save it to
 * the user's bookmarked vocabulary, or hide the panel. showDataTranslate fills the views, keeps
 * the video id, word and translation in fields and makes the panel visible. The button handlers
 * read those fields later, so they act on the word shown last. Pronounce and Save report to the
 * OnSubtitleActionListener, which must be set before either button is pressed.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;

/**
 * Shows a tapped word with its translation. Pronounce sends 17 with the word; Save word bookmarks
 * it for the video and sends 20 with the word; Close hides the view.
 */
public class PopUpTranslateView extends LinearLayout {

    private OnSubtitleActionListener listener;
    private final TextView tvWord, tvTranslated;
    private final Button btnSaveWord;
    /**
     * Written only by showDataTranslate and read by the click handlers and saveWord.
     */
    private String videoId, word, translated;

    public PopUpTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_popup_translate, this);
        tvWord = (TextView) findViewById(R.id.tvPopupWord);
        tvTranslated = (TextView) findViewById(R.id.tvPopupTranslated);
        btnSaveWord = (Button) findViewById(R.id.btnPopupSaveWord);
        btnSaveWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWord();
            }
        });
        findViewById(R.id.btnPopupPronounce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(17, word);
            }
        });
        findViewById(R.id.btnPopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    public void setListener(OnSubtitleActionListener listener) {
        this.listener = listener;
    }

    public void showDataTranslate(String videoId, String text, String translated) {
        this.videoId = videoId;
        this.word = text;
        this.translated = translated;
        tvWord.setText(text);
        tvTranslated.setText(translated);
        // Only the word is filled in for the lookup; the video id and translation are left unset
        // on this DTO.
        VocabularyDTO vocabularyDTO = new VocabularyDTO();
        vocabularyDTO.setWord(text);
        // A word already bookmarked cannot be saved again, so the saved-word count stays right.
        btnSaveWord.setEnabled(!UserDatabaseHelper.getInstance(getContext()).isBookmarked(vocabularyDTO));
        // Made visible only after the texts and the Save button's state are set.
        setVisibility(View.VISIBLE);
    }

    /**
     * Builds the bookmark from the fields stored by the last showDataTranslate, with the
     * translation as short_mean and the current video id.
     */
    private void saveWord() {
        VocabularyDTO vocabularyDTO = new VocabularyDTO();
        vocabularyDTO.setWord(word);
        vocabularyDTO.short_mean = translated;
        vocabularyDTO.setVideoId(videoId);
        vocabularyDTO.bookMarkLesson();
        UserDatabaseHelper.getInstance(getContext()).saveBookmarkVocabularyDTO(vocabularyDTO);
        // Disabled at once so a second tap cannot store the same word again; the next
        // showDataTranslate reads the bookmark state anew.
        btnSaveWord.setEnabled(false);
        // The listener is told only after the database write has been made.
        listener.onActionClick(20, word);
    }
}
