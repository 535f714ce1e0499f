/*
 * Runs a flashcard round over vocabulary words. loadLessons or loadLessonsFor fetches words from
 * the model, filters and shuffles them, counts their statuses, and shows the first word.
 * markCurrentWord moves the shown word's status up or down, adjusts the counters, saves the word
 * and advances. A load must come before markCurrentWord, because it sets lessonDetails and
 * currentSelect.
 */
package com.draledex.game.wordflashcard;

import android.content.Context;

import com.draledex.dto.VocabularyDTO;

import java.util.Collections;
import java.util.List;

public class GameWordFlashCardPresenter {
    private GameWordFlashCardInterface mView;
    private GameWordFlashCardModel mModel;
    private List<VocabularyDTO> lessonDetails;
    /**
     * Starts at -1 so the first nextWord shows index 0.
     */
    private int currentSelect = -1;
    private int countWordMaster = 0;
    private int countWordReviewing = 0;
    private int countWordLearning = 0;


    GameWordFlashCardPresenter(Context context, GameWordFlashCardInterface view) {
        mModel = new GameWordFlashCardModel(context);
        mView = view;
    }

    private void calStatusLessonDetail() {

        for (int i = 0; i < lessonDetails.size(); i++) {


            // status: 0 not learned, 1 learning, 2 reviewing, 3 mastered
            switch (lessonDetails.get(i).getStatus()) {
                // Status 0 words are not counted. The view gets the list size as the total
                // instead.
                case 3:
                    countWordMaster++;
                    break;
                case 2:
                    countWordReviewing++;
                    break;
                case 1:
                    countWordLearning++;
                    break;
            }

        }

    }

    private void nextWord() {

        // The index also advances for an empty list, but nothing is shown.
        currentSelect++;

        // When the end is reached, the list is reshuffled and play restarts at index 0; an empty
        // list shows no word.
        if (lessonDetails.isEmpty()) {
            return;
        }
        if (currentSelect >= lessonDetails.size()) {
            currentSelect = 0;
            Collections.shuffle(lessonDetails);
        }


        mView.updateView(lessonDetails.get(currentSelect));
        mView.updateStatusGame(countWordMaster, countWordReviewing, countWordLearning, lessonDetails.size());
    }

    private void updateData() {

        // Iterates backwards so that removing an element does not shift entries not yet checked.
        for (int i = lessonDetails.size() - 1; i >= 0; i--) {
            // drop entries whose word contains a number
            if (lessonDetails.get(i).getWord().matches("[a-zA-Z ]*\\d+.*")) {
                lessonDetails.remove(i);
            }
        }
        Collections.shuffle(lessonDetails);

        calStatusLessonDetail();
    }

    void markCurrentWord(boolean know) {


        // Requires a prior load with a non-empty list, or currentSelect is out of range.
        VocabularyDTO lessonDetailDTO = lessonDetails.get(currentSelect);
        int oldStatus = lessonDetailDTO.getStatus();

        // Knowing a word moves it 0→3, 1→2 and 2→3, leaving 3 as is. Not knowing moves it 0→1, 3→2
        // and 2→1, leaving 1 as is.
        if (know) {

            switch (oldStatus) {
                case 0:
                    lessonDetailDTO.setStatus(3);
                    countWordMaster++;
                    break;
                case 1:
                    lessonDetailDTO.setStatus(2);
                    countWordLearning--;
                    countWordReviewing++;
                    break;
                case 2:
                    lessonDetailDTO.setStatus(3);
                    countWordMaster++;
                    countWordReviewing--;
                    break;
            }

        } else {

            switch (oldStatus) {
                case 0:
                    lessonDetailDTO.setStatus(1);
                    countWordLearning++;
                    break;
                case 3:
                    lessonDetailDTO.setStatus(2);
                    countWordMaster--;
                    countWordReviewing++;
                    break;
                case 2:
                    lessonDetailDTO.setStatus(1);
                    countWordReviewing--;
                    countWordLearning++;
                    break;
            }


        }
        // The word is saved before nextWord, which may reshuffle the list when the end is reached.
        mModel.updateWord(lessonDetailDTO);
        nextWord();


    }

    void loadLessons() {
        lessonDetails = mModel.getBookmarkedWords();
        updateData();
        nextWord();
    }

    void loadLessonsFor(String videoId) {
        lessonDetails = mModel.getWordsByVideoId(videoId);
        updateData();
        nextWord();
    }
}
