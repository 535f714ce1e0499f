/*
 * Plain-thread version of the subtitle auto-scroll. run polls the YouTube player from the weakly
 * held activity and, depending on the mode, loops the highlighted line, pauses after it, or
 * advances the highlight to the line now playing. Changes reach the activity through a Handler
 * bound at construction, which calls updateScrollSubtitle. The loop stops when the stop flag is
 * set, when the highlight leaves the track's range, or on any exception.
 */
package com.draledex.asyntask;

import android.os.Handler;
import android.util.Log;

import com.draledex.dto.TextTrackImpl;
import com.draledex.utils.KunKunLog;
import com.draledex.view.YouTubeFailureRecoveryActivity;
import com.google.android.youtube.player.YouTubePlayer;

import java.lang.ref.WeakReference;
import java.util.Random;

public class ThreadAutoScroll extends Thread {
    private boolean isStop;
    private TextTrackImpl textTrack;
    int lastPublishedPos = -1;
    private WeakReference<YouTubeFailureRecoveryActivity> mActivity;
    private int posHighlighted = -1;

    private static final int NUM_SENTENCE_FOR_PRACTICE = 5;
    private final int index_practice_mode;
    private boolean isModeReplaySentence;
    private int modeListen;

    /**
     * new Handler() binds to the looper of the thread that constructs this object, so it must be
     * constructed on the main thread for the posted scroll updates to run there.
     */
    private Handler mUiHandler = new Handler();

    public ThreadAutoScroll(WeakReference<YouTubeFailureRecoveryActivity> activity) {
        mActivity = activity;
        Random rand = new Random();
        index_practice_mode = rand.nextInt(NUM_SENTENCE_FOR_PRACTICE);
    }


    public boolean getModeReplaySentence() {
        return isModeReplaySentence;
    }

    public int getPosHighlighted() {
        if (posHighlighted == -1) {
            posHighlighted = 0;
        }
        return posHighlighted;
    }

    public TextTrackImpl getTextTrack() {
        return textTrack;
    }

    public boolean isActivityDie() {
        YouTubeFailureRecoveryActivity activity = mActivity.get();
        return activity == null ? true : false;
    }

    public boolean isStop() {
        return isStop;
    }

    @Override
    public void run() {
        try {
            while (!isStop) {
                // The highlight must already be a valid index when run starts, because the initial
                // -1 ends the thread at once. Call setPosHighlighted, or getPosHighlighted, which
                // turns -1 into 0, before start.
                if (posHighlighted < 0) {
                    return;
                }
                if (posHighlighted >= textTrack.getSubs().size()) {
                    return;
                } else {
                    YouTubeFailureRecoveryActivity activity = mActivity.get();
                    if (activity == null) {
                        Log.e(KunKunLog.LOG_TAG, "YouTubeFailureRecoveryActivity " + activity + " texttrack " + textTrack.getSubs().size());
                    }
                    // A null player skips this pass and polls again; the activity must still be
                    // reachable here.
                    YouTubePlayer player = activity.getYouTubePlayer();
                    if (player != null) {
                        Log.e(KunKunLog.LOG_TAG, "posHighlighted " + posHighlighted + " isModeListen " + modeListen);
                        final long currentTimeMillis = player.getCurrentTimeMillis();
                        // Replay or mode 15 loops the highlighted line: with a line from 12000 to
                        // 15000 ms, a reading of 15201 seeks back to 12000 and plays.
                        if (isModeReplaySentence || modeListen == 15) {
                            TextTrackImpl.Line line = textTrack.getSubs().get(posHighlighted);
                            if (currentTimeMillis > line.to + 200) {
                                player.seekToMillis((int) line.from);
                                player.play();
                            }
                        } else {
                            // Mode 8 pauses 200 ms after the line ends; these branches have no
                            // sleep, so they poll again straight away.
                            if (modeListen == 8) {
                                TextTrackImpl.Line line = textTrack.getSubs().get(posHighlighted);

                                if (currentTimeMillis > line.to + 200) {
                                    player.pause();
                                }
                            } else {
                                // tim cau hien tai
                                TextTrackImpl.Line line = new TextTrackImpl.Line();
                                // Only lines after the highlight are searched, so moving back
                                // needs setPosHighlighted. posHighlighted is updated even for a
                                // line already published, but only a new line triggers a UI update
                                // and ends the scan.
                                for (int j = posHighlighted + 1; j < textTrack.getSubs().size(); j++) {
                                    line = textTrack.getSubs().get(j);
                                    if (currentTimeMillis >= line.from && currentTimeMillis < line.to) {
                                        posHighlighted = j;
                                        if (j != lastPublishedPos) {
                                            // The Runnable reads the activity again on the UI
                                            // thread, since the activity may be gone by the time
                                            // the post runs.
                                            mUiHandler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    YouTubeFailureRecoveryActivity activity = mActivity.get();
                                                    Log.e(KunKunLog.LOG_TAG, "mUiHandler run YouTubeFailureRecoveryActivity" + activity);
                                                    if (activity != null) {
                                                        activity.updateScrollSubtitle();
                                                    }
                                                }
                                            });
                                            lastPublishedPos = posHighlighted;
                                            break;
                                        }
                                    }
                                }
                                // Half-second pause between scans in follow mode.
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setModeListen(int modeListen) {
        this.modeListen = modeListen;
    }

    public void setModeReplaySentence(boolean isModeReplaySentence) {
        this.isModeReplaySentence = isModeReplaySentence;
    }

    public void setPosHighlighted(int posHighlighted) {
        this.posHighlighted = posHighlighted;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public void setTextTrack(TextTrackImpl textTrack) {
        this.textTrack = textTrack;
    }
}
