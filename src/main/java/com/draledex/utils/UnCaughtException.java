package com.draledex.utils;

import android.util.Log;

/**
 * Records an error the app caught and carried on from.
 */
public class UnCaughtException {

    public static void trackingError(Exception e) {
        // The full stack trace is logged, not just the message.
        KunKunLog.e(KunKunLog.LOG_TAG, "tracked error " + Log.getStackTraceString(e));
    }
}
