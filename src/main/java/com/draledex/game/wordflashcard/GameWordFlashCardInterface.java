/*
 * Lets the screen receive the word to show and the mastered, reviewing, learning and total word
 * counts.
 */
package com.draledex.game.wordflashcard;

import com.draledex.dto.VocabularyDTO;

public interface GameWordFlashCardInterface {
    void updateView(VocabularyDTO vocabularyDTO);

    void updateStatusGame(int master, int reviewing, int learning, int total);
}
