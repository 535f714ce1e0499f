/*
 * Runs a multiple-choice quiz over vocabulary meanings. A load fetches words, drops those matching
 * the digit pattern, shuffles them and asks the first question. Each question offers the current
 * word's short_mean with up to three other words' meanings in random order. checkAnswer scores the
 * reply, and the game ends when the words run out or misses exceed the limit. In both cases the
 * model keeps the best score. resetGame replays the same filtered list in a new order.
 */
package com.draledex.game.wordselect;

import android.content.Context;

import com.draledex.dto.VocabularyDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameWordSelectPresenter {
    /**
     * Misses allowed; the fourth one ends the game.
     */
    private static final int MAX_CAN_INCORRECT = 3;

    private GameWordSelectInterface mView;
    private GameWordSelectModel mModel;

    private List<VocabularyDTO> lessonDetails;

    private int score;
    private int inCorrect = 0;

    /**
     * Starts at -1 so the first nextQuestion shows index 0.
     */
    private int currentSelect = -1;

    GameWordSelectPresenter(Context context, GameWordSelectInterface view) {
        mModel = new GameWordSelectModel(context);
        mView = view;
    }


    private void updateData() {

        for (int i = lessonDetails.size() - 1; i >= 0; i--) {
            // drop entries whose word contains a number
            if (lessonDetails.get(i).getWord().matches("[a-zA-Z ]*\\d+.*")) {
                lessonDetails.remove(i);
            }
        }
        Collections.shuffle(lessonDetails);

    }


    void nextQuestion() {

        currentSelect++;

        if (currentSelect < lessonDetails.size()) {
            List<String> listAnswer = new ArrayList<String>();

            listAnswer.add(lessonDetails.get(currentSelect).short_mean);

            Random random = new Random();

            List<Integer> list = new ArrayList<Integer>();
            list.add(currentSelect);
            // pick up to three distinct wrong answers
            for (int i = 0; i < 3 && i < lessonDetails.size() - 1; ) {
                int index = random.nextInt(lessonDetails.size());

                if (!list.contains(index)) {
                    list.add(index);
                    listAnswer.add(lessonDetails.get(index).short_mean);
                    i++;
                }
            }

            // Shuffled so the correct meaning is not always first.
            Collections.shuffle(listAnswer);

            mView.updateView(lessonDetails.get(currentSelect), listAnswer);


        } else {
            // The high score is saved only when it is beaten; finishGame(true) then tells of the
            // new high score, otherwise the dialog shows the best score.
            int maxScore = mModel.getGameWordSelectProgress();
            // The comparison is strict, so equalling the best score neither saves it nor counts as
            // a new high score.
            boolean isHighScore = maxScore < score;

            if (isHighScore) {
                maxScore = score;
                mModel.saveGameWordSelectProgress(maxScore);
            }

            mView.finishGame(isHighScore, score, maxScore);

        }


    }

    /**
     * Does not advance; nextQuestion must be called separately to show the next word.
     */
    void checkAnswer(String answer) {

        // Matched by string equality against the current word's short_mean.
        if (lessonDetails.get(currentSelect).short_mean.equals(answer)) {
            mView.checkAnswerFinish(true);
            score++;
        } else {
            mView.checkAnswerFinish(false);
            inCorrect++;

        }


        // The game ends on the fourth miss (MAX_CAN_INCORRECT is 3), so the remaining lives shown
        // go 3, 2, 1, 0.
        if (inCorrect > MAX_CAN_INCORRECT) {

            int maxScore = mModel.getGameWordSelectProgress();

            if (maxScore < score) {
                maxScore = score;
                mModel.saveGameWordSelectProgress(maxScore);
            }


            // Passes false for the high-score flag even when the score was just saved as the new
            // best.
            mView.finishGame(false, score, maxScore);
        } else {

            // Remaining lives are MAX_CAN_INCORRECT minus misses. After two misses, 1 is shown.
            mView.updateStatusGame(score, MAX_CAN_INCORRECT - inCorrect);
        }
    }

    void loadLessons() {

        lessonDetails = mModel.getBookmarkedWords();
        updateData();
        nextQuestion();
    }

    void loadLessonsFor(String videoId) {
        lessonDetails = mModel.getWordsByVideoId(videoId);
        updateData();
        nextQuestion();
    }

    /**
     * Needs lessonDetails from a prior load. Resets score, misses and index, then reshuffles the
     * already filtered list.
     */
    public void resetGame() {
        score = 0;
        inCorrect = 0;
        currentSelect = -1;

        mView.updateStatusGame(score, MAX_CAN_INCORRECT - inCorrect);

        Collections.shuffle(lessonDetails);
        nextQuestion();

    }
}
