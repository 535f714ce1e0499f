/*
 * Drives the main screen's tabs under Robolectric against the bundled databases and checks which
 * rows each list shows and what taps, long presses, popups and search do. setUp resets singletons
 * and copies both bundled databases as the splash would; each test then opens ExamplesActivity on
 * one tab. Rows are read by asking each adapter for fresh views, not from laid-out children, so
 * rows off screen count too. Some tests change preferences or the user database before opening a
 * tab; the one static changed, KunKunInfo.MAX_NUM_VIDEOS, is put back in a finally block.
 */
package com.draledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.model.DatabaseHelper;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YoutubeActivitySteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Jobs 2-8 and 19: the main screen's lists, from the bundled data (5 categories, 12 playlists,
 * 41 videos, 33 of them with true subtitles).
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private ExamplesActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // As the splash does before the main screen.
        Context app = RuntimeEnvironment.getApplication();
        KunKunInfo.getInstance().setAppContext(app);
        BeelearnDatabase.getInstance(app).copyDataBase();
        DatabaseHelper.getInstance(app).copyDataBase();
    }

    /**
     * Builds a fresh ExamplesActivity on each call, so main always points at the newest one; tab
     * is the child index in lnTabs, and idling afterwards lets the work the click posted run
     * before the caller reads anything.
     */
    private void open(int tab) {
        main = Robolectric.buildActivity(ExamplesActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.lnTabs)).getChildAt(tab).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far, which Robolectric does not run on its
        // own.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private <T extends View> T find(int id) {
        // The cast is unchecked: the caller's target type must match the view, or a
        // ClassCastException appears at the assignment.
        return (T) main.findViewById(id);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    /** The text of view textId in each row of the list, as its adapter draws it. */
    private static List<String> rows(ListView list, int textId) {
        // Returns an empty list when the adapter is null, and skips rows without a textId view,
        // such as the learned list's ad row.
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView tv = (TextView) row(list, i).findViewById(textId);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row every time.
        return list.getAdapter().getView(position, null, list);
    }

    private static int position(ListView list, String text, int textId) {
        // Returns the first position whose textId view shows exactly text, and fails the test when
        // none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView tv = (TextView) row(list, i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) {
                return i;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private static void click(ListView list, String text, int textId) {
        int position = position(list, text, textId);
        // Goes through the list's item-click path directly with a freshly built row and id 0.
        list.performItemClick(row(list, position), position, 0);
        idle();
    }

    private static void scrollToEnd(LoadMoreListView list) {
        // A touch-scroll state comes first, then a scroll report whose first visible item plus
        // visible count equals the total, for a 30-row page 0 + 30 = 30, which makes the list see
        // its end as reached.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int count = list.getAdapter().getCount();
        list.onScroll(list, 0, count, count);
        idle();
    }

    private void assertOpensVideo(String title) {
        // Reads the last intent the activity started; the video travels as the serializable
        // videoDTO extra.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivitySteps.class.getName(), next.getComponent().getClassName());
        assertEquals(title, ((VideoDTO) next.getSerializableExtra("videoDTO")).title);
    }

    private static void confirm() {
        // Acts on the latest alert dialog, so it must follow the action that opened one; with none
        // shown, the dialog is null and the button call fails.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Job 2: home categories -> Travel's playlists (26) -> On the Road's videos (27) -> a video.
    @Test
    public void homeCategoryPlaylistVideos() {
        open(0);
        ListView categories = find(R.id.section_list_view);
        assertEquals(Arrays.asList("Music", "Daily Life", "Travel", "Food", "Science"),
                rows(categories, R.id.tvCategoryTitle));
        click(categories, "Travel", R.id.tvCategoryTitle);
        // Playlists and then videos reuse the list_view id, so each find after a click reads the
        // list now shown.
        ListView playlists = find(R.id.list_view);
        assertEquals(Arrays.asList("City Walks", "On the Road"), rows(playlists, R.id.tvPlaylistTitle));
        click(playlists, "On the Road", R.id.tvPlaylistTitle);
        ListView videos = find(R.id.list_view);
        assertEquals(Arrays.asList("Finding Your Way", "Packing for a Trip", "The Long Train Journey",
                "Lost at the Airport"), rows(videos, R.id.tvVideoTitle));
        click(videos, "Lost at the Airport", R.id.tvVideoTitle);
        assertOpensVideo("Lost at the Airport");
    }

    // Job 3: the newest true-subtitle videos, 30 a page; load-more brings the rest, none twice.
    // The window counts down from the daily index, here as the alarm leaves it after three days.
    @Test
    public void newVideosPageOnLoadMore() throws Exception {
        // The daily index is 32 before opening; with 33 true-subtitle videos the first page holds
        // 30 and load-more adds the remaining 3.
        KunKunUtils.putValuePreference("index_get_video", 32);
        open(1);
        LoadMoreListView list = find(android.R.id.list);
        assertEquals(30, rows(list, R.id.tvVideoTitle).size());
        scrollToEnd(list);
        List<String> titles = rows(list, R.id.tvVideoTitle);
        assertEquals(33, titles.size());
        // Equal sizes of the list and its set show that no title appears on both pages.
        assertEquals(33, new HashSet<>(titles).size());

        // Fewer true-subtitle videos than the default index: the page starts from the last one.
        DatabaseHelper.getInstance(main).getVideoDTODao().updateRaw("UPDATE VideoDTO SET truesubs = 0"
                + " WHERE videoId IN (SELECT videoId FROM VideoDTO WHERE truesubs = 1 LIMIT 10)");
        // 29 now lies past the 23 videos left, so the page holds all 23.
        KunKunUtils.putValuePreference("index_get_video", 29);
        // A fresh activity is opened so the list is read from the changed data.
        open(1);
        assertEquals(23, rows(find(android.R.id.list), R.id.tvVideoTitle).size());
    }

    // Job 4: videos of the category picked in the popup; load-more adds none twice.
    @Test
    public void categoryPopupChangesRows() {
        open(2);
        LoadMoreListView list = find(android.R.id.list);
        assertEquals(8, rows(list, R.id.tvVideoTitle).size());
        pick("Science");
        list = find(android.R.id.list);
        List<String> science = Arrays.asList("Why the Moon Changes", "Looking at the Stars", "What Is Gravity",
                "A Tour of the Planets", "How a Battery Works", "Fun With Magnets", "Inside a Car Engine",
                "Where Clouds Come From");
        // Compared as sets: only which videos are shown is asserted, not their order.
        assertEquals(new HashSet<>(science), new HashSet<>(rows(list, R.id.tvVideoTitle)));
        scrollToEnd(list);
        // The count stays at 8 after load-more, so the next page adds no row.
        assertEquals(8, rows(list, R.id.tvVideoTitle).size());
    }

    // Job 5: videos of the length band picked in the popup; the link opens the YouTube search.
    @Test
    public void lengthPopupChangesRows() {
        open(3);
        assertEquals(16, rows(find(android.R.id.list), R.id.tvVideoTitle).size());
        pick("> 10 min");
        ListView list = find(android.R.id.list);
        // Unlike the category tab, the order of this band's rows is asserted.
        assertEquals(Arrays.asList("Inside a Car Engine", "What Is Gravity", "The Corner Bakery",
                "How to Hold a Knife", "Bridges of the Old City", "Finding Your Way", "Weekend Chores",
                "The Daily Commute", "A Choir in a Small Town", "The Night Before the Show"),
                rows(list, R.id.tvVideoTitle));
        click(list, "What Is Gravity", R.id.tvVideoTitle);
        assertOpensVideo("What Is Gravity");
        find(R.id.tvSearchYtb).performClick();
        idle();
        // The shown fragment is recognised by its tag.
        assertEquals("SearchYoutubeFragment", shown().getTag());
    }

    // Job 6: one section a category, each a row of its playlists; "See all" opens the categories,
    // a tile its playlist's videos, and back returns to the topics.
    @Test
    public void topicsShowSectionsOfPlaylists() {
        open(4);
        RecyclerView sections = find(R.id.rvSectionTopic);
        List<String> shown = new ArrayList<>();
        // Each section and each tile is bound by hand, so the nested lists are read without
        // layout; the expected list puts each header before its own playlists.
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            View section = bind(sections, i);
            shown.add(((TextView) section.findViewById(R.id.tvHeader)).getText().toString());
            RecyclerView playlists = section.findViewById(R.id.rvPlaylists);
            for (int j = 0; j < playlists.getAdapter().getItemCount(); j++) {
                shown.add(((TextView) bind(playlists, j).findViewById(R.id.tvPlaylistTitle)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Music", "Easy Songs", "Song Stories", "Music Makers",
                "Daily Life", "Morning Routines", "At Work", "Friends and Family",
                "Travel", "City Walks", "On the Road", "Food", "Home Cooking", "Market Day",
                "Science", "Sky and Space", "How Things Work"), shown);

        // See all on the first section, Music, opens the categories tab.
        bind(sections, 0).findViewById(R.id.tvSeeAll).performClick();
        idle();
        assertEquals("TabHomeFragment", shown().getTag());
        main.onBackPressed();
        idle();
        sections = find(R.id.rvSectionTopic);
        // Section 2 is Travel and its tile 1 is On the Road, so the same four videos as in job 2
        // are expected.
        bind((RecyclerView) bind(sections, 2).findViewById(R.id.rvPlaylists), 1).performClick();
        idle();
        assertEquals(Arrays.asList("Finding Your Way", "Packing for a Trip", "The Long Train Journey",
                "Lost at the Airport"), rows(find(R.id.list_view), R.id.tvVideoTitle));
        // A second back leaves the playlist's videos for the topics tab.
        main.onBackPressed();
        idle();
        assertEquals("TopicPlaylistsFragment", shown().getTag());
    }

    // Job 7: learned videos are listed with the ad row after the third; a long press on the ad row
    // deletes nothing, a confirmed long press deletes a video above it, and, the tab reopened, one
    // below it.
    @Test
    public void learnedVideosDeletedAroundTheAdRow() {
        UserDatabaseHelper user = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Five videos are stored as learned before the tab opens, so the list is built with them.
        for (String title : Arrays.asList("What Is Gravity", "Fun With Magnets", "The Corner Bakery",
                "Finding Your Way", "Weekend Chores")) {
            user.updateLearnedVideo(video(title), "L", 2);
        }
        open(5);
        ListView list = find(android.R.id.list);
        List<String> titles = rows(list, R.id.tvVideoTitle);
        assertEquals(5, titles.size());
        // Six items for five titles: position 3 is the ad row, which rows skips since it has no
        // tvVideoTitle.
        assertEquals(6, list.getAdapter().getCount());
        click(list, titles.get(0), R.id.tvVideoTitle);
        assertOpensVideo(titles.get(0));

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 3), 3, 0);
        // Still null because no dialog has been shown yet in this test.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Position 0 lies above the ad row; deleting it leaves titles 1 to 4 in order.
        deleteRow(list, 0);
        assertEquals(titles.subList(1, 5), rows(list, R.id.tvVideoTitle));

        ((LinearLayout) main.findViewById(R.id.lnTabs)).getChildAt(5).performClick();
        idle();
        list = find(android.R.id.list);
        // After reopening, four videos and the ad row after the third make 5 items, so position 4
        // is the last video, below the ad row.
        assertEquals(5, list.getAdapter().getCount());
        deleteRow(list, 4);
        assertEquals(titles.subList(1, 4), rows(list, R.id.tvVideoTitle));
        // The stored list must agree with the screen: the three videos left, in the same order.
        List<String> stored = new ArrayList<>();
        for (Object v : user.getListVideosLearned(1)) {
            stored.add(((VideoDTO) v).title);
        }
        assertEquals(titles.subList(1, 4), stored);
    }

    /**
     * Long-presses position and confirms the dialog that follows.
     */
    private static void deleteRow(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
        confirm();
    }

    // Job 8: typing narrows the videos and playlists; an empty query shows them all.
    @Test
    public void searchNarrowsAsOneTypes() throws Exception {
        open(6);
        final ListView list = find(R.id.list);
        ((EditText) find(R.id.edtSearch)).setText("song");
        // song matches three video titles and two playlists whatever the case, as Song and Songs
        // show.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(new HashSet<>(Arrays.asList("A Song for Rainy Days", "Words in a Song",
                "Songs My Grandmother Sang", "Easy Songs", "Song Stories")), new HashSet<>(rows(list, R.id.tvName)));
        assertEquals(View.VISIBLE, list.getVisibility());
        find(R.id.clear).performClick();
        // Clearing the query shows all 41 videos and 12 playlists.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 41 + 12);
        ((EditText) find(R.id.edtSearch)).setText("stories");
        // stories matches only the playlist Song Stories; clicking it opens its three videos.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        click(list, "Song Stories", R.id.tvName);
        assertEquals(Arrays.asList("Words in a Song", "The Night Before the Show", "Songs My Grandmother Sang"),
                rows(find(R.id.list_view), R.id.tvVideoTitle));
    }

    // Job 19: the star on a playlist, and on a video, after the confirm, stores it in thv.db; a
    // video's stored note stays.
    @Test
    public void favouritePlaylistAndVideoStored() throws Exception {
        open(0);
        click(find(R.id.section_list_view), "Music", R.id.tvCategoryTitle);
        ListView playlists = find(R.id.list_view);
        // The star on the Music Makers row is clicked directly; after the confirm the playlist is
        // looked up in the user database by its id.
        row(playlists, position(playlists, "Music Makers", R.id.tvPlaylistTitle))
                .findViewById(R.id.ivPlaylistFavorite).performClick();
        confirm();
        UserDatabaseHelper user = UserDatabaseHelper.getInstance(main);
        assertEquals("Music Makers", user.getPlaylistDTODao().queryForId("PLhN21o2MSRml38zer").title);

        ((LinearLayout) main.findViewById(R.id.lnTabs)).getChildAt(1).performClick();
        idle();
        ListView videos = find(android.R.id.list);
        String title = rows(videos, R.id.tvVideoTitle).get(0);
        // A row holding only a note is created for the first video before its star is pressed; the
        // asserts then show the video marked favourite with the note kept.
        VideoDTO noted = new VideoDTO();
        noted.videoId = video(title).videoId;
        noted.note = "Seen twice.";
        user.getVideoDTODao().create(noted);
        row(videos, 0).findViewById(R.id.ivVideoFavorite).performClick();
        confirm();
        assertTrue(user.getVideoDTODao().queryForId(video(title).videoId).isFavorite);
        assertEquals("Seen twice.", user.getVideoDTODao().queryForId(video(title).videoId).note);
    }

    // Category pages follow the id cursor: each page goes on below the last, none repeats.
    @Test
    public void categoryPagesFollowTheIdCursor() {
        // MAX_NUM_VIDEOS is static, so the page size of 3 is undone in finally to keep it from
        // reaching later tests.
        int pageSize = KunKunInfo.MAX_NUM_VIDEOS;
        KunKunInfo.MAX_NUM_VIDEOS = 3;
        try {
            BeelearnDatabase db = BeelearnDatabase.getInstance(RuntimeEnvironment.getApplication());
            List<Integer> ids = new ArrayList<>();
            // 1000 lies above every id, so the first call starts from the newest; each later call
            // passes the last id received and an empty page ends the loop. Eight Science videos in
            // pages of 3 give pages of 3, 3 and 2, then an empty one.
            List<Object> page = db.getListVideosByCategory("Science", 1000);
            while (page.size() > 0) {
                for (Object v : page) {
                    ids.add(((VideoDTO) v).id);
                }
                page = db.getListVideosByCategory("Science", ids.get(ids.size() - 1));
            }
            // Strictly falling ids with no repeats show that each page starts below the id passed
            // in.
            assertEquals(Arrays.asList(41, 40, 39, 38, 37, 36, 35, 34), ids);
        } finally {
            KunKunInfo.MAX_NUM_VIDEOS = pageSize;
        }
    }

    // The four length bands (array items 4-7) hold every video once.
    @Test
    public void lengthBandsHoldEachVideoOnce() {
        BeelearnDatabase db = BeelearnDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Index 4 of the levels list is the first length band.
        assertEquals("< 3 min", db.getListLevels().get(4));
        List<String> titles = new ArrayList<>();
        for (int band = 4; band <= 7; band++) {
            for (Object v : db.getListVideosByLevel(band, 1000)) {
                titles.add(((VideoDTO) v).title);
            }
        }
        // 41 titles, all different, so every video falls in exactly one band.
        assertEquals(41, titles.size());
        assertEquals(41, new HashSet<>(titles).size());
    }

    // When the daily index has reached the end of the list, the page starts again from the 30th.
    @Test
    public void newVideosIndexAtListEndStartsAgain() {
        // 33 is the number of true-subtitle videos, so the index is at the end; the call returns a
        // page of 30 and stores 30 back as the new index.
        KunKunUtils.putValuePreference("index_get_video", 33);
        List<Object> page = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getListTrueSubsVideos(1);
        assertEquals(30, page.size());
        assertEquals(30, KunKunUtils.getValuePreference("index_get_video", 0));
    }

    private void pick(String choice) {
        // Opens the filter popup and clicks each item whose text equals choice, read from the
        // first child of the latest popup's content view.
        find(R.id.ivFilter).performClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (choice.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private static View bind(RecyclerView list, int position) {
        // Creates and binds a holder without any layout, so nested lists can be read and their
        // items clicked directly; view type 0 is passed for every position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static VideoDTO video(String title) {
        // Looks a video up by title in KunKunInfo's global data and fails the test when no video
        // has that title.
        for (VideoDTO v : KunKunInfo.getInstance().getGlobalData().getListVideos()) {
            if (v.title.equals(title)) {
                return v;
            }
        }
        throw new AssertionError(title);
    }
}
