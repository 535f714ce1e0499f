/*
 * Thin static wrappers over android.util.Log at the error, info and debug levels. String.valueOf
 * turns a null message into the text "null", so Log always receives text.
 */
package com.draledex.utils;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class KunKunLog {
    public static String LOG_TAG = "draledex";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
