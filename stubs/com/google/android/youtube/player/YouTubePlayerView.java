// Stand-in for the YouTube Android Player API's YouTubePlayerView. It draws no video: initialize()
// hands the listener a player whose time runs on SystemClock.uptimeMillis() while playing (so
// Robolectric's clock drives it), for a fixed video length of 10 minutes. All callbacks are posted
// on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.function.Consumer;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** Every video lasts this long in the stand-in. */
    public static final int VIDEO_LENGTH_MILLIS = 10 * 60 * 1000;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The developer key is ignored and onInitializationFailure is never called, so the app's
     * failure path is never run by this stub.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final StandInPlayer player = new StandInPlayer();
        player.main.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    static class StandInPlayer implements YouTubePlayer {
        final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable end = this::onEnd;
        private volatile PlayerStateChangeListener stateListener;
        private volatile PlaybackEventListener playbackListener;
        private String videoId;
        /** Position when playing last started, or the position while not playing. */
        private int positionMillis;
        private long startedAt;
        private boolean playing;

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        /**
         * Loading here always succeeds: onAdStarted, onError and onBuffering are never sent by
         * this stub, unlike the real player.
         */
        @Override
        public synchronized void loadVideo(final String videoId, int timeMillis) {
            playing = false;
            this.videoId = videoId;
            positionMillis = clamp(timeMillis);
            state(l -> l.onLoading());
            state(l -> l.onLoaded(videoId));
            state(l -> l.onVideoStarted());
            start();
        }

        @Override
        public synchronized void play() {
            if (videoId == null || playing)
                return;
            if (positionMillis >= VIDEO_LENGTH_MILLIS)
                positionMillis = 0;
            start();
        }

        @Override
        public synchronized void pause() {
            if (!playing)
                return;
            positionMillis = getCurrentTimeMillis();
            playing = false;
            main.removeCallbacks(end);
            playback(l -> l.onPaused());
        }

        @Override
        public synchronized void seekToMillis(final int millis) {
            positionMillis = clamp(millis);
            if (playing)
                start();
            playback(l -> l.onSeekTo(millis));
        }

        @Override
        public synchronized int getCurrentTimeMillis() {
            if (!playing)
                return positionMillis;
            return clamp(positionMillis + (int) (SystemClock.uptimeMillis() - startedAt));
        }

        /**
         * Later calls do not throw IllegalStateException as they do in the YouTube API; loadVideo
         * even starts play again, with no listeners.
         */
        @Override
        public synchronized void release() {
            main.removeCallbacks(end);
            playing = false;
            videoId = null;
            stateListener = null;
            playbackListener = null;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        private void start() {
            boolean wasPlaying = playing;
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            main.removeCallbacks(end);
            main.postDelayed(end, VIDEO_LENGTH_MILLIS - positionMillis);
            if (!wasPlaying)
                playback(l -> l.onPlaying());
        }

        private synchronized void onEnd() {
            playing = false;
            positionMillis = VIDEO_LENGTH_MILLIS;
            state(l -> l.onVideoEnded());
            playback(l -> l.onStopped());
        }

        private static int clamp(int millis) {
            return Math.max(0, Math.min(millis, VIDEO_LENGTH_MILLIS));
        }

        private void state(final Consumer<PlayerStateChangeListener> call) {
            main.post(() -> {
                PlayerStateChangeListener l = stateListener;
                if (l != null)
                    call.accept(l);
            });
        }

        private void playback(final Consumer<PlaybackEventListener> call) {
            main.post(() -> {
                PlaybackEventListener l = playbackListener;
                if (l != null)
                    call.accept(l);
            });
        }
    }
}
