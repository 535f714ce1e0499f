/*
 * Reads and writes the game's words through the UserDatabaseHelper singleton and reads a saved
 * card mode from the "ENGLISH_SPEAKING" shared preferences. Both load methods copy the helper's
 * results element by element into new ArrayLists, so callers can change the returned lists without
 * altering the helper's own list.
 */
package com.draledex.game.wordflashcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.draledex.dto.VocabularyDTO;
import com.draledex.model.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GameWordFlashCardModel {
    Context context;

    private SharedPreferences sharedPreferences;


    GameWordFlashCardModel(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("ENGLISH_SPEAKING", Context.MODE_PRIVATE);

    }

    List<VocabularyDTO> getBookmarkedWords() {
        List<VocabularyDTO> vocabularyDTOList = new ArrayList<>();
        // The raw List cast assigns the helper's result without a checked element type.
        List<VocabularyDTO> list = (List) UserDatabaseHelper.getInstance(context).getAllWordBookmark();
        for (int i = 0; i < list.size(); i++) {
            vocabularyDTOList.add(list.get(i));
        }

        return vocabularyDTOList;
    }

    int getSavedCardMode() {
        // Returns 0 when nothing has been saved under "GAME_WORD_FLASH_CARD".
        return sharedPreferences.getInt("GAME_WORD_FLASH_CARD", 0);
    }

    List<VocabularyDTO> getWordsByVideoId(String videoId) {
        List<VocabularyDTO> vocabularyDTOList = new ArrayList<>();
        List<VocabularyDTO> list = (List) UserDatabaseHelper.getInstance(context).getListWordsByVideoId(videoId);
        for (int i = 0; i < list.size(); i++) {
            vocabularyDTOList.add(list.get(i));
        }

        return vocabularyDTOList;
    }

    void updateWord(VocabularyDTO vocabularyDTO) {
        // Persists the given word's current fields through the same helper that supplied it.
        UserDatabaseHelper.getInstance(context).updateVocabularyDTO(vocabularyDTO);

    }


}
