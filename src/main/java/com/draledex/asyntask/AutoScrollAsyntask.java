/*
 * Follows YouTube playback in the background and keeps the subtitle highlight in step with it.
 * doInBackground polls the player time from the activity, held by a weak reference. Depending on
 * the mode, it loops the current line, pauses after it, or moves the highlight to the line now
 * playing. When the highlight changes it publishes progress, so onProgressUpdate asks the activity
 * to scroll on the main thread. The activity sets the track, mode, position and stop flag through
 * the setters while the loop runs.
 */
package com.draledex.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.draledex.dto.TextTrackImpl;
import com.draledex.utils.KunKunLog;
import com.draledex.view.YouTubeFailureRecoveryActivity;

import java.lang.ref.WeakReference;
import java.util.Random;

public class AutoScrollAsyntask extends AsyncTask<Void, Void, Void> {
    /**
     * Volatile so that a setStop call from another thread is seen by the polling loop, which
     * checks the flag once per pass.
     */
    private volatile boolean isStop;
    private TextTrackImpl textTrack;
    int lastPublishedPos = -1;
    private WeakReference<YouTubeFailureRecoveryActivity> mActivity;
    private int posHighlighted = -1;

    private static final int NUM_SENTENCE_FOR_PRACTICE = 5;
    private final int index_practice_mode;
    private boolean isModeReplaySentence;
    private int modeListen;

    public AutoScrollAsyntask(WeakReference<YouTubeFailureRecoveryActivity> activity) {
        mActivity = activity;
        Random rand = new Random();
        // Fixed at construction to a value from 0 to 4.
        index_practice_mode = rand.nextInt(NUM_SENTENCE_FOR_PRACTICE);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            while (!isStop) {
                YouTubeFailureRecoveryActivity activity = mActivity.get();
                if (activity == null) {
                    Log.e(KunKunLog.LOG_TAG, "YouTubeFailureRecoveryActivity " + activity + " texttrack " + textTrack.getSubs().size());
                }
                if (activity != null) {
                    Log.e(KunKunLog.LOG_TAG, "posHighlighted " + posHighlighted + " isModeListen " + modeListen);
                    final long currentTimeMillis = activity.getYouTubePlayer().getCurrentTimeMillis();
                    // Replay: once playback passes the end of the highlighted line by more than
                    // 200 ms, it seeks back to the line's start. Example: a line from 12000 to
                    // 15000 ms is restarted when the time reads 15201.
                    if (isModeReplaySentence || modeListen == 15) {
                        TextTrackImpl.Line line = textTrack.getSubs().get(posHighlighted);
                        if (currentTimeMillis > line.to + 200) {
                            activity.getYouTubePlayer().seekToMillis((int) line.from);
                            activity.getYouTubePlayer().play();
                        }
                    } else {
                        if (modeListen == 8) {
                            TextTrackImpl.Line line = textTrack.getSubs().get(posHighlighted);

                            // Mode 8 pauses once the line has ended plus 200 ms; these two
                            // branches do not sleep, so the loop polls again at once.
                            if (currentTimeMillis > line.to + 200) {
                                activity.getYouTubePlayer().pause();
                            }
                        } else {
                            // tim cau hien tai
                            TextTrackImpl.Line line = new TextTrackImpl.Line();
                            // Scans only forward from the line after the current highlight, so a
                            // seek backwards is not picked up unless setPosHighlighted moves the
                            // start. A line already published is passed over and the scan
                            // continues.
                            for (int j = posHighlighted + 1; j < textTrack.getSubs().size(); j++) {
                                line = textTrack.getSubs().get(j);
                                if (currentTimeMillis >= line.from && currentTimeMillis < line.to) {
                                    posHighlighted = j;
                                    if (j != lastPublishedPos) {
                                        publishProgress();
                                        lastPublishedPos = posHighlighted;
                                        break;
                                    }
                                }
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        YouTubeFailureRecoveryActivity activity = mActivity.get();
        if (activity == null) {
            Log.e(KunKunLog.LOG_TAG, "onProgressUpdate YouTubeFailureRecoveryActivity " + activity);
        }
        if (activity != null) {
            activity.updateScrollSubtitle();
        }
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
    protected void onCancelled() {
        super.onCancelled();
        // Drops the activity reference once the task is cancelled.
        mActivity = null;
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
