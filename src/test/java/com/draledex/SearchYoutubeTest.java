package com.draledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.stubserver.StubServer;
import com.draledex.view.CommonView;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YoutubeActivitySteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each test starts at the launcher and reaches the YouTube search screen the way a user would, so
 * every query goes through the app's own screens and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchYoutubeTest extends TestSupport {

    private ExamplesActivity main;
    private AutoCompleteTextView box;
    private RecyclerView results;

    // From the launcher (which sets the YouTube key from the server's config, action 56) to the
    // Categories tab, then its "search on YouTube" link.
    @Before
    public void openSearch() throws Exception {
        CommonView splash = Robolectric.buildActivity(CommonView.class).setup().get();
        // Waiting only for the splash to finish could open the main screen before the key from the
        // server is stored.
        TestSupport.waitFor(() -> splash.isFinishing()
                && StubServer.YOUTUBE_KEY.equals(KunKunInfo.getInstance().getDevKey()));
        // The main screen is built from the intent the splash started, so it gets whatever the
        // splash passed on.
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(ExamplesActivity.class, next).setup().get();
        showCategoriesTab();
        main.findViewById(R.id.tvSearchYtb).performClick();
        // The search screen appears only after the click's work has run on the main looper, so its
        // views are looked up after this wait.
        TestSupport.waitFor(() -> main.findViewById(R.id.autoComplete) != null);
        box = main.findViewById(R.id.autoComplete);
        results = main.findViewById(R.id.recycler_view);
    }

    // Job 9: suggestions while typing, results with durations and views, the next page on
    // scroll, and a result opens the video's hub.
    @Test
    public void typedQueryShowsSuggestionsAndPagedResults() throws Exception {
        // The drop-down lists the adapter's suggestions (Robolectric keeps the window itself hidden).
        box.setText("the");
        // Suggestions arrive in the background; waiting on the count avoids reading item 0 of an
        // empty adapter.
        TestSupport.waitFor(() -> box.getAdapter().getCount() > 0);
        assertEquals("The Night Before the Show", box.getAdapter().getItem(0));

        search("the");
        // The first page holds 20 rows; after scrolling, 34 means a second page of 14 was
        // appended.
        assertEquals(20, results.getAdapter().getItemCount());
        assertEquals("the", main.getSharedPreferences("com.draledex", 0).getString("last_search", null));
        // Visible texts in tree order: title, duration, level, view count and the import button.
        assertEquals("[A Song for Rainy Days, 1:12, Basic, 784,777 views, Import]",
                texts(results.getChildAt(0)).toString());
        scrollToEnd();
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 34);

        // After scrolling to the end, child 0 is no longer row 0, so the list is scrolled back and
        // laid out before the click.
        results.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        results.getChildAt(0).performClick();
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivitySteps.class.getName(), hub.getComponent().getClassName());
    }

    // Job 9: an empty query lists without harm, a tag runs its search (the list may be scrolled
    // while it waits), and a found video imported into a category then shows in that category's tab.
    @Test
    public void tagSearchThenImportShowsInCategoryTab() throws Exception {
        // A video the library lacks, so the import adds it.
        BeelearnDatabase.getInstance(main).getWritableDatabase()
                .delete("BeeVideoDTO", "youtube = ?", new String[]{"AhggRshdygF"});
        // search() waits for a non-empty list, so an empty query must still list rows or this
        // times out.
        search("");
        assertTrue(results.getAdapter().getItemCount() > 0);

        // The fourth tag is expected to be "music"; reordering the tags changes which query runs.
        TextView tag = (TextView) ((ViewGroup) main.findViewById(R.id.tag_group)).getChildAt(3);
        tag.performClick();
        assertEquals("music", box.getText().toString());
        // Scrolled before the reply: the old rows are already gone.
        results.scrollBy(0, 200);
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 8
                && texts(results.getChildAt(0)).contains("A Song for Rainy Days"));

        results.getChildAt(0).findViewById(R.id.btnImport).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Spinner category = dialog.findViewById(R.id.spCategory);
        assertEquals("Music", category.getSelectedItem());
        dialog.findViewById(R.id.tv_action_positive).performClick();
        assertEquals("Import success A Song for Rainy Days", ShadowToast.getTextOfLatestToast());

        showCategoriesTab();
        // The list may hold items other than VideoDTO, so only those are collected.
        ListAdapter inCategory = ((ListView) main.findViewById(android.R.id.list)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < inCategory.getCount(); i++) {
            if (inCategory.getItem(i) instanceof VideoDTO) titles.add(((VideoDTO) inCategory.getItem(i)).title);
        }
        assertTrue(titles.contains("A Song for Rainy Days"));
    }

    // A query of one page (no nextPageToken): the page shows, and the end of the list asks no more.
    // After a query with no results, a new query of two pages loads its second page.
    @Test
    public void lastPageWithoutTokenEndsPaging() throws Exception {
        search("moon");
        int count = results.getAdapter().getItemCount();
        // A single page is non-empty and shorter than a full page of 20.
        assertTrue(count > 0 && count < 20);
        scrollToEnd();
        // The expected outcome is that nothing changes, so there is no condition to wait for;
        // settle() lets any request that was sent get answered first.
        settle();
        assertEquals(count, results.getAdapter().getItemCount());

        box.setText("zebra");
        // search() cannot be used here: it waits for a non-empty list and would time out on zero
        // results.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(0, results.getAdapter().getItemCount());
        search("the");
        scrollToEnd();
        // The second page must still load after a one-page query and an empty one.
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 34);
    }

    // A result's level follows its length: under 4 minutes, under 10, and longer.
    @Test
    public void resultLevelsFollowTheLength() throws Exception {
        search("science");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Holders are made and bound by position, because only rows on screen are laid out as
            // children.
            RecyclerView.ViewHolder holder = results.getAdapter().createViewHolder(results, 0);
            results.getAdapter().bindViewHolder(holder, i);
            shown.addAll(texts(holder.itemView).subList(0, 3));
        }
        // 3:26 is under 4 minutes (Basic), 7:35 under 10 (Intermediate), 17:20 longer (Advanced).
        assertEquals("[Why the Moon Changes, 3:26, Basic, Looking at the Stars, 7:35, Intermediate, "
                + "What Is Gravity, 17:20, Advanced]", shown.toString());
    }

    // A failed next-page request leaves the shown results as they were.
    @Test
    public void failedNextPageKeepsResults() throws Exception {
        search("the");
        // The server stops only after the first page is shown, so only the next-page request
        // fails.
        TestSupport.stopServer();
        try {
            scrollToEnd();
            settle();
        } finally {
            // Restarted in finally so the following tests find a server even if the scroll throws.
            TestSupport.startServer();
        }
        assertEquals(20, results.getAdapter().getItemCount());
    }

    private void showCategoriesTab() throws Exception {
        ((LinearLayout) main.findViewById(R.id.lnTabs)).getChildAt(2).performClick();
        // The search link being present marks the Categories tab as shown.
        TestSupport.waitFor(() -> main.findViewById(R.id.tvSearchYtb) != null);
    }

    private void search(String query) throws Exception {
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter is null before the first search; the loading indicator being gone shows the
        // reply has been applied, not only that rows from an earlier query remain.
        TestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0
                && main.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
    }

    private void scrollToEnd() {
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        // Idling runs the layout and the scroll listener that asks for the next page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits until the requests sent so far are answered: a search reply (53) sends the details
    // request (54), so twice.
    private static void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The serial executor runs one task at a time, so once this task runs, every task
            // queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            // Idling then delivers those tasks' results on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Hidden TextViews are skipped so they do not shift the positions the assertions compare.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        // Depth first, a parent before its children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}
