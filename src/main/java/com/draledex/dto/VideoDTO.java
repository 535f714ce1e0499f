/*
 * Holds one video's data as a row of the ORMLite table VideoDTO and builds video lists from
 * several JSON shapes through static parsers. Each parser walks a JSONArray, creates a fresh
 * instance per element and catches JSONException inside the loop, so an element missing a required
 * key is skipped and the returned list can be shorter than the input. parseListVideosWithStatistic
 * clears the default level so that setVideoLevel, via getMinutes, derives it from the duration.
 * Equality, hashing and the database id all rest on videoId, while ordering uses the numeric value
 * of viewCount.
 */
package com.draledex.dto;

import androidx.annotation.NonNull;

import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.TimeUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VideoDTO")
public class VideoDTO extends BaseSearchDTO implements Serializable, Comparable {
    /**
     * Not a DatabaseField, so it is never stored and every new instance, including one built when
     * a row is loaded, starts with "video".
     */
    public String type = "video";
    /**
     * Sorts by view count ascending: 120 against 45 gives 75, a positive result. If either count
     * is not a valid integer, the NumberFormatException is caught and the two videos compare as
     * equal (0).
     */
    @Override
    public int compareTo(@NonNull Object o) {
        int compare = 0;
        try {
            compare = Integer.valueOf(viewCount) - Integer.valueOf(((VideoDTO) o).viewCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return compare;
    }

    /**
     * Two videos are equal when their videoId strings match; the other fields are ignored,
     * matching hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        VideoDTO videoDTO = ((VideoDTO)obj);
        if (videoDTO.videoId.equals(videoId)) {
            return true;
        }
        return false;
    }

    /**
     * String.valueOf turns a null videoId into "null", so a null id still hashes without throwing.
     */
    @Override
    public int hashCode() {
        return String.valueOf(videoId).hashCode();
    }

    private static final long serialVersionUID = 1L;
    /**
     * Primary key of the table, so videos with the same id share one row key; it is also the only
     * input to equals and hashCode.
     */
    @DatabaseField(id = true)
    public String videoId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String time;
    /**
     * Kept as text; compareTo converts it to a number only when comparing.
     */
    @DatabaseField
    public String viewCount;
    @DatabaseField
    public boolean truesubs;
    @DatabaseField
    public boolean isFavorite;
    @DatabaseField
    public String thumbUrl;

    @DatabaseField
    public String length;
    @DatabaseField
    public String description;


    /**
     * Defaults to "1"; setVideoLevel overwrites it only when it is null or empty.
     */
    @DatabaseField
    public String level = "1";
    @DatabaseField
    public String playlistId;
    /**
     * These fields have no DatabaseField annotation, so they hold runtime data only and are not
     * stored.
     */
    public boolean isImport;

    @DatabaseField
    public String partCompleted;
    public String subtitle = "en";
    public int id;
    public boolean hasTranslatedSub;


    /**
     * Built from videoId alone with no lookup; a null id ends up as the text "null" inside the
     * path.
     */
    public String getMediumThumblink() {
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /**
     * Reads whole minutes from a colon-separated time: with three parts the middle one is used
     * ("0:12:40" gives 12), with two parts the first ("7:30" gives 7). Null or any other shape
     * gives 0, and a part that is not a number throws NumberFormatException.
     */
    private static int getMinutes(String time){
        if (time != null) {
            String[] parts = time.split(":");
            if (parts.length == 3) {
                return Integer.parseInt(parts[1]);

            }
            if (parts.length == 2) {
                return Integer.parseInt(parts[0]);

            }
        }
        return 0;

    }

    /**
     * Reads the app's own flat video format, where videoId, title, thumbUrl, time, viewCount and
     * playlistId are required keys.
     */
    public static List<VideoDTO> parseListVideos(JSONArray array) {
        List<VideoDTO> listVideos = new ArrayList<>();
        VideoDTO videoDTO = null;

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                videoDTO = new VideoDTO();

                videoDTO.videoId = obj.getString("videoId");
                videoDTO.title = obj.getString("title");

                // ThumbNail
                videoDTO.thumbUrl = obj.getString("thumbUrl");
                videoDTO.time = obj.getString("time");
                setVideoLevel(videoDTO);
                videoDTO.viewCount = obj.getString("viewCount");
                // level is optional here; when present it replaces whatever the object already
                // holds.
                if(obj.has("level"))
                    videoDTO.level = obj.getString("level");
                videoDTO.playlistId =  obj.getString("playlistId");
                listVideos.add(videoDTO);

            } catch (JSONException e) {
                System.out.println("Video error " + videoDTO.videoId);
                e.printStackTrace();
            }
        }
        return listVideos;
    }


    /**
     * Reads entries where the id sits inside an "id" object and the title and thumbnails sit under
     * "snippet"; time and viewCount are not set, so level stays at its default "1".
     */
    public static List<VideoDTO> parseListVideosFromAPI(JSONArray array) {
        List<VideoDTO> listVideos = new ArrayList<>();
        VideoDTO videoDTO = null;

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                videoDTO = new VideoDTO();

                videoDTO.videoId = obj.getJSONObject("id").getString("videoId");
                videoDTO.title = obj.getJSONObject("snippet").getString("title");

                // ThumbNail
                JSONObject thumb = obj.getJSONObject("snippet").getJSONObject("thumbnails");
                // Takes the first size present in the order default, medium, high, standard; if
                // none is present, thumbUrl stays null.
                if (thumb.has("default")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("default").getString("url");

                } else if (thumb.has("medium")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("medium").getString("url");

                } else if (thumb.has("high")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("high").getString("url");

                } else if (thumb.has("standard")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("standard").getString("url");

                }

                listVideos.add(videoDTO);


            } catch (JSONException e) {
                System.out.println("Video error " + videoDTO.videoId);
                e.printStackTrace();
            }
        }
        return listVideos;
    }

    /**
     * Reads the id from the "youtube" key; here level is a required key, and a missing one skips
     * the element.
     */
    public static List<VideoDTO> parseListVideosFromBeelearn(JSONArray array) {
        List<VideoDTO> listVideos = new ArrayList<>();
        VideoDTO videoDTO = null;

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                videoDTO = new VideoDTO();

                videoDTO.videoId = obj.getString("youtube");
                videoDTO.title = obj.getString("title");
                // thumbUrl receives the bare video id, not a full address.
                videoDTO.thumbUrl = videoDTO.videoId;
                videoDTO.time  = obj.getString("lengthInText");
                videoDTO.viewCount = obj.getString("viewCount");
                videoDTO.level = obj.getString("level");

                // Videos from this source are always marked as having subtitles.
                videoDTO.truesubs = true;

                listVideos.add(videoDTO);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listVideos;
    }


    /**
     * Reads video entries carrying contentDetails and statistics; the id is the plain "id" string,
     * not an object as in parseListVideosFromAPI.
     */
    public static List<VideoDTO> parseListVideosWithStatistic(JSONArray array) {
        List<VideoDTO> listVideos = new ArrayList<VideoDTO>();
        VideoDTO videoDTO = null;

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                videoDTO = new VideoDTO();

                videoDTO.videoId = obj.getString("id");
                videoDTO.title = obj.getJSONObject("snippet").getString("title");

                // ThumbNail
                JSONObject thumb = obj.getJSONObject("snippet").getJSONObject("thumbnails");
                if (thumb.has("default")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("default").getString("url");

                } else if (thumb.has("medium")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("medium").getString("url");

                } else if (thumb.has("high")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("high").getString("url");

                } else if (thumb.has("standard")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("standard").getString("url");

                }
                JSONObject time = obj.getJSONObject("contentDetails");
                videoDTO.time =  time.getString("duration");
                // The duration is converted by TimeUtils before the level step; the default level
                // is cleared so that the length bands give it.
                videoDTO.time = TimeUtils.getTimeFromString(videoDTO.time);
                videoDTO.level = null;
                setVideoLevel(videoDTO);
                JSONObject statis = obj.getJSONObject("statistics");
                videoDTO.viewCount =  statis.getString("viewCount");
                listVideos.add(videoDTO);


            } catch (JSONException e) {
                System.out.println("Video error " + videoDTO.videoId);
                e.printStackTrace();
            }
        }
        return listVideos;
    }

    /**
     * Same entry shape as parseListVideosWithStatistic, but the duration is stored exactly as
     * received and no level is derived, so level keeps its default "1".
     */
    public static List<VideoDTO> parseListVideosYtb(JSONArray array) {
        List<VideoDTO> listVideos = new ArrayList<VideoDTO>();
        VideoDTO videoDTO = null;

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);

                videoDTO = new VideoDTO();

                videoDTO.videoId = obj.getString("id");
                videoDTO.title = obj.getJSONObject("snippet").getString("title");

                // ThumbNail
                JSONObject thumb = obj.getJSONObject("snippet").getJSONObject("thumbnails");
                if (thumb.has("default")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("default").getString("url");

                } else if (thumb.has("medium")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("medium").getString("url");

                } else if (thumb.has("high")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("high").getString("url");

                } else if (thumb.has("standard")) {
                    videoDTO.thumbUrl = thumb.getJSONObject("standard").getString("url");

                }
                JSONObject time = obj.getJSONObject("contentDetails");
                videoDTO.time =  time.getString("duration");
                JSONObject statis = obj.getJSONObject("statistics");
                videoDTO.viewCount =  statis.getString("viewCount");

                JSONObject status = obj.getJSONObject("status");
                // An element whose status.embeddable reads as "false" is logged and left out of
                // the list; a missing status or embeddable key throws and skips the element.
                if ("false".equals(status.getString("embeddable"))) {
                    System.out.println("video title " + videoDTO.title + " has embeddable false");
                } else {
                    listVideos.add(videoDTO);

                }

            } catch (JSONException e) {
                System.out.println("Video error " + videoDTO.videoId);
                e.printStackTrace();
            }
        }
        return listVideos;
    }

    // Format: noti_title, noti_descript, videoId, title
    public static VideoDTO parseString(String string) {
        // Returns null, not an empty object, whenever parsing fails.
        VideoDTO videoDTO = null;

        try {
            videoDTO = new VideoDTO();
            // Fewer than four comma-separated parts throw ArrayIndexOutOfBoundsException, which is
            // caught and turned into a null result. Parts after the fourth are ignored, so "Hi,
            // New clip, abc, My, title" gives the title "My".
            String[] linkInfo = string.split(",");
            videoDTO.noti_title = linkInfo[0].trim();
            videoDTO.noti_descript = linkInfo[1].trim();
            videoDTO.videoId = linkInfo[2].trim();
            videoDTO.title = linkInfo[3].trim();
            // The thumbnail link is derived from the parsed id by KunKunUtils, not read from the
            // string.
            videoDTO.thumbUrl = KunKunUtils.getLinkThumbYoutube(videoDTO.videoId);

        } catch (Exception e) {
            e.printStackTrace();
            videoDTO = null;
        }
        return videoDTO;
    }

    public List<TrackDTO> getListTracks() {
        return listTracks;
    }

    public void setListTracks(List<TrackDTO> listTracks) {
        this.listTracks = listTracks;
    }

    /**
     * Has no DatabaseField annotation, so the tracks exist only in memory and are set through
     * setListTracks.
     */
    private List<TrackDTO> listTracks;
    @DatabaseField
    public String note;
    @DatabaseField
    public String noti_title;
    @DatabaseField
    public String noti_descript;
    /**
     * Fills in level only when it is null or empty, using length bands: under 4 minutes gives "1",
     * 4 to 9 gives "2", 10 or more gives "3". For example "7:30" gives 7 minutes and level "2",
     * and a null time counts as 0 and gives "1".
     */
    private static void setVideoLevel(VideoDTO video){
        if(StringUtil.isNullOrEmpty(video.level)) {
            int  minutes = getMinutes(video.time);
            if(minutes < 4 )// under 4 minutes
                video.level = "1";
            else if( minutes < 10)
                video.level = "2";
            else
                video.level ="3";
        }
    }
}
