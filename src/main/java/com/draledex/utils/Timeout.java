/*
 * Runs a one-shot delayed callback on the main thread through a Handler, and the callback can be
 * restarted or cancelled; the listener receives this Timeout, so one listener can tell several
 * instances apart.
 */
package com.draledex.utils;

import android.os.Handler;
import android.os.Looper;

import com.draledex.listener.TimeoutListener;

/**
 * Calls listener.onTimeout on the main thread once the given time has passed, unless stopped.
 */
public class Timeout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimeoutListener listener;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            listener.onTimeout(Timeout.this);
        }
    };

    public Timeout(TimeoutListener listener) {
        this.listener = listener;
    }

    public void startTimeout(int delayMillis) {
        // Cancel any pending run first, so a restart pushes the deadline back instead of firing
        // twice.
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, delayMillis);
    }

    public void stopTimeout() {
        handler.removeCallbacks(fire);
    }
}
