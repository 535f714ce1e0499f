package com.draledex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image over the network. Must run off the UI thread.
 */
public class ImageUtil {

    /**
     * Returns null when the URL cannot be read or is not an image.
     */
    public static Bitmap readImageFromURL(String link) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(link).openConnection();
            // Both limits are 10 seconds.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            InputStream in = con.getInputStream();
            // decodeStream returns null when the data is not an image, so that case also gives
            // null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "readImageFromURL " + e.getMessage());
            return null;
        } finally {
            // Disconnects on every path, including after a failure.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
