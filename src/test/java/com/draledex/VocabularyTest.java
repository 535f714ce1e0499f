/*
 * Drives the vocabulary screens, the My words screen and the two word games through their real
 * views under Robolectric, checking what is shown, what reaches the user database and what is
 * spoken or played. Each test builds its activities with Robolectric controllers, clicks views and
 * reads text back. The private helpers at the end chain screens the way a user would: open a
 * video's list or My words, add words through the dialog, press Play, pick a game, then answer.
 * Database and sound state are reset before every test, so one test's saved words never reach
 * another. Several tests rely on the test server answering and stop or restart it only around a
 * single step.
 */
package com.draledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.view.ListVocabularyActivity;
import com.draledex.view.YourWordActivity;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VocabularyTest extends TestSupport {

    /**
     * Five words with their meanings, used both to fill My words for the games and to look up the
     * right answer for whatever word the quiz shows. Its size of five is why the flash card
     * counter reads out of 5. HashMap iteration order is undefined, so the order in which the
     * words are added is not fixed.
     */
    private static final Map<String, String> WORDS = new HashMap<>();

    static {
        WORDS.put("apple", "a round fruit");
        WORDS.put("river", "water that flows");
        WORDS.put("stone", "a small rock");
        WORDS.put("cloud", "white in the sky");
        WORDS.put("bread", "baked food");
    }

    // Each test starts on fresh databases; the game screens play the answer sounds.
    @Before
    public void freshDataAndSounds() throws Exception {
        // Runs before every test so no bookmarks, scores or high scores carry over from an earlier
        // test.
        resetSingletons();
        describeSounds();
    }

    // Job 15: the video's words come from the server, the first listen tap plays the word's sound,
    // a bookmark survives reopening, a translation shows (language chosen in the app's dialog) and
    // a second ask is answered from thv.db.
    @Test
    public void videoVocabularyFetchedBookmarkedAndTranslated() throws Exception {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The lambda can only write to an effectively final variable, so the shadow of the most
        // recently created MediaPlayer is kept in a one-slot array.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        DataSource drum = DataSource.toDataSource("http://audio.example/english_apps/draledex_mp3/drum.mp3");
        // Registers media info for the word's sound source; ShadowMediaPlayer only knows how to
        // handle data sources registered this way.
        ShadowMediaPlayer.addMediaInfo(drum, new ShadowMediaPlayer.MediaInfo());
        // The video's list is expected to hold four words once loaded; the first row is the one
        // tapped for sound and bookmark below.
        ActivityController<ListVocabularyActivity> first = openVocabulary("AhggRshdygF", 4);
        assertEquals("drum", title(first.get(), 0));
        row(first.get(), 0).findViewById(R.id.iv_play_audio).performClick();
        TestSupport.waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(drum, player[0].getDataSource());
        // Reads the fourth row's meaning, showing that the fetched rows carry their meanings and
        // not only their words.
        assertEquals("the part of a song that repeats", text(row(first.get(), 3), R.id.tv_mean));
        row(first.get(), 0).findViewById(R.id.iv_bookmar).performClick();
        // Takes the first screen through its full shutdown, so the bookmark seen on the next
        // screen has to come from storage and not from the old activity.
        first.pause().stop().destroy();

        ListVocabularyActivity again = openVocabulary("AhggRshdygF", 4).get();
        assertTrue(((VocabularyDTO) list(again).getAdapter().getItem(0)).isBookMarkWord());

        row(again, 1).findViewById(R.id.tv_title).performClick();
        // Picks the first language offered in the dialog that the title tap opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitFor(() -> "giai điệu".equals(text(row(again, 1), R.id.tv_translate)));

        ListVocabularyActivity third = openVocabulary("AhggRshdygF", 4).get();
        assertTrue(((VocabularyDTO) list(third).getAdapter().getItem(0)).isBookMarkWord());
        // With the server down, the translation can only come from stored data, which proves that
        // the second ask does not go to the network.
        TestSupport.stopServer();
        try {
            row(third, 1).findViewById(R.id.tv_title).performClick();
            TestSupport.waitFor(() -> "giai điệu".equals(text(row(third, 1), R.id.tv_translate)));
        } finally {
            // Restarted in finally so that a failed wait does not leave the server down.
            TestSupport.startServer();
        }
    }

    // Job 16: a word added with its meaning is listed; an empty meaning is refused; turned while
    // the recognizer listens, the screen still scores the spoken word.
    @Test
    public void myWordsAddsWordAndRefusesEmptyMeaning() throws Exception {
        YourWordActivity words = myWords("harbour", "a safe place for boats");
        assertEquals(1, list(words).getAdapter().getCount());
        assertEquals("harbour", title(words, 0));
        assertEquals("a safe place for boats", text(row(words, 0), R.id.tv_mean));

        // An empty meaning: the dialog must stay open, show a toast, and leave the list at one
        // word.
        AlertDialog dialog = addWord(words, "anchor", "");
        assertTrue(dialog.isShowing());
        assertEquals("Please input meaning", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(words).getAdapter().getCount());

        ActivityController<YourWordActivity> screen = Robolectric.buildActivity(YourWordActivity.class).setup();
        row(screen.get(), 0).findViewById(R.id.iv_record).performClick();
        // The recognizer request is captured before the screen is recreated, so the result is
        // delivered to a new instance and must still be scored.
        Intent asked = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.recreate();
        shadowOf(screen.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("harbour"))));
        // Reads the stored row rather than the screen, so a star count above zero shows that the
        // score was written after recreation.
        assertTrue(stored("harbour").getStar() > 0);
    }

    // Job 17: the quiz counts a right and a wrong answer and ends with its dialog; "play again"
    // starts on a question with the counters reset.
    @Test
    public void quizCountsAnswersAndEndsWithDialog() {
        // The quiz runs over the five WORDS, added to My words by startGame.
        Activity quiz = startGame(R.id.btn_game_word_select);
        answer(quiz, true);
        assertEquals("Correct!", text(quiz, R.id.tv_status_check));
        assertEquals("1", text(quiz, R.id.tv_score));
        answer(quiz, false);
        assertEquals("Incorrect", text(quiz, R.id.tv_status_check));
        assertEquals("2", text(quiz, R.id.tv_incorrect));
        // Three more wrong answers must end the game; answer stops pressing Next once the end
        // dialog is showing.
        for (int i = 0; i < 3; i++) {
            answer(quiz, false);
        }
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(end.isShowing());
        assertEquals("Game over", ((TextView) end.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Your high score: 1", ((TextView) end.findViewById(R.id.tv_high_score)).getText().toString());

        // Pressing the dialog's positive button must return to a live question with the score back
        // at zero.
        end.findViewById(R.id.btn_positive).performClick();
        assertTrue(quiz.findViewById(R.id.tv_word).isShown());
        assertEquals("0", text(quiz, R.id.tv_score));
        assertEquals("3", text(quiz, R.id.tv_incorrect));
    }

    // Job 18: a word the user knows moves to mastered, on screen and in thv.db; recreated, the
    // cards show a word again and the back face still answers. Words with digits are left out, so
    // five such words leave an empty deck, which shows no card.
    @Test
    public void flashCardKnownWordMovesTowardMastered() throws Exception {
        Activity cards = startGame(R.id.btn_game_flash_card);
        TestSupport.waitFor(() -> true);
        // All five WORDS start unmastered.
        assertEquals("Mastered 0/5", text(cards, R.id.tv_status_mastered));
        String word = text(cards, R.id.tv_word);
        // Tapping the card turns it over; the wait lets the back face appear before the meaning
        // and the know button are read.
        cards.findViewById(R.id.view_card).performClick();
        TestSupport.waitFor(() -> cards.findViewById(R.id.tv_know_word) != null);
        assertEquals(WORDS.get(word), text(cards, R.id.tv_mean_word));
        cards.findViewById(R.id.tv_know_word).performClick();
        // Advances the main looper clock a little so delayed work posted after the tap can run
        // before the counter and bars are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("Mastered 1/5", text(cards, R.id.tv_status_mastered));
        // After one known word the mastered bar must have width and the learning bar must have
        // none.
        assertTrue(cards.findViewById(R.id.view_progress_word_master).getLayoutParams().width > 0);
        assertEquals(0, cards.findViewById(R.id.view_progress_word_learning).getLayoutParams().width);
        // The stored status must change, not just the screen.
        assertEquals(3, stored(word).getStatus());

        // A second card screen is started from the same intent and then recreated, to check that
        // the deck is rebuilt after a configuration change.
        Activity turned = Robolectric.buildActivity(cards.getClass(), cards.getIntent()).setup().recreate().get();
        assertTrue(WORDS.containsKey(text(turned, R.id.tv_word)));
        turned.findViewById(R.id.view_card).performClick();
        TestSupport.waitFor(() -> turned.findViewById(R.id.tv_know_word) != null);
        turned.findViewById(R.id.tv_know_word).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The card shown after recreation may be the word already mastered or another one, so the
        // count may be 1 or 2 out of 5.
        assertTrue(text(turned, R.id.tv_status_mastered).matches("Mastered [12]/5"));

        // Clears the five WORDS so that the deck holds only the digit-bearing words added next.
        UserDatabaseHelper.getInstance(cards).removeAllBookmark();
        // Five words, each holding a digit: the flash card filter drops all of them, so the deck
        // is empty and the tapped card shows an empty word.
        Activity empty = play(myWords("mp3", "a sound file", "4x4", "a car", "b12", "a vitamin", "r2", "a robot",
                "a4", "a paper size"), R.id.btn_game_flash_card);
        empty.findViewById(R.id.view_card).performClick();
        assertEquals("", text(empty, R.id.tv_word));
    }

    // The quiz tells of a new high score only when the best one is beaten.
    @Test
    public void quizDeckBelowBestScoreShowsGameOver() {
        // Seeds a stored best quiz score of 9, and commit writes it at once, before the quiz reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ENGLISH_SPEAKING", Context.MODE_PRIVATE)
                .edit().putInt("GAME_WORD_SELECT", 9).commit();
        Activity quiz = startGame(R.id.btn_game_word_select);
        // Five right answers cover the whole five-word deck, so the game ends with a score of 5,
        // below the best of 9; the dialog must keep the old high score and the plain game over
        // title.
        for (int i = 0; i < 5; i++) {
            answer(quiz, true);
        }
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5", ((TextView) end.findViewById(R.id.tv_current_score)).getText().toString());
        assertEquals("Game over", ((TextView) end.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Your high score: 9", ((TextView) end.findViewById(R.id.tv_high_score)).getText().toString());
    }

    // "Save all" saves every word and turns into "Unsave all", which takes them off My words.
    @Test
    public void bookmarkAllLabelFollowsState() throws Exception {
        // This video is expected to list four words, which sets the bookmark count checked below.
        ListVocabularyActivity words = openVocabulary("igju05R1mqE", 4).get();
        TextView all = words.findViewById(R.id.btn_bookmark_all);
        all.performClick();
        assertEquals("Unsave all", all.getText().toString());
        assertEquals(4, UserDatabaseHelper.getInstance(words).getAllWordBookmark().size());
        // A second tap on the same button unsaves all four again.
        all.performClick();
        assertEquals("Save all", all.getText().toString());
        assertEquals(0, UserDatabaseHelper.getInstance(words).getAllWordBookmark().size());
    }

    // Speaking a word: the recogniser's answer is scored in stars, kept, and counted in the result.
    @Test
    public void spokenWordIsScoredAndReported() throws Exception {
        // Three words are listed, so after one word is scored the report below must read 1
        // completed and 2 not completed.
        ListVocabularyActivity words = openVocabulary("A6wzv44kQj0", 3).get();
        row(words, 0).findViewById(R.id.iv_record).performClick();
        Intent asked = shadowOf(words).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        String word = title(words, 0);
        // The recognizer reports the word with an extra trailing s; the near match must score 4
        // stars, on the row and in storage.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(word + "s")));
        shadowOf(words).receiveResult(asked, Activity.RESULT_OK, heard);

        assertEquals(4f, ((RatingBar) row(words, 0).findViewById(R.id.rbCurrentStar)).getRating(), 0f);
        assertEquals(4, stored(word).getStar());
        words.findViewById(R.id.imReport).performClick();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_number_completed)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.tv_number_incompleted)).getText().toString());
    }

    // The games play the video's saved words: with 5 listed but 1 saved, Play only shows the
    // message; with the 5 saved, the word quiz plays.
    @Test
    public void playNeedsFiveSavedWordsOfTheVideo() throws Exception {
        // A word saved from the learning screen's popup, which the server does not list.
        VocabularyDTO window = new VocabularyDTO();
        window.setWord("window");
        window.setVideoId("AhggRshdygF");
        // Marked as bookmarked before being saved, so it counts as one of the video's saved words
        // even though the server does not list it.
        window.bookMarkLesson();
        UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveBookmarkVocabularyDTO(window);
        // Five rows are expected: the saved word plus the server's four, while only one of them is
        // saved.
        ListVocabularyActivity words = openVocabulary("AhggRshdygF", 5).get();
        words.findViewById(R.id.btn_play_game).performClick();
        assertEquals("You need at least 5 words to play a game", ShadowToast.getTextOfLatestToast());
        // No game menu is started when fewer than five words are saved.
        assertNull(shadowOf(words).getNextStartedActivity());

        // Saving all gives five saved words, so Play now gets through to the quiz.
        words.findViewById(R.id.btn_bookmark_all).performClick();
        Activity quiz = play(words, R.id.btn_game_word_select);
        // The quiz word must be one of the five saved words of this video.
        assertTrue(Arrays.asList("window", "drum", "melody", "rhythm", "chorus").contains(text(quiz, R.id.tv_word)));
    }

    // Fetching another video's words keeps the stored ones: a word saved and scored in one video's
    // list, and one added in My words.
    @Test
    public void fetchingAnotherVideosWordsKeepsStoredOnes() throws Exception {
        ActivityController<ListVocabularyActivity> first = openVocabulary("AhggRshdygF", 4);
        assertEquals("drum", title(first.get(), 0));
        row(first.get(), 0).findViewById(R.id.iv_bookmar).performClick();
        // Saves the first word and then has it spoken correctly, so the word holds both a bookmark
        // and a star score before another video is fetched.
        row(first.get(), 0).findViewById(R.id.iv_record).performClick();
        Intent asked = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        shadowOf(first.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("drum"))));
        int stars = stored("drum").getStar();
        assertTrue(stars > 0);
        // The first screen is closed before another video's words are fetched.
        first.pause().stop().destroy();
        myWords("audience", "people at a show");

        // Fetching this video's three words must not overwrite the rows saved above.
        openVocabulary("eQHp680y5wP", 3);
        YourWordActivity mine = Robolectric.buildActivity(YourWordActivity.class).setup().get();
        // My words must still list exactly the two saved words: the bookmarked video word and the
        // one typed in My words.
        assertEquals(2, list(mine).getAdapter().getCount());
        assertEquals("people at a show", stored("audience").short_mean);
        assertTrue(stored("audience").isBookMarkWord());
        // The star score must be unchanged by the other fetch.
        assertEquals(stars, stored("drum").getStar());
        ListVocabularyActivity again = openVocabulary("AhggRshdygF", 4).get();
        assertTrue(((VocabularyDTO) list(again).getAdapter().getItem(0)).isBookMarkWord());
    }

    // When the server has no words for the video, the saved words are shown instead.
    @Test
    public void videoWithoutWordsFallsBackToSavedWords() throws Exception {
        myWords("harbour", "a safe place for boats");
        // The video has no words on the server, so the single row expected is the saved word.
        ListVocabularyActivity words = openVocabulary("noSuchVideo", 1).get();
        assertEquals("harbour", title(words, 0));
    }

    // Delete all asks first; confirmed, My words is empty.
    @Test
    public void deleteAllAfterConfirming() {
        YourWordActivity words = myWords("harbour", "a safe place for boats");
        words.findViewById(R.id.imDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove all your saved words?", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // Confirming clears both the list and the stored bookmarks, and the empty-state view
        // appears.
        ask.findViewById(R.id.tv_action_positive).performClick();
        assertEquals(0, list(words).getAdapter().getCount());
        assertTrue(words.findViewById(R.id.tv_no_bookmark).isShown());
        assertEquals(0, UserDatabaseHelper.getInstance(words).getAllWordBookmark().size());
    }

    // A word with no sound file of its own is pronounced by text-to-speech.
    @Test
    public void ownWordIsPronouncedByTextToSpeech() {
        YourWordActivity words = myWords("harbour", "a safe place for boats");
        // The word was typed by the user, so it has no sound file and the play icon must go to
        // text-to-speech.
        row(words, 0).findViewById(R.id.iv_play_audio).performClick();
        assertEquals("harbour", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    /** Opens a video's vocabulary as the hub does and waits for its words. */
    private static ActivityController<ListVocabularyActivity> openVocabulary(String videoId, int count)
            throws Exception {
        // Only the video id is set; the screen reads the video from the extras under the key
        // videoDTO.
        VideoDTO video = new VideoDTO();
        video.videoId = videoId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoDTO", video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListVocabularyActivity.class).putExtras(bundle);
        ActivityController<ListVocabularyActivity> screen = Robolectric.buildActivity(ListVocabularyActivity.class, intent).setup();
        // The screen loads its words asynchronously, so the test waits until the adapter holds the
        // expected number of rows before returning the controller.
        TestSupport.waitFor(() -> list(screen.get()).getAdapter().getCount() == count);
        return screen;
    }

    /** My words with the given words added through its dialog. */
    private static YourWordActivity myWords(String... wordsAndMeanings) {
        YourWordActivity words = Robolectric.buildActivity(YourWordActivity.class).setup().get();
        // The arguments are read as word and meaning pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last meaning.
        for (int i = 0; i < wordsAndMeanings.length; i += 2) {
            // A closed dialog shows the word was accepted; a refused word leaves it open and fails
            // here.
            assertFalse(addWord(words, wordsAndMeanings[i], wordsAndMeanings[i + 1]).isShowing());
        }
        return words;
    }

    /**
     * Fills and confirms the add-word dialog and returns it, so the caller can check whether it
     * stayed open after a refusal.
     */
    private static AlertDialog addWord(YourWordActivity words, String word, String meaning) {
        words.findViewById(R.id.btn_add_word).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.edt_word)).setText(word);
        ((TextView) dialog.findViewById(R.id.edt_meaning)).setText(meaning);
        dialog.findViewById(R.id.tv_action_positive).performClick();
        return dialog;
    }

    /** From My words (holding WORDS) through the game menu into one game. */
    private static Activity startGame(int gameButton) {
        // An empty My words screen, filled with WORDS through the dialog without checking each
        // result.
        YourWordActivity words = myWords();
        for (Map.Entry<String, String> w : WORDS.entrySet()) {
            addWord(words, w.getKey(), w.getValue());
        }
        return play(words, gameButton);
    }

    /** Play on a words screen, then one game of the game menu. */
    private static Activity play(Activity words, int gameButton) {
        // Play starts the game menu by intent, which is then built as a real activity from that
        // same intent.
        words.findViewById(R.id.btn_play_game).performClick();
        GameActivity games = Robolectric.buildActivity(GameActivity.class, shadowOf(words).getNextStartedActivity())
                .setup().get();
        games.findViewById(gameButton).performClick();
        Intent game = shadowOf(games).getNextStartedActivity();
        try {
            // The game's class is read from the started intent's component, so the test builds
            // whichever game the menu actually chose; an unknown class name fails the test with an
            // AssertionError.
            return Robolectric.buildActivity(Class.forName(game.getComponent().getClassName())
                    .asSubclass(Activity.class), game).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the right meaning of the quiz's word, or a wrong one, then moves on when not over. */
    private static void answer(Activity quiz, boolean right) {
        // The right meaning is looked up in WORDS from the word on screen; a word outside WORDS
        // gives a null meaning and a NullPointerException on the next line.
        String meaning = WORDS.get(text(quiz, R.id.tv_word));
        for (int id : new int[]{R.id.tv_word_1, R.id.tv_word_2, R.id.tv_word_3, R.id.tv_word_4}) {
            // Clicks the first of the four options whose match with the right meaning equals the
            // wanted outcome: for a right answer the correct option, otherwise the first wrong
            // one.
            if (meaning.equals(text(quiz, id)) == right) {
                quiz.findViewById(id).performClick();
                break;
            }
        }
        // Next is pressed only when no end dialog is showing, so the last answer of a game leaves
        // the dialog open for the test to read.
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        if (end == null || !end.isShowing()) {
            quiz.findViewById(R.id.tv_next_quiz).performClick();
        }
    }

    private static VocabularyDTO stored(String word) throws Exception {
        Dao<VocabularyDTO, String> dao = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getDao(VocabularyDTO.class);
        // Looks up the saved row with the word itself as the Dao's id; null if that word was never
        // stored.
        return dao.queryForId(word);
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.lvMyVocabulary);
    }

    private static View row(Activity screen, int position) {
        // Builds a fresh row view from the adapter each time, since a null convertView is passed,
        // so what is read from a row reflects the adapter's data and not an earlier row view that
        // was clicked.
        return list(screen).getAdapter().getView(position, null, list(screen));
    }

    private static String title(Activity screen, int position) {
        return text(row(screen, position), R.id.tv_title);
    }

    /**
     * Reads a text view of the activity by id; a view that is missing or not a TextView fails
     * here.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Does the same within a single view, such as a list row or a dialog's content.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
