/*
 * Static helpers with no state of their own. Preferences, the file-based object store and the
 * language list are all reached through the application context or data held by KunKunInfo. The
 * dialog helpers accept either a Fragment or a Context as owner and report the user's choice back
 * through the owner's listener interface. alarmEveryDay reads the reminder switch and time through
 * PreferenceUtils, then schedules or cancels one repeating broadcast to NewAlarmReceiver.
 */
package com.draledex.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.draledex.alarm.NewAlarmReceiver;
import com.draledex.common.KunKunInfo;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.LanguagesDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnOKListener;
import com.draledex.view.YoutubeActivitySteps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * Shared helpers: preferences (file "com.draledex"), dialogs, navigation, styling and the daily
 * reminder alarm.
 */
public class KunKunUtils {

    /**
     * All reads and writes go to this one file, opened in private mode.
     */
    private static final String PREFS_NAME = "com.draledex";

    private static SharedPreferences getPreferences() {
        return KunKunInfo.getInstance().getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a preference of the type of the default value, which is returned when none is saved.
     */
    public static Object getValuePreference(String key, Object defaultValue) {
        SharedPreferences prefs = getPreferences();
        // The default value's runtime type picks the getter, so a stored value must be read back
        // with a default of the same type; for example, a value saved as Integer and read with a
        // Long default makes the platform throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // Any other default, including null, is read as a String; a null default gives null when
        // the key is absent.
        return prefs.getString(key, (String) defaultValue);
    }

    public static void putValuePreference(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other value is cast to String, and a null value removes the key, as putString
            // with null does.
            editor.putString(key, (String) value);
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; with no permissions given, the result
        // is true.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Analytics events are kept as plain log lines.
    public static void logFBAnalytic(Context context, String event) {
        KunKunLog.i("Analytic", event);
    }

    public static void logFBAnalytic(String event, String value) {
        KunKunLog.i("Analytic", event + " " + value);
    }

    /**
     * Mode 1 gives the section a category is listed under (its first letter); mode 0 gives the
     * title to show.
     */
    public static String getTitleCategory(String title, int mode) {
        if (StringUtil.isNullOrEmpty(title)) {
            return "";
        }
        if (mode == 1) {
            // Trims first, so "  apple" is listed under the section "A".
            return title.trim().substring(0, 1).toUpperCase();
        }
        return title.trim();
    }

    // Seconds as "M:SS", or "H:MM:SS" from one hour on.
    public static String getTime(int seconds) {
        // Example: 3725 seconds is 1 h, 2 min and 5 s, giving "1:02:05"; 125 seconds gives "2:05".
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%d:%02d", m, s);
    }

    public static String getLinkThumbYoutube(String videoId) {
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    // "1234567" becomes "1,234,567".
    public static String calculateViewCount(String viewCount) {
        try {
            // The %,d pattern uses the default locale's grouping separator. Text that is not a
            // whole number, including null, comes back unchanged.
            return String.format("%,d", Long.parseLong(viewCount));
        } catch (NumberFormatException e) {
            return viewCount;
        }
    }

    public static void saveObject(Object object, String key) {
        try {
            // Each key is used as a file name under the app's private files directory. The object
            // must be Serializable, and any failure is only logged.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                    new File(KunKunInfo.getInstance().getAppContext().getFilesDir(), key)));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "saveObject " + e.getMessage());
        }
    }

    public static Object readObject(String key) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                    new File(KunKunInfo.getInstance().getAppContext().getFilesDir(), key)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            // A missing file, an unreadable stream or any other failure gives null, the same
            // result as a stored null.
            return null;
        }
    }

    // Drops the quote marks and the [ ] that mark words to learn.
    public static String removeQuotes(String text) {
        if (text == null) {
            return "";
        }
        // Example: "the [cat]" becomes "the cat"; a null text becomes "".
        return text.replace("\"", "").replace("[", "").replace("]", "");
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setTypeFace(Context context, TextView textView) {
        // Uses the platform serif face; the context is not used.
        textView.setTypeface(Typeface.SERIF);
    }

    public static void setColorButtonOval(Button button, int color) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is in pixels, so how round the button looks depends on screen density.
        shape.setCornerRadius(40);
        shape.setColor(color);
        button.setBackground(shape);
    }

    public static void setSpanWord(TextView textView, String word, int color) {
        // toString drops any spans already on the text, so earlier styling is replaced.
        String text = textView.getText().toString();
        Spannable span = new SpannableString(text);
        // Only the first occurrence is coloured, and when the word is absent the plain text is set
        // back without a span.
        int idx = text.indexOf(word);
        if (idx >= 0) {
            span.setSpan(new ForegroundColorSpan(color), idx, idx + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    public static void setSpanStyle(TextView textView, String text) {
        Spannable span = new SpannableString(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void setSpanTimePrice(TextView textView, String text) {
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void setTitleYandex(TextView textView) {
        textView.setText("Powered by Yandex.Translate");
    }

    /**
     * Loads the image off the UI thread and shows it when it arrives.
     */
    public static void displayImage(final String url, final ImageView imageView) {
        // The handler is bound to the main looper here, so the worker thread can post the bitmap
        // back to the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Each call starts its own thread; a failed load leaves the image view unchanged.
                final Bitmap bitmap = ImageUtil.readImageFromURL(url);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Clears backgrounds, and image drawables on image views, through the whole view tree depth
     * first; a null view ends that branch.
     */
    public static void nullViewDrawablesRecursive(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                nullViewDrawablesRecursive(group.getChildAt(i));
            }
        }
    }

    public static void gotoYoutube(Activity activity, VideoDTO videoDTO) {
        Intent intent = new Intent(activity, YoutubeActivitySteps.class);
        intent.putExtra("videoDTO", videoDTO);
        activity.startActivity(intent);
    }

    public static void launchToOtherApps(Activity activity) {
        // Searches the store for apps by the publisher named after this package; if no app handles
        // the market link, the exception is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "launchToOtherApps " + e.getMessage());
        }
    }

    public static String displayLanguageName() {
        String code = (String) getValuePreference("lang_trans", "");
        // With no saved choice, the code is an empty string, and it is passed to getNameByCode as
        // is.
        return KunKunInfo.getInstance().getLangsDTO().getNameByCode(code);
    }

    private static Context getOwnerContext(Object owner) {
        // A Fragment owner gives its activity; any other owner must be a Context, or the cast
        // throws.
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        return (Context) owner;
    }

    /**
     * Lets the user pick the translation language, saves its code as "lang_trans", then calls the
     * owner back with the given ids and data.
     */
    public static void showChooseLangDialog(final OnDialogControlListener owner, final int eventType,
                                            final int actionId, final Object data) {
        final LanguagesDTO langs = KunKunInfo.getInstance().getLangsDTO();
        new AlertDialog.Builder(getOwnerContext(owner))
                .setItems(langs.names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both arrays, so names and codes must line up one to one.
                        putValuePreference("lang_trans", langs.codes[which]);
                        // The choice is saved before the owner is called, so the owner can read
                        // the new "lang_trans" value right away.
                        owner.onDialogListener(eventType, actionId, data);
                    }
                }).show();
    }

    /**
     * Asks to confirm; each button calls the owner's onEvent with its action id and the data.
     */
    public static void showDialogConfirm(final OnCompositeControlListener owner, String message,
                                         String ok, final int okAction, String cancel,
                                         final int cancelAction, final Object data) {
        new AlertDialog.Builder(getOwnerContext(owner))
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons pass null as the view argument of onEvent.
                        owner.onEvent(okAction, null, data);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        owner.onEvent(cancelAction, null, data);
                    }
                }).show();
    }

    public static void showDialog(Context context, String message, String button) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null).show();
    }

    public static void showDialog(Context context, String message, String ok, String cancel,
                                  final OnOKListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOKListener();
                    }
                })
                .setNegativeButton(cancel, null).show();
    }

    public static void showDialogRestartApp(Activity activity, String message, String ok) {
        // Same as the one-button showDialog, with the activity as context.
        showDialog(activity, message, ok);
    }

    /**
     * Sets the daily reminder at the saved time when reminders are on, or cancels it when off.
     */
    public static void alarmEveryDay(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same receiver intent give back the same PendingIntent each time.
        // setRepeating therefore replaces any earlier reminder, and cancel finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NewAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if (!PreferenceUtils.getIsNotify(context)) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        // The saved time is expected as an hour and a minute separated by a colon; for example,
        // "20:30" sets 20:30:00 today.
        String[] time = PreferenceUtils.getTimeNotify(context).split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        // A time that has already passed today moves to tomorrow. For example, at 21:00 a saved
        // 20:30 first fires tomorrow at 20:30.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // After the first trigger it repeats every INTERVAL_DAY and wakes the device at wall-clock
        // time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
