/*
 * Forwards each received broadcast, whatever its action, to AlarmService, which builds and posts
 * the reminder notification.
 */
package com.draledex.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    Intent alarmIntent;
    PendingIntent alarmPendingIntent;
    NotificationManager notificationManager;

    private static final String TAG = "BANANEALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "BroadcastReceiver has received alarm intent.");

        Intent service = new Intent(context, AlarmService.class);

        // From Android O a background app must use startForegroundService, and the started service
        // must then call startForeground soon, which AlarmService does before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
