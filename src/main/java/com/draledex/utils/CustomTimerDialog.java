/*
 * A TimePickerDialog with no behaviour of its own: it passes the listener, the start time and the
 * 24-hour flag straight to the platform dialog.
 */
package com.draledex.utils;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the settings screen.
 */
public class CustomTimerDialog extends TimePickerDialog {

    public CustomTimerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                             boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
