/*
 * Robolectric tests that drive the app from its launcher screen into the main screen, then through
 * its settings tab, the daily reminder, the remove-ads purchase state and the native ad in a video
 * list. mainScreen, openHub and gameBanner chain screens by building each next activity from the
 * intent its predecessor started, so extras such as a notification's video reach the screen that
 * uses them. KunKunInfo.NO_ADS and the purchases recorded in IabHelper are static state shared by
 * every test in the JVM, so reset clears both after each test. Alarm and notification checks read
 * Robolectric's shadows of the system services instead of waiting for real time.
 */
package com.draledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.alarm.NewAlarmReceiver;
import com.draledex.common.KunKunInfo;
import com.draledex.constants.Constants;
import com.draledex.dto.VideoDTO;
import com.draledex.game.GameActivity;
import com.draledex.game.wordselect.GameWordSelectActivity;
import com.draledex.inAppBilling.util.IabHelper;
import com.draledex.utils.PreferenceUtils;
import com.draledex.view.CommonView;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YoutubeActivitySteps;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsAdsTest extends TestSupport {

    /**
     * Two tests change NO_ADS or record a purchase; without this reset a later test would open
     * screens with ads already removed.
     */
    @After
    public void reset() {
        KunKunInfo.NO_ADS = false;
        IabHelper.resetPurchasesForTest();
    }

    /**
     * Runs every task posted to the main looper, so work that a click posts is done before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null launch is a plain start; a notification's tap intent is passed through the launcher,
     * which then forwards to the main screen.
     */
    private ExamplesActivity mainScreen(Intent launch) throws Exception {
        CommonView splash = Robolectric.buildActivity(CommonView.class, launch).setup().get();
        TestSupport.waitFor(splash::isFinishing);
        return Robolectric.buildActivity(ExamplesActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * The settings tab is the last child of lnTabs, whatever the tab count; idling first lets the
     * fragment transaction commit, since findFragmentByTag returns null before it does.
     */
    private View settingsTab(ExamplesActivity main) {
        ViewGroup tabs = main.findViewById(R.id.lnTabs);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView();
    }

    /**
     * updateTime only moves the picker; the value is saved and shown only when the positive button
     * is clicked.
     */
    private void setTime(View settings, int hour, int minute) {
        settings.findViewById(R.id.prefTime).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // Job 21: time, switch and language set on the settings tab are saved and shown.
    @Test
    public void settingsSaveTimeSwitchAndLanguage() throws Exception {
        // Hour 7 and minute 5 are shown and stored zero-padded as "07:05".
        View settings = settingsTab(mainScreen(null));
        setTime(settings, 7, 5);
        assertEquals("07:05", ((TextView) settings.findViewById(R.id.txtTime)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("07:05", PreferenceUtils.getTimeNotify(app));

        ((CheckBox) settings.findViewById(R.id.cbNotification)).performClick();
        // A single click turns reminders off, so they start on by default.
        assertFalse(PreferenceUtils.getIsNotify(app));

        settings.findViewById(R.id.prefLang).performClick();
        AlertDialog langs = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the language list is the one shown as "Spanish".
        shadowOf(langs).clickOnItem(1);
        assertEquals("Spanish", ((TextView) settings.findViewById(R.id.txtLang)).getText().toString());
    }

    /**
     * Fetched anew on each call, so every assertion reads the alarms as they are at that moment.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Application.ALARM_SERVICE));
    }

    // Job 22: the time set schedules a daily alarm; it posts the notification, whose tap opens
    // the hub of its video; turning reminders off cancels the alarm.
    @Test
    public void reminderAlarmPostsNotificationThatOpensTheVideo() throws Exception {
        View settings = settingsTab(mainScreen(null));
        setTime(settings, 7, 5);
        // Setting the time leaves exactly one alarm, which repeats every INTERVAL_DAY.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The trigger time is read in the default time zone, so hour and minute are compared as
        // local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        Application app = RuntimeEnvironment.getApplication();
        // The alarm's PendingIntent holds the broadcast it would send; handing it straight to the
        // receiver fires the alarm without advancing the clock.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NewAlarmReceiver().onReceive(app, fired);
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("draledex", notification.getChannelId());
        // The title is picked from the Constants.TITLE_NOTIFICATION array, so any entry is
        // accepted.
        assertTrue(Arrays.asList(Constants.TITLE_NOTIFICATION)
                .contains(notification.extras.getString(Notification.EXTRA_TITLE)));
        // The tap intent carries a videoDTO extra, and the notification's text must be that
        // video's title.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        VideoDTO video = (VideoDTO) tap.getSerializableExtra("videoDTO");
        assertEquals(video.title, notification.extras.getString(Notification.EXTRA_TEXT));

        // Sent through the launcher like a real tap, the main screen must go on to start the hub
        // of that video.
        ExamplesActivity main = mainScreen(tap);
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivitySteps.class.getName(), hub.getComponent().getClassName());
        YoutubeActivitySteps steps = Robolectric.buildActivity(YoutubeActivitySteps.class, hub).setup().get();
        assertEquals(video.title, ((TextView) steps.findViewById(R.id.title)).getText().toString());

        ((CheckBox) settings.findViewById(R.id.cbNotification)).performClick();
        // A second click turns reminders back off, which must cancel the daily alarm and leave
        // none scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    // The boot broadcast re-arms the reminder; a time already past today is set for tomorrow.
    @Test
    public void bootReschedulesReminderForNextDay() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // The time is saved as "H:M" without zero padding, for example "7:5", so the parser must
        // accept single digits.
        PreferenceUtils.saveTimeNotify(app, past.get(Calendar.HOUR_OF_DAY) + ":" + past.get(Calendar.MINUTE));
        // idle delivers the broadcast to the receiver registered for ACTION_BOOT_COMPLETED.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        long at = alarms().peekNextScheduledAlarm().getTriggerAtMs();
        // For example, at 10:30:45 with 10:29 saved, tomorrow's 10:29:00 is now plus a day minus
        // 105 s, inside the 120 s window; keeping the seconds gives minus 60 s, also inside.
        assertTrue(at > System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 120000);
        assertTrue(at <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
    }

    /**
     * Tab 1 fills its list from the server, so the wait lasts until rows arrive; the first row's
     * click starts the hub that is built here.
     */
    private YoutubeActivitySteps openHub(ExamplesActivity main) throws Exception {
        ViewGroup tabs = main.findViewById(R.id.lnTabs);
        tabs.getChildAt(1).performClick();
        TestSupport.waitFor(() -> main.findViewById(android.R.id.list) != null
                && ((ListView) main.findViewById(android.R.id.list)).getCount() > 0);
        ListView list = main.findViewById(android.R.id.list);
        // A null view is enough, since the list's item-click listener needs only the position.
        list.performItemClick(null, 0, 0);
        YoutubeActivitySteps hub = Robolectric.buildActivity(YoutubeActivitySteps.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return hub;
    }

    /**
     * Each call builds a new game menu and word game, so each call is a fresh opening of the game
     * and its banner.
     */
    private ViewGroup gameBanner() {
        GameActivity games = Robolectric.buildActivity(GameActivity.class).setup().get();
        games.findViewById(R.id.btn_game_word_select).performClick();
        Activity game = Robolectric.buildActivity(GameWordSelectActivity.class,
                shadowOf(games).getNextStartedActivity()).setup().get();
        idle();
        return game.findViewById(R.id.adViewContainer);
    }

    // Jobs 23 and 24: the hub offers remove-ads; a tap ends unpaid (the stand-in store cancels), ads
    // stay, and each opening of the word game shows its banner; with a purchase recorded in the
    // store, the offer and the ads are gone.
    @Test
    public void removeAdsOfferedUntilBought() throws Exception {
        ExamplesActivity main = mainScreen(null);
        YoutubeActivitySteps hub = openHub(main);
        View offer = hub.findViewById(R.id.rlRemoveAds);
        assertEquals(View.VISIBLE, offer.getVisibility());
        // With no purchase completed, NO_ADS stays false and the offer stays visible.
        offer.performClick();
        idle();
        assertFalse(KunKunInfo.NO_ADS);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertTrue(gameBanner().getChildAt(0) instanceof AdView);
        // Two further openings each hold exactly one child, so the banner is added once per
        // opening, not repeated.
        assertEquals(1, gameBanner().getChildCount());

        // With the gone_ads purchase recorded, reopening the hub finds it, hides the offer and
        // sets NO_ADS.
        IabHelper.recordPurchaseForTest("gone_ads");
        hub = openHub(main);
        assertEquals(View.GONE, hub.findViewById(R.id.rlRemoveAds).getVisibility());
        assertTrue(KunKunInfo.NO_ADS);
        assertEquals(0, gameBanner().getChildCount());
    }

    // Job 24: a video list shows a stand-in native ad among its rows; none when ads are off.
    @Test
    public void videoListShowsNativeAdUnlessAdsRemoved() throws Exception {
        ExamplesActivity main = mainScreen(null);
        // Row 3 is an ad view while ads are on; with NO_ADS set, the rebuilt list has a video
        // there.
        assertTrue(newVideosRow(main, 3) instanceof View);
        KunKunInfo.NO_ADS = true;
        assertTrue(newVideosRow(main, 3) instanceof VideoDTO);
    }

    /**
     * Clicking tab 1 rebuilds the list each time, so its adapter reads the current NO_ADS value;
     * items are either ad views or VideoDTOs.
     */
    private Object newVideosRow(ExamplesActivity main, int row) {
        ((ViewGroup) main.findViewById(R.id.lnTabs)).getChildAt(1).performClick();
        idle();
        return ((ListView) main.findViewById(android.R.id.list)).getAdapter().getItem(row);
    }
}
