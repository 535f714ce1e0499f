/*
 * After the device finishes booting it calls KunKunUtils.alarmEveryDay; other broadcasts reach
 * this receiver but do nothing.
 */
package com.draledex.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draledex.utils.KunKunUtils;

public class BootReceiver extends BroadcastReceiver {
    Intent bootAlarmIntent;
    PendingIntent bootAlarmPendingIntent;
    NotificationManager bootNotificationManager;

    private static final String TAG = "BANANEALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "BroadcastReceiver has received alarm intent.");

        // The literal equals Intent.ACTION_BOOT_COMPLETED, so only boot completion triggers the
        // call.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            KunKunUtils.alarmEveryDay(context);
        }
    }
}
