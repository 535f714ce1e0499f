/*
 * Robolectric tests for the screens of one video: the hub that leads to its steps, the learning
 * screen with its lines and its listening and speaking practice, the vocabulary list, and the
 * Answers screen with its note and recording. Every screen gets its video as a "videoDTO" extra
 * built by video(), and the inherited server supplies subtitles, translations and tracks. setUp
 * clears the app's singletons, so each test starts from the new application's databases and
 * preferences. The player's time is moved with ShadowSystemClock, speech results are handed back
 * through receiveResult, and players() captures the media players created after it is called. Rows
 * written to the user database before a screen opens check that marks and notes are merged and
 * kept.
 */
package com.draledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.ListVocabularyActivity;
import com.draledex.view.YTBAnswersActivity;
import com.draledex.view.YTBLearningActivity;
import com.draledex.view.YoutubeActivitySteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends TestSupport, so its inherited class-level setup starts the server these screens load
 * from.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends TestSupport {

    /** Lines of the stand-in's video AhggRshdygF: line i runs from i*4000+500 to i*4000+3800 ms. */
    private static final String LINE0 = "The rain taps on the window like a soft drum.";
    /**
     * By the rule above, LINE1 (i = 1) is shown from 4500 to 7800 ms.
     */
    private static final String LINE1 = "I hum a small melody while I wait.";

    /**
     * The singletons are cleared before the new application is set as the context, so the fresh
     * KunKunInfo holds it; "vi" picks the translation language the expected strings use.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        KunKunInfo.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        KunKunUtils.putValuePreference("lang_trans", "vi");
        // Without the answer sounds' media info, Robolectric's player could not prepare them, and
        // the practice sound checks would fail.
        describeSounds();
    }

    /** The players the app creates from now on. */
    private static List<ShadowMediaPlayer> players() {
        // setCreateListener replaces any earlier listener, so only the newest list grows; call it
        // before the action whose player is checked.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private static DataSource lastPlayed(List<ShadowMediaPlayer> players) {
        // Reads the newest player, which must already be STARTED; with no player created, get
        // throws.
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        return last.getDataSource();
    }

    /**
     * Only the id, a fixed title and truesubs are set; truesubs decides whether lines come from
     * the server's SRT file or from a track.
     */
    private static VideoDTO video(String id, boolean truesubs) {
        VideoDTO v = new VideoDTO();
        v.videoId = id;
        v.title = "A Song for Rainy Days";
        v.truesubs = truesubs;
        return v;
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is returned so
     * tests can drive later lifecycle steps.
     */
    private static <T extends Activity> ActivityController<T> build(Class<T> cls, VideoDTO v) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("videoDTO", v);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> cls, VideoDTO v) {
        return build(cls, v).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The learning screen of AhggRshdygF once its first line is shown. */
    private static YTBLearningActivity learning() throws Exception {
        YTBLearningActivity learn = open(YTBLearningActivity.class, video("AhggRshdygF", true));
        // The first line shows once the subtitles have loaded, so each caller starts with LINE0 on
        // screen.
        TestSupport.waitFor(() -> text(learn, R.id.tvSub).equals(LINE0));
        return learn;
    }

    /**
     * Every ClickableSpan whose covered text equals the word exactly is clicked, including
     * repeats; with no match nothing happens. The text must be a Spannable.
     */
    private static void tapWord(TextView tv, String word) {
        Spannable spans = (Spannable) tv.getText();
        for (ClickableSpan span : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
            if (word.equals(spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString())) {
                span.onClick(tv);
            }
        }
    }

    private static int textColor(View v) {
        return ((TextView) v).getCurrentTextColor();
    }

    private static int color(int id) {
        // Resolves the colour resource so highlight and background checks compare actual colour
        // values.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    // Job 10: the hub shows the title, checks the tracks (57), then shows its three steps, the
    // first not yet taken highlighted.
    @Test
    public void hubShowsTitleAndOpensSteps() throws Exception {
        ActivityController<YoutubeActivitySteps> screen = build(YoutubeActivitySteps.class, video("AhggRshdygF", true));
        YoutubeActivitySteps hub = screen.get();
        assertEquals("A Song for Rainy Days", text(hub, R.id.title));
        // The steps become visible only after the track check, and the hub must not close for a
        // video that has an English track.
        TestSupport.waitFor(() -> hub.findViewById(R.id.lnLearnSteps).getVisibility() == View.VISIBLE);
        assertFalse(hub.isFinishing());
        TestSupport.waitFor(() -> ((ImageView) hub.findViewById(R.id.imVideoThumb)).getDrawable() != null);

        // Before any step is taken, Learn is highlighted and Vocabulary is not.
        assertEquals(color(R.color.BLUE_SOVIO), textColor(hub.findViewById(R.id.tvLearn)));
        assertEquals(color(R.color.little_black), textColor(hub.findViewById(R.id.tvVocabulary)));

        click(hub, R.id.lnLearn);
        Intent learn = shadowOf(hub).getNextStartedActivity();
        assertEquals(YTBLearningActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("AhggRshdygF", ((VideoDTO) learn.getSerializableExtra("videoDTO")).videoId);
        // Returning to the hub through restart recomputes the highlight, which moves to Vocabulary
        // once Learn has been opened.
        screen.pause().stop().restart().start().resume();
        assertEquals(color(R.color.BLUE_SOVIO), textColor(hub.findViewById(R.id.tvVocabulary)));
        click(hub, R.id.lnVocabulary);
        assertEquals(ListVocabularyActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        click(hub, R.id.lnLearnHeart);
        assertEquals(YTBAnswersActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 11: the line follows the player's time, next/previous move it, a tapped word shows its
    // translation (41) and saving it raises the count.
    @Test
    public void learningLineFollowsPlayerAndTappedWordIsSaved() throws Exception {
        YTBLearningActivity learn = learning();
        TestSupport.waitFor(() -> text(learn, R.id.tvTranslatedSub).equals("The rain taps on the window like a soft cái trống."));

        // Advancing 5000 ms passes LINE0's end at 3800 ms and lands inside LINE1's 4500–7800 ms
        // span.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        TestSupport.waitFor(() -> text(learn, R.id.tvSub).equals(LINE1));

        TextView tvSub = (TextView) learn.findViewById(R.id.tvSub);
        // ACTION_UP near the right edge moves to the next line; the one at x = 0 below moves back
        // one.
        tvSub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tvSub.getRight() - 1, 10, 0));
        assertEquals("The rhythm is slow and calm.", text(learn, R.id.tvSub));
        tvSub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
        assertEquals(LINE1, text(learn, R.id.tvSub));

        tapWord(tvSub, "melody");
        TestSupport.waitFor(() -> learn.findViewById(R.id.popup_translate).getVisibility() == View.VISIBLE);
        assertEquals("melody", text(learn, R.id.tvPopupWord));
        assertEquals("giai điệu", text(learn, R.id.tvPopupTranslated));
        // Read before saving, so the check is that the count rises by exactly one; the save button
        // is then disabled.
        int before = Integer.parseInt(text(learn, R.id.tvNumWord));
        click(learn, R.id.btnPopupSaveWord);
        assertEquals(before + 1, Integer.parseInt(text(learn, R.id.tvNumWord)));
        assertFalse(learn.findViewById(R.id.btnPopupSaveWord).isEnabled());
    }

    // More than five points (two lines spoken right) mark the video learned, beside the mark that
    // Answers left.
    @Test
    public void learnedMarkKeepsTheAnswersMark() throws Exception {
        VideoDTO answered = video("AhggRshdygF", true);
        // "T:1;" is the mark Answers leaves; the learned mark must be added after it, not replace
        // it.
        answered.partCompleted = "T:1;";
        UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getVideoDTODao().create(answered);
        ActivityController<YTBLearningActivity> screen = build(YTBLearningActivity.class, video("AhggRshdygF", true));
        YTBLearningActivity learn = screen.get();
        TestSupport.waitFor(() -> text(learn, R.id.tvSub).equals(LINE0));
        click(learn, R.id.btnSpeak);
        // Each result repeats LINE0 exactly, worth 5 points; two give 10, above five, while one
        // alone would not be more than five.
        for (int i = 0; i < 2; i++) {
            click(learn, R.id.btnRecordSpeak);
            Intent speech = shadowOf(learn).getNextStartedActivityForResult().intent;
            shadowOf(learn).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(LINE0))));
        }
        // destroy is what saves the mark, giving "T:1;L:1;".
        screen.pause().stop().destroy();
        assertEquals("T:1;L:1;", UserDatabaseHelper.getInstance(learn).getVideoDTODao()
                .queryForId("AhggRshdygF").partCompleted);
    }

    // Job 12: listening practice blanks the marked word and marks a wrong, then a right answer,
    // with its sounds also after a word's sound was played on the vocabulary screen.
    @Test
    public void listeningPracticeMarksWrongAndRight() throws Exception {
        ListVocabularyActivity words = open(ListVocabularyActivity.class, video("AhggRshdygF", true));
        ListView list = (ListView) words.findViewById(R.id.lvMyVocabulary);
        // The list holds four saved words once loaded from the server.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        // Lets the shadow player prepare the first word's audio, so the word's sound really starts
        // before practice begins.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/english_apps/draledex_mp3/drum.mp3"),
                new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> word = players();
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_play_audio).performClick();
        TestSupport.waitFor(() -> word.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        YTBLearningActivity learn = learning();
        click(learn, R.id.btnListen);
        assertEquals(View.VISIBLE, learn.findViewById(R.id.practice_listening).getVisibility());
        // The word marked for listening, "drum", is replaced by the numbered blank "(1)_____".
        assertEquals("The rain taps on the window like a soft (1)_____.", text(learn, R.id.txtListeningQuestion));

        // The first child of lnListeningAnswers is the EditText for blank (1).
        EditText blank = (EditText) ((ViewGroup) learn.findViewById(R.id.lnListeningAnswers)).getChildAt(0);
        // Captured only now, so lastPlayed sees the answer sounds and not the vocabulary player.
        List<ShadowMediaPlayer> players = players();
        blank.setText("drop");
        click(learn, R.id.btnListeningCheck);
        assertEquals(sound(R.raw.wrong), lastPlayed(players));
        assertEquals(color(R.color.practice_wrong), textColor(blank));
        // A wrong answer plays the wrong sound, colours the blank and reports 0 of 1 right next to
        // the full line.
        assertEquals("0/1: " + LINE0, text(learn, R.id.txtListeningResult));

        click(learn, R.id.btnListeningDone);
        click(learn, R.id.btnListen);
        // Opening listening again rebuilds the blanks, so the EditText is fetched anew.
        blank = (EditText) ((ViewGroup) learn.findViewById(R.id.lnListeningAnswers)).getChildAt(0);
        // "Drum" with a capital letter counts as right, so the match ignores case.
        blank.setText("Drum");
        click(learn, R.id.btnListeningCheck);
        assertEquals(color(R.color.practice_right), textColor(blank));
        assertEquals(sound(R.raw.correct), lastPlayed(players));
        assertEquals("1/1: " + LINE0, text(learn, R.id.txtListeningResult));
    }

    // Job 13: speaking practice records and plays back the line, and scores recognised speech.
    @Test
    public void speakingPracticeRecordsPlaysBackAndScores() throws Exception {
        YTBLearningActivity learn = learning();
        click(learn, R.id.btnSpeak);
        assertEquals(View.VISIBLE, learn.findViewById(R.id.practice_record).getVisibility());
        assertEquals(LINE0, text(learn, R.id.txtRecordSentence));

        click(learn, R.id.btnRecordRecord);
        assertEquals("Stop", text(learn, R.id.btnRecordRecord));
        // While recording, the button reads "Stop" and playback is disabled; stopping re-enables
        // it.
        assertFalse(learn.findViewById(R.id.btnRecordPlay).isEnabled());
        click(learn, R.id.btnRecordRecord);
        assertEquals("Record", text(learn, R.id.btnRecordRecord));
        assertTrue(learn.findViewById(R.id.btnRecordPlay).isEnabled());

        // The stand-in recorder writes no file; the player is told the recording's length.
        String recording = new File(learn.getFilesDir(), "temp_record.3gp").getAbsolutePath();
        // MediaInfo(900, 0) gives the player a 900 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(900, 0));
        List<ShadowMediaPlayer> players = players();
        click(learn, R.id.btnRecordPlay);
        assertEquals(DataSource.toDataSource(recording), lastPlayed(players));

        click(learn, R.id.btnRecordSpeak);
        Intent speech = shadowOf(learn).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("the rain taps on the window like a soft bell")));
        // The result is handed back as if the recogniser had returned it, and the score appears in
        // a popup window.
        shadowOf(learn).receiveResult(speech, Activity.RESULT_OK, heard);
        View result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 9 of the 10 spoken words are in the line of 10 words: 9 * 5 / 10 = 4 stars.
        assertEquals(4f, ((RatingBar) result.findViewById(R.id.rbSpeak)).getRating(), 0f);
        Spanned said = (Spanned) ((TextView) result.findViewById(R.id.txtPeople)).getText();
        // The first coloured span marks "bell", the one spoken word absent from the line.
        ForegroundColorSpan red = said.getSpans(0, said.length(), ForegroundColorSpan.class)[0];
        assertEquals("bell", said.subSequence(said.getSpanStart(red), said.getSpanEnd(red)).toString());
    }

    // Job 14: Answers shows the transcript, pronounces a tapped word, keeps a note across a
    // reopen (the video's learned mark stays), records an answer, and lets its playback go on
    // leaving.
    @Test
    public void answersNoteIsThereWhenReopened() throws Exception {
        VideoDTO learned = video("AhggRshdygF", true);
        // The learned mark is seeded so the note save below can be checked to leave it unchanged.
        learned.partCompleted = "L:1;";
        UserDatabaseHelper user = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        user.getVideoDTODao().create(learned);
        ActivityController<YTBAnswersActivity> first = build(YTBAnswersActivity.class, video("AhggRshdygF", true));
        YTBAnswersActivity answers = first.get();
        TestSupport.waitFor(() -> text(answers, R.id.tvTranscript).contains(LINE1));
        tapWord((TextView) answers.findViewById(R.id.tvTranscript), "melody");
        TestSupport.waitFor(() -> answers.findViewById(R.id.popup_translate).getVisibility() == View.VISIBLE);
        click(answers, R.id.btnPopupPronounce);
        // Pronounce speaks the tapped word through TextToSpeech.
        assertEquals("melody", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Tapping the note's text opens the edNote field for editing.
        click(answers, R.id.clickable_text_view);
        ((EditText) answers.findViewById(R.id.edNote)).setText("A calm song about rain.");
        click(answers, R.id.btnSave);
        assertEquals("Your note is saved", ShadowToast.getTextOfLatestToast());
        assertEquals("L:1;", user.getVideoDTODao().queryForId("AhggRshdygF").partCompleted);

        click(answers, R.id.btnRecord);
        assertEquals("Stop", text(answers, R.id.btnRecord));
        click(answers, R.id.btnRecord);
        assertEquals("Play", text(answers, R.id.btnRecord));
        assertEquals(View.VISIBLE, answers.findViewById(R.id.btnDelete).getVisibility());
        // The answer recording is named after the video id in the files directory.
        String recording = new File(answers.getFilesDir(), "AhggRshdygF.3gp").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(900, 0));
        List<ShadowMediaPlayer> players = players();
        click(answers, R.id.btnRecord);
        assertEquals(DataSource.toDataSource(recording), lastPlayed(players));
        first.pause().stop().destroy();
        // Destroying the screen releases the playback player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        YTBAnswersActivity again = open(YTBAnswersActivity.class, video("AhggRshdygF", true));
        // A newly built screen reads the saved note back from the user database.
        assertEquals("A calm song about rain.", text(again, R.id.clickable_text_view));
    }

    /**
     * Opens the popup from imMenu; the items sit in the first child of its content view. Every
     * item whose text equals the label is clicked, and none if nothing matches.
     */
    private static void menu(YoutubeActivitySteps hub, String item) {
        click(hub, R.id.imMenu);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
    }

    // Job 20 (and the hub's favourite): the menu stores the video as a favourite in thv.db, its
    // note kept, and share sends a plain share intent with the video's link.
    @Test
    public void hubMenuFavouritesAndSharesVideo() throws Exception {
        VideoDTO noted = video("AhggRshdygF", true);
        // A stored note must survive marking the video favourite, so the favourite updates the row
        // rather than overwriting it.
        noted.note = "A calm song about rain.";
        UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getVideoDTODao().create(noted);
        YoutubeActivitySteps hub = open(YoutubeActivitySteps.class, video("AhggRshdygF", true));
        menu(hub, "Add favorite");
        VideoDTO stored = UserDatabaseHelper.getInstance(hub).getVideoDTODao().queryForId("AhggRshdygF");
        assertTrue(stored.isFavorite);
        assertEquals("A calm song about rain.", stored.note);

        menu(hub, "Share");
        // The started activity is a chooser; the SEND intent is its EXTRA_INTENT.
        Intent send = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.youtube.com/watch?v=AhggRshdygF"));
    }

    // A video the server has no subtitles for: the learning screen hides its lines and shows the
    // model's message.
    @Test
    public void videoWithoutSubtitlesShowsMessage() throws Exception {
        YTBLearningActivity learn = open(YTBLearningActivity.class, video("ZzNoSubs000", true));
        TestSupport.waitFor(() -> "No subtitle in this video".equals(ShadowToast.getTextOfLatestToast()));
        // The toast carries the message, and the learning view is hidden.
        assertEquals(View.GONE, learn.findViewById(R.id.ln_learning_view).getVisibility());
    }

    // No English track and no true subtitles: the hub hands over to Answers and closes.
    @Test
    public void hubWithoutEnglishTrackOpensAnswers() throws Exception {
        // truesubs is false here, so there is neither an English track nor true subtitles, and the
        // hub must finish after starting Answers.
        YoutubeActivitySteps hub = open(YoutubeActivitySteps.class, video("ZzNoSubs000", false));
        TestSupport.waitFor(hub::isFinishing);
        assertEquals(YTBAnswersActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    // A video without true subtitles takes its lines from the server's SRT file; listed with true
    // subtitles that the server lacks, from its YouTube track, also where storage may be written.
    @Test
    public void srtSubtitlesAreShown() throws Exception {
        YTBLearningActivity learn = open(YTBLearningActivity.class, video("eQHp680y5wP", false));
        TestSupport.waitFor(() -> text(learn, R.id.tvSub).trim().equals("Every Sunday a man plays a drum in the park."));
        // Granting the permission before the second open runs the track path with external storage
        // writable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        YTBLearningActivity track = open(YTBLearningActivity.class, video("eQHp680y5wP", true));
        TestSupport.waitFor(() -> text(track, R.id.tvSub).trim().equals("Every Sunday a man plays a drum in the park."));
    }

    // Replay sentence: once the player runs past the line's end, ThreadAutoScroll seeks back to its start.
    @Test
    public void replaySentenceLoopsTheLine() throws Exception {
        YTBLearningActivity learn = learning();
        click(learn, R.id.tvReplaySentence);
        assertTrue(learn.findViewById(R.id.tvReplaySentence).isSelected());
        // 4200 ms is past LINE0's end at 3800 but before LINE1 starts at 4500, so the loop must
        // seek back below 3800.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4200));
        TestSupport.waitFor(() -> learn.getYouTubePlayer().getCurrentTimeMillis() < 3800);
        assertEquals(LINE0, text(learn, R.id.tvSub));
    }

    // With no language chosen, a tapped word first asks for one, then shows the translation.
    @Test
    public void tappedWordAsksForLanguageFirst() throws Exception {
        // Overrides setUp's "vi" before the screen opens, so a tapped word finds no language set.
        KunKunUtils.putValuePreference("lang_trans", "");
        YTBLearningActivity learn = learning();
        tapWord((TextView) learn.findViewById(R.id.tvSub), "drum");
        // Item 0 of the language dialog is the language whose translation is expected below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitFor(() -> "cái trống".equals(text(learn, R.id.tvPopupTranslated)));
    }

    // With a translated track, Show caption asks which lines to show; unticking English hides it.
    @Test
    public void captionDialogHidesEnglishLine() throws Exception {
        YTBLearningActivity learn = learning();
        // Waits for the translated line so the dialog offers both lines.
        TestSupport.waitFor(() -> !text(learn, R.id.tvTranslatedSub).isEmpty());
        click(learn, R.id.tvShowCaption);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 is the English line; the positive button applies the change.
        shadowOf(choose).clickOnItem(0);
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, learn.findViewById(R.id.tvSub).getVisibility());
        assertEquals(View.VISIBLE, learn.findViewById(R.id.tvTranslatedSub).getVisibility());
    }

    // Night mode is kept across a reopen, and the first tap then turns it off.
    @Test
    public void nightModeIsRestoredAndTurnsOff() throws Exception {
        ActivityController<YTBLearningActivity> first = build(YTBLearningActivity.class, video("AhggRshdygF", true));
        click(first.get(), R.id.tvNightMode);
        // Night mode is turned on and the screen destroyed; the setting must persist past destroy.
        first.pause().stop().destroy();

        YTBLearningActivity learn = learning();
        View view = learn.findViewById(R.id.ln_learning_view);
        // The reopened screen starts with the dark background, and one tap restores the light one.
        assertEquals(color(R.color.little_black), ((ColorDrawable) view.getBackground()).getColor());
        click(learn, R.id.tvNightMode);
        assertEquals(color(R.color.little_white), ((ColorDrawable) view.getBackground()).getColor());
    }
}
