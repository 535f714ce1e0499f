/*
 * Builds and posts the same kind of reminder notification as AlarmService, but directly inside
 * onReceive on the main thread, with no service, no foreground step and no large icon. The video
 * lookup, the PendingIntent and the generic fallback on any exception follow the same steps. It
 * shares the draledex channel and notification id 1 with AlarmService, so a post from either class
 * replaces the other's.
 */
package com.draledex.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.constants.Constants;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.CommonView;

import java.util.Random;

public class NewAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "BANANEALARM";
    private static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    public static final String[] noti_title = new String[]{
            "Have a nice day",
    };

    public static final String[] noti_subject = new String[]{
            "Enjoy English with new video",
    };


    /**
     * Same rule as in AlarmService: the stored index starts from 29, goes up by one per call, and
     * returns to 30 after reaching the global subtitle list's size.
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

    /**
     * Runs inside onReceive on the main thread, so the database query blocks it and must finish
     * within the broadcast time limit. The content depends only on the database and the random
     * title, not on the intent passed in.
     */
    protected void showAlarmNotification(Context context, Intent intent) {
        try {
            // Get a handle to the NotificationManager for posting notifications.
            Log.i(TAG, "Alarm Service has started.");
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, CommonView.class);
            Resources res = context.getResources();

            NotificationChannel mChannel = null;
            // Channel id "draledex" is shared with AlarmService; both post to the same channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "draledex";
                CharSequence channelName = "EnglishVideos";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                mChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "draledex");

            Random r = new Random();
            int titleIndex;
            // An empty TITLE_NOTIFICATION makes nextInt throw before the inner try, so the outer
            // catch returns with nothing posted.
            titleIndex = r.nextInt(Constants.TITLE_NOTIFICATION.length);
            try {
                // The shared app context is set before the database lookup; a null video makes the
                // title read below throw and selects the fallback.
                KunKunInfo.getInstance().setAppContext(context.getApplicationContext());
                VideoDTO videoDTO = BeelearnDatabase.getInstance(context.getApplicationContext()).getNewNotificationVideo();
                notificationIntent.setAction("action_notification");
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoDTO", videoDTO);
                notificationIntent.putExtras(bundle);
                // PendingIntent matching ignores extras, so this intent matches the one
                // AlarmService creates for CommonView with the same action and request code 0;
                // FLAG_UPDATE_CURRENT makes both point at the newest video.
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                final String title = videoDTO.title;
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon)
                        .setTicker(Constants.TITLE_NOTIFICATION[titleIndex])
                        .setAutoCancel(true)
                        .setContentTitle(Constants.TITLE_NOTIFICATION[titleIndex])
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(title))
                        .setContentText(title);
            } catch (Exception e) {
                // Fallback: the random title is the body, notification_title_1 is the heading and
                // ticker, and a tap opens CommonView without a video.
                final String title = Constants.TITLE_NOTIFICATION[titleIndex];
                // without a video the notification opens the app's start
                builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, CommonView.class),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                        .setSmallIcon(R.drawable.icon)
                        .setTicker(res.getString(R.string.notification_title_1))
                        .setAutoCancel(true)
                        .setContentTitle(res.getString(R.string.notification_title_1))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(title))
                        .setContentText(title);
            }
            Notification notification = builder.build();

            // Posting under id 1 replaces any earlier reminder from this receiver or from
            // AlarmService.
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            // Errors are only printed; the broadcast still completes normally.
            e.printStackTrace();
        }

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i(TAG, "BroadcastReceiver has received alarm intent.");

        showAlarmNotification(context, intent);
    }
}
