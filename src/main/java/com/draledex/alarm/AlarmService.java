/*
 * Builds and posts one reminder notification per start, in onHandleIntent on the IntentService
 * worker thread. It asks the app database for a video, puts it as a serialized extra on an intent
 * that opens CommonView, and shows the video's title and thumbnail. If that throws, it uses a
 * generic notification that just opens CommonView. On Android O and later it enters the foreground
 * with the notification and detaches it, then posts it under id 1.
 */
package com.draledex.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.constants.Constants;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.ImageUtil;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PreferenceUtils;
import com.draledex.view.CommonView;

import java.util.Random;

public class AlarmService extends IntentService {
    private static final String TAG = "BANANEALARM";
    /**
     * Used for both startForeground and notify, so they act on one entry and each new alarm
     * replaces the previous notification instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    public static final String[] noti_title = new String[]{
            "Have a nice day",
    };

    public static final String[] noti_subject = new String[]{
            "Enjoy English with new video",
    };

    public AlarmService() {
        super("AlarmService");
    }

    /**
     * Maps whole days since the last access to a subject string: 0 to 3 days gives the often text,
     * 4 to 7 the first reminder text, and 8 or more the never text. Example: 432,000,000 ms
     * divided by 86,400,000 is 5, which selects the middle text; a last access in the future gives
     * a negative count and the first text.
     */
    private String getStringNotify() {
        long lastTimeAccess = PreferenceUtils.getLastAccess(KunKunInfo.getInstance().getAppContext());
        long distanceTimeAccess = System.currentTimeMillis() - lastTimeAccess;
        KunKunLog.e("AlarmDebug", "distance time " + distanceTimeAccess);
        // whole days since the last access
        int distanceDate = (int) (distanceTimeAccess / (24 * 60 * 60 * 1000));
        String strNotify;
        if (distanceDate <= 3) {
            strNotify = getResources().getString(R.string.notification_subject_often);
        } else {
            if (distanceDate > 3 && distanceDate <= 7) {
                strNotify = getResources().getString(R.string.notification_subject_1);
            } else {
                strNotify = getResources().getString(R.string.notification_subject_never);
            }
        }

        return strNotify;
    }

    /**
     * Advances the stored index_get_video preference by one, starting from 29 when none is stored.
     * Once it equals the global subtitle list's size it goes back to 30. Example with a list of
     * 40: a stored 35 becomes 36, and a stored 40 resets to 29, then becomes 30.
     */
    private void increaseIndexNewVideo() {
        int index_get_video = (int) KunKunUtils.getValuePreference("index_get_video", 29);
        int len = KunKunInfo.getInstance().getGlobalData().getListTrueSubs().size();
        if (index_get_video == len) {
            index_get_video = 29;
        }
        index_get_video++;
        KunKunUtils.putValuePreference("index_get_video", index_get_video);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Handles one queued start at a time off the main thread, so the database lookup and image
     * read here do not block the UI.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Get a handle to the NotificationManager for posting notifications.
            Log.i(TAG, "Alarm Service has started.");
            notificationManager =
                    (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, CommonView.class);
            Resources res = this.getResources();

            NotificationChannel mChannel = null;
            // Channels exist only from Android O; the id "draledex" must match the one passed to
            // the builder below, or the notification will not show on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "draledex";
                CharSequence channelName = "EnglishVideos";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                mChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "draledex");

            Random r = new Random();
            int titleIndex;
            // nextInt needs a positive bound, so an empty TITLE_NOTIFICATION throws here, outside
            // the inner try, and the outer catch ends the call without posting anything.
            titleIndex = r.nextInt(Constants.TITLE_NOTIFICATION.length);
            try {
                // Any exception from here to the end of the builder chain, including a null
                // videoDTO when its title is read, switches to the fallback notification below.
                KunKunInfo.getInstance().setAppContext(getApplicationContext());
                VideoDTO videoDTO = BeelearnDatabase.getInstance(this).getNewNotificationVideo();
                notificationIntent.setAction("action_notification");
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoDTO", videoDTO);
                notificationIntent.putExtras(bundle);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent and
                // overwrites its extras, so a tap opens the video from the latest notification
                // rather than an earlier one.
                pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                final String title = videoDTO.title;

                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(ImageUtil.readImageFromURL(videoDTO.thumbUrl))
                        .setTicker(Constants.TITLE_NOTIFICATION[titleIndex])
                        .setAutoCancel(true)
                        .setContentTitle(Constants.TITLE_NOTIFICATION[titleIndex])
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(title))
                        .setContentText(title);
            } catch (Exception e) {
                // Here the random title becomes the body text, while the heading and ticker come
                // from the notification_title_1 resource, with the app icon as the large image.
                final String title = Constants.TITLE_NOTIFICATION[titleIndex];
                // without a video the notification opens the app's start
                builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, CommonView.class),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.icon))
                        .setTicker(res.getString(R.string.notification_title_1))
                        .setAutoCancel(true)
                        .setContentTitle(res.getString(R.string.notification_title_1))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(title))
                        .setContentText(title);
            }
            Notification notification = builder.build();

            // Started through startForegroundService from Android O on, the service must go to the
            // foreground; detached, its notification stays once the service ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(NOTIFICATION_ID, notification);
                stopForeground(STOP_FOREGROUND_DETACH);
            }
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            // Failures are only printed; if one comes before notify, this start ends with no
            // notification posted.
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
