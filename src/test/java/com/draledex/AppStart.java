/*
 * Launches the splash activity under Robolectric, waits for it to finish, then builds the activity
 * it started from the recorded intent and prints the visible texts of both screens to standard
 * output. It asserts nothing; the output is the result. The server is started first and stopped in
 * a finally block, so a failure at any step still shuts it down.
 */
package com.draledex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledex.view.CommonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the launcher activity under Robolectric with the stand-in
 * server, lets the splash run, and prints the texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        try {
            CommonView splash = Robolectric.buildActivity(CommonView.class).setup().get();
            print(splash);
            TestSupport.waitFor(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The next class is read from the intent, so the run follows whatever activity the
            // splash started; passing the intent keeps its extras.
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestSupport.waitFor(() -> true);
            print(main);
        } finally {
            TestSupport.stopServer();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first; a view that is not visible is skipped together with all its
     * children, and only texts that are not empty are printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
