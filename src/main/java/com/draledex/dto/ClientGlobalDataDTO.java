/*
 * Parses the catalogue JSON into four lists and serves views of them. One view is a page of
 * true-subtitle videos; another is a single search list that tags videos and playlists for the
 * search adapter. It also writes favourite videos and playlists into the user database through
 * UserDatabaseHelper, closing the helper after each write. An instance built with new holds four
 * empty lists until parseGlobalData fills them.
 */
package com.draledex.dto;

import com.draledex.common.KunKunInfo;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunLog;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalogue as one JSON document: categories, playlists, videos and the videos with true
 * subtitles. Shape: {"categories":[{"title"}], "playlists":[{"playlistId","title","thumbUrl",
 * "category"}], "videos":[..], "trueSubs":[..]}, the videos in the keys of VideoDTO.parseListVideos.
 */
public class ClientGlobalDataDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<CategoryDTO> categories = new ArrayList<>();
    private List<PlaylistDTO> playlists = new ArrayList<>();
    private List<VideoDTO> listVideos = new ArrayList<>();
    private List<VideoDTO> listTrueSubs = new ArrayList<>();

    public static ClientGlobalDataDTO parseGlobalData(JSONObject json) {
        ClientGlobalDataDTO data = new ClientGlobalDataDTO();
        JSONArray array = json.optJSONArray("categories");
        // A missing array is skipped by the null check in the loop condition; entries that are not
        // objects or lack a title are dropped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null && obj.has("title")) {
                CategoryDTO categoryDTO = new CategoryDTO();
                categoryDTO.title = obj.optString("title");
                data.categories.add(categoryDTO);
            }
        }
        array = json.optJSONArray("playlists");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // playlistId is the key of the PlaylistDTO table, so entries without one are dropped;
            // other missing keys become empty strings through optString.
            if (obj != null && obj.has("playlistId")) {
                PlaylistDTO playlistDTO = new PlaylistDTO();
                playlistDTO.playlistId = obj.optString("playlistId");
                playlistDTO.title = obj.optString("title");
                playlistDTO.thumbUrl = obj.optString("thumbUrl");
                playlistDTO.category = obj.optString("category");
                data.playlists.add(playlistDTO);
            }
        }
        array = json.optJSONArray("videos");
        if (array != null) {
            data.listVideos.addAll(VideoDTO.parseListVideos(array));
        }
        array = json.optJSONArray("trueSubs");
        if (array != null) {
            data.listTrueSubs.addAll(VideoDTO.parseListVideos(array));
        }
        // Set after parsing, so each video from the trueSubs array has truesubs true, while videos
        // from the plain videos array keep what parsing gave them.
        for (VideoDTO videoDTO : data.listTrueSubs) {
            videoDTO.truesubs = true;
        }
        return data;
    }

    /**
     * Returns the live list, so a caller that changes it changes this object.
     */
    public List<CategoryDTO> getCategories() {
        return categories;
    }

    public List<PlaylistDTO> getPlaylists() {
        return playlists;
    }

    public List<VideoDTO> getListVideos() {
        return listVideos;
    }

    public List<VideoDTO> getListTrueSubs() {
        return listTrueSubs;
    }

    /**
     * Page 1 is the first MAX_NUM_VIDEOS true-subtitle videos in stored order, page 2 the next ones.
     */
    public List<Object> getListNewVideos(int page) {
        List<Object> result = new ArrayList<>();
        // The first index of the page: with MAX_NUM_VIDEOS at 30, page 2 starts at 30 and ends
        // before 60; page 0 or lower is clamped to 0 and yields the first page.
        int from = Math.max(0, (page - 1) * KunKunInfo.MAX_NUM_VIDEOS);
        // Stops at the end of the list, so with 45 videos page 2 holds indices 30 to 44 and page 3
        // is empty.
        for (int i = from; i < from + KunKunInfo.MAX_NUM_VIDEOS && i < listTrueSubs.size(); i++) {
            result.add(listTrueSubs.get(i));
        }
        return result;
    }

    /**
     * Videos (typeDTO 0) and playlists (typeDTO 1), each filtered on its lower-case title.
     */
    public List<BaseSearchDTO> getSearchData() {
        List<BaseSearchDTO> result = new ArrayList<>();
        for (VideoDTO videoDTO : listVideos) {
            // Writes typeDTO and filterString onto the stored objects themselves, so the search
            // list shares its items with listVideos and playlists.
            videoDTO.typeDTO = 0;
            // String.valueOf turns a null title into the text "null", which is then searched like
            // any other title.
            videoDTO.filterString = String.valueOf(videoDTO.title).toLowerCase();
            result.add(videoDTO);
        }
        for (PlaylistDTO playlistDTO : playlists) {
            playlistDTO.typeDTO = 1;
            playlistDTO.filterString = String.valueOf(playlistDTO.title).toLowerCase();
            result.add(playlistDTO);
        }
        return result;
    }

    /**
     * Marks the video as a favourite and stores it in thv.db.
     */
    public void addFavoriteVideo(VideoDTO videoDTO) {
        // The context comes from KunKunInfo, so setAppContext must have run before a favourite is
        // added.
        UserDatabaseHelper helper = UserDatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext());
        try {
            // Set on the passed object first, so the caller's copy shows the favourite even if the
            // write fails.
            videoDTO.isFavorite = true;
            // A stored video keeps its other columns, such as learned marks and its note.
            VideoDTO stored = helper.getVideoDTODao().queryForId(videoDTO.videoId);
            if (stored != null) {
                stored.isFavorite = true;
                helper.getVideoDTODao().update(stored);
            } else {
                // Only a video not yet stored is inserted whole, already carrying isFavorite true.
                helper.getVideoDTODao().create(videoDTO);
            }
        } catch (SQLException e) {
            // A database error is logged and not passed on; the caller cannot tell the write
            // failed.
            KunKunLog.e(KunKunLog.LOG_TAG, "addFavoriteVideo " + e.getMessage());
        } finally {
            // Closes the helper after every write, whether it succeeded or failed.
            helper.close();
        }
    }

    /**
     * A favourite playlist is a row of the PlaylistDTO table of thv.db.
     */
    public void addFavoritePlaylist(PlaylistDTO playlistDTO) {
        UserDatabaseHelper helper = UserDatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext());
        try {
            // createOrUpdate keys on playlistId, so adding the same playlist again overwrites its
            // stored title, thumbnail and category instead of adding a row.
            helper.getPlaylistDTODao().createOrUpdate(playlistDTO);
        } catch (SQLException e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "addFavoritePlaylist " + e.getMessage());
        } finally {
            helper.close();
        }
    }
}
