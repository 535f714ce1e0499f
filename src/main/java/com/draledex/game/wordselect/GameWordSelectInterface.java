/*
 * Callbacks a word-select quiz presenter uses to push question content, score, answer results and
 * game end to its view.
 */
package com.draledex.game.wordselect;

import com.draledex.dto.VocabularyDTO;

import java.util.List;

public interface GameWordSelectInterface {
    void updateView(VocabularyDTO word, List<String> wordsSelect);

    void updateStatusGame(int score, int incorrect);

    void checkAnswerFinish(boolean status);

    void finishGame(boolean isHighScore, int score, int highScore);
}
