/*
 * Both methods wrap the text in a plain-text ACTION_SEND intent and open the platform chooser
 * titled "Share". shareVideos builds its message from the video's title and a YouTube watch link
 * for the video's id.
 */
package com.draledex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;

/**
 * Shares a video as a plain text intent through the system chooser.
 */
public class FacebookUtils {

    private static Intent chooser(String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return Intent.createChooser(intent, "Share");
    }

    public static void shareVideos(Activity activity, VideoDTO videoDTO) {
        activity.startActivity(chooser(videoDTO.title + "\nhttps://www.youtube.com/watch?v=" + videoDTO.videoId));
    }

    public static void shareVideo(String message) {
        Context context = KunKunInfo.getInstance().getAppContext();
        Intent intent = chooser(message);
        // This start uses the application context rather than an activity, and starting an
        // activity from there needs the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
