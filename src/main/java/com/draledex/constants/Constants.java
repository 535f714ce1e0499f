package com.draledex.constants;

import android.os.Environment;

/**
 * Fixed settings of the app.
 */
public class Constants {
    // Writable folder for the downloaded data file, cached subtitles and the copy of the user DB.
    public static String PATH_FOLDER_DATA = Environment.getExternalStorageDirectory() + "/draledex";

    // Base URL of the POST form requests; the api name is appended to it.
    public static String POST_BASE_URL = "http://media-host.example/english_apps/api/";

    public static String[] YANDEX_API_KEYS = {"stand-in-key-1", "stand-in-key-2"};

    /**
     * These arrays are static and not final, so any class can replace them or their entries.
     */
    public static String[] SEARCH_YOUTUBE_SUGGESTIONS = {"travel", "cooking", "science", "music",
            "interview", "news", "movie trailer", "short story"};

    // One is picked at random for the title of the daily reminder.
    public static String[] TITLE_NOTIFICATION = {"Time for English", "A new video for you",
            "Learn a few words today", "Keep your streak going"};
}
