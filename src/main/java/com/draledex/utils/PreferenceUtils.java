/*
 * Reads and writes a few app settings in one private SharedPreferences file, and each getter
 * returns a fixed default when its key was never written. Each setter writes with commit, which is
 * synchronous, so the value is on disk when the call returns.
 */
package com.draledex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the preference file "com.draledex": reminder time and switch, last search.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.draledex", Context.MODE_PRIVATE);
    }

    // The reminder time as "HH:mm".
    public static String getTimeNotify(Context context) {
        return getPreferences(context).getString("time_notify", "20:00");
    }

    public static void saveTimeNotify(Context context, String time) {
        getPreferences(context).edit().putString("time_notify", time).commit();
    }

    /**
     * Reminders are on by default until setIsNotify(false) is saved.
     */
    public static boolean getIsNotify(Context context) {
        return getPreferences(context).getBoolean("is_notify", true);
    }

    public static void setIsNotify(Context context, boolean isNotify) {
        getPreferences(context).edit().putBoolean("is_notify", isNotify).commit();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLastAccess(Context context) {
        return getPreferences(context).getLong("last_access", 0);
    }

    public static void saveSearch(Context context, String search) {
        getPreferences(context).edit().putString("last_search", search).commit();
    }
}
