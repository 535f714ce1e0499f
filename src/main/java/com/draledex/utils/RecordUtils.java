/*
 * Records microphone audio to a .3gp file named after the caller's name in the app's files
 * directory, plays such a file back, and checks for or deletes it. One recorder and one player are
 * held at a time, and starting either first stops and releases the previous one. Failures are
 * logged and become a false return or a released player rather than a thrown exception.
 */
package com.draledex.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.draledex.listener.OnSubtitleActionListener;

import java.io.File;

/**
 * Records the microphone to a file named after the given name in the app's files dir, plays it
 * back and deletes it.
 */
public class RecordUtils {

    private final Activity activity;
    private MediaRecorder recorder;
    private MediaPlayer player;

    public RecordUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each name maps to one file, so "lesson1" gives lesson1.3gp and recording again under the
     * same name overwrites the earlier take.
     */
    private File getFile(String name) {
        return new File(activity.getFilesDir(), name + ".3gp");
    }

    /**
     * Returns false when the recorder cannot start, e.g. without the microphone permission.
     */
    public boolean recordAudio(String name) {
        stopRecord();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(getFile(name).getAbsolutePath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "recordAudio " + e.getMessage());
            // Release a half-set-up recorder so the next call starts fresh; recorder is still null
            // here if the constructor itself threw.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when no audio was captured yet, such as right after start, and release
            // below still runs in that case.
            recorder.stop();
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "stopRecord " + e.getMessage());
        }
        recorder.release();
        recorder = null;
    }

    public void playAudioRecorded(String name) {
        playAudioRecorded(null, null, name);
    }

    /**
     * When playback ends, the listener (if any) gets action 18 with obj.
     */
    public void playAudioRecorded(final OnSubtitleActionListener listener, final Object obj, String name) {
        stopPlayingAudio();
        try {
            player = new MediaPlayer();
            player.setDataSource(getFile(name).getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Free the finished player before the listener runs, so the listener can start
                    // a new playback straight away.
                    stopPlayingAudio();
                    if (listener != null) {
                        listener.onActionClick(18, obj);
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "playAudioRecorded " + e.getMessage());
            stopPlayingAudio();
        }
    }

    public void stopPlayingAudio() {
        if (player == null) {
            return;
        }
        try {
            // stop is called only while playing, so a player that failed before prepare is
            // released without it.
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "stopPlayingAudio " + e.getMessage());
        }
        player.release();
        player = null;
    }

    public void deleteAudioRecorded(String name) {
        getFile(name).delete();
    }

    public boolean checkFileRecord(String name) {
        return getFile(name).exists();
    }
}
