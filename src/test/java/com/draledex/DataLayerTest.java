package com.draledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.BeelearnLocalController;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.model.DatabaseHelper;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.stubserver.StubServer;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The event layer as the screens use it: an ActionEvent through a controller to its model, the
 * reply back to the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends TestSupport {

    /** A screen that keeps the replies it gets. */
    public static class Screen extends BaseActivity {
        final List<ModelEvent> replies = new ArrayList<>();
        final List<ModelEvent> errors = new ArrayList<>();

        @Override
        public void handleModelViewEvent(ModelEvent modelEvent) {
            replies.add(modelEvent);
        }

        @Override
        public void handleErrorModelViewEvent(ModelEvent modelEvent) {
            errors.add(modelEvent);
        }
    }

    private Screen screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        DatabaseHelper.getInstance(screen.getApplicationContext()).copyDataBase();
        BeelearnDatabase.getInstance(screen.getApplicationContext()).copyDataBase();
    }

    private ModelEvent send(int action, Object data) throws InterruptedException {
        ActionEvent e = new ActionEvent();
        e.action = action;
        e.viewData = data;
        e.sender = screen;
        int before = screen.replies.size() + screen.errors.size();
        if (action == 44) {
            BeelearnLocalController.getInstance().handleViewEvent(e);
        } else {
            FilmController.getInstance().handleViewEvent(e);
        }
        TestSupport.waitFor(() -> screen.replies.size() + screen.errors.size() > before);
        return screen.errors.isEmpty() ? screen.replies.get(screen.replies.size() - 1)
                : screen.errors.get(screen.errors.size() - 1);
    }

    private static VideoDTO video(String id, boolean truesubs) {
        VideoDTO v = new VideoDTO();
        v.videoId = id;
        v.truesubs = truesubs;
        return v;
    }

    @Test
    public void playlistsOfCategoryThenVideosOfPlaylistFromBundledDatabase() throws Exception {
        CategoryDTO music = new CategoryDTO();
        music.title = "Music";
        List<?> playlists = (List<?>) send(48, music).getModelData();
        assertFalse(playlists.isEmpty());
        PlaylistDTO playlist = (PlaylistDTO) playlists.get(0);
        assertEquals("Music", playlist.category);
        List<?> videos = (List<?>) send(49, playlist).getModelData();
        assertFalse(videos.isEmpty());
        for (Object v : videos) {
            assertTrue(((VideoDTO) v).playlistId.contains(playlist.playlistId));
        }
    }

    @Test
    public void categoryPageFromBeelearnDatabaseIsBelowTheCursor() throws Exception {
        Bundle b = new Bundle();
        b.putString("category_name", "Music");
        b.putInt("offset_id", 1000);
        List<?> page = (List<?>) send(44, b).getModelData();
        assertEquals(8, page.size());
        int lowest = 1000;
        for (Object v : page) {
            lowest = Math.min(lowest, ((VideoDTO) v).id);
        }
        b.putInt("offset_id", lowest);
        assertTrue(((List<?>) send(44, b).getModelData()).isEmpty());
    }

    @Test
    public void translationComesFromTheCacheBeforeTheServer() throws Exception {
        KunKunUtils.putValuePreference("lang_trans", "vi");
        TranslateDTO cached = new TranslateDTO();
        cached.id = "AhggRshdygF_1";
        cached.text_trans = "from the cache";
        cached.lang = "vi";
        UserDatabaseHelper.getInstance(screen).getTranslateDTODao().createOrUpdate(cached);
        Bundle b = new Bundle();
        b.putString("text_to_translate", "water");
        b.putString("id_word_translte", "AhggRshdygF_1");
        assertEquals("from the cache", send(41, b).getModelData());
        b.putString("id_word_translte", "AhggRshdygF_2");
        String fromServer = (String) send(41, b).getModelData();
        assertFalse(fromServer.isEmpty());
        assertEquals("nước", fromServer);
    }

    @Test
    public void appConfigAndSubtitlesComeFromTheServer() throws Exception {
        ActionEvent config = new ActionEvent();
        config.action = 56;
        config.sender = screen;
        FilmController.getInstance().handleViewEvent(config);
        TestSupport.waitFor(() -> StubServer.YOUTUBE_KEY.equals(KunKunInfo.getInstance().getDevKey()));

        TextTrackImpl json = (TextTrackImpl) send(33, video("AhggRshdygF", true)).getModelData();
        TextTrackImpl srt = (TextTrackImpl) send(33, video("eQHp680y5wP", false)).getModelData();
        VideoDTO imported = video("AhggRshdygF", true);
        imported.isImport = true;
        TextTrackImpl xml = (TextTrackImpl) send(33, imported).getModelData();
        for (TextTrackImpl track : new TextTrackImpl[]{json, srt, xml}) {
            assertTrue(track.getSubs().size() >= 4);
            assertEquals(500, track.getSubs().get(0).from);
            assertEquals(3800, track.getSubs().get(0).to);
            assertEquals(4500, track.getSubs().get(1).from);
        }
    }

    @Test
    public void failuresComeBackAsErrorCodes() throws Exception {
        assertEquals(404, send(33, video("unknownVid1", true)).getModelCode());
        assertEquals(201, send(49, null).getModelCode());
    }

    @Test
    public void bundledDatabaseIsCopiedOncePerVersion() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(screen.getApplicationContext());
        File db = screen.getApplicationContext().getDatabasePath("draledex.db");
        long size = db.length();
        new FileOutputStream(db, true).write(new byte[]{1, 2, 3});
        helper.copyDataBase();
        assertEquals(size + 3, db.length());
        KunKunUtils.putValuePreference("database_helper_version", 1);
        helper.copyDataBase();
        assertEquals(size, db.length());
    }
}
