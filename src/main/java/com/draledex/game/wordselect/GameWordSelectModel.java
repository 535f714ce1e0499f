/*
 * Supplies quiz data for the word-select game. It copies vocabulary lists from the user database,
 * either for one video or from bookmarks, into fresh lists. It also stores a single integer
 * progress value in private shared preferences under the "GAME_WORD_SELECT" key.
 */
package com.draledex.game.wordselect;

import android.content.Context;
import android.content.SharedPreferences;

import com.draledex.dto.VocabularyDTO;
import com.draledex.model.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GameWordSelectModel {
    private SharedPreferences sharedPreferences;
    private Context context;

    GameWordSelectModel(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences("ENGLISH_SPEAKING", Context.MODE_PRIVATE);
    }

    List<VocabularyDTO> getWordsByVideoId(String videoId){
        List<VocabularyDTO> result = new ArrayList<>();
        // The raw List cast lets the helper's result be read as VocabularyDTO items. The loop
        // copies those references into a new ArrayList, so callers can add, remove or reorder
        // without touching the helper's list, though the VocabularyDTO objects themselves are
        // shared.
        List<VocabularyDTO> cacheList = (List) UserDatabaseHelper.getInstance(context).getListWordsByVideoId(videoId);
        for (int i=0; i<cacheList.size(); i++){
            result.add(cacheList.get(i));
        }
        return result;
    }

    List<VocabularyDTO> getBookmarkedWords() {
        List<VocabularyDTO> result = new ArrayList<>();
        List<VocabularyDTO> cacheList = (List) UserDatabaseHelper.getInstance(context).getAllWordBookmark();
        for (int i=0; i<cacheList.size(); i++){
            result.add(cacheList.get(i));
        }
        return result;
    }

    int getGameWordSelectProgress(){
        // Returns 0 when nothing has been saved yet.
        return sharedPreferences.getInt("GAME_WORD_SELECT", 0);
    }

    void saveGameWordSelectProgress(int progress){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("GAME_WORD_SELECT", progress);
        // commit writes synchronously and returns only after the value is stored, unlike apply.
        editor.commit();
    }
}
