/*
 * Checks the launch path end to end. The splash must show one of the bundled quotes and have
 * copied both databases into the app's databases folder by the time setup returns; it must then
 * finish once the app config has set the dev key, and start ExamplesActivity with the home tab
 * fragment in place. Singletons are reset first so state from earlier tests cannot carry over.
 */
package com.draledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.draledex.common.KunKunInfo;
import com.draledex.constants.Quotes;
import com.draledex.stubserver.StubServer;
import com.draledex.view.CommonView;
import com.draledex.view.ExamplesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    // Job 1: quote, bundled databases, app config, then the main screen.
    @Test
    public void launcherShowsQuoteThenOpensMainScreen() throws Exception {
        TestSupport.resetSingletons();
        CommonView splash = Robolectric.buildActivity(CommonView.class).setup().get();
        String quote = ((TextView) splash.findViewById(R.id.txtQuote)).getText().toString();
        assertTrue(Arrays.asList(Quotes.STRING_QUOTES).contains(quote));
        // Checked straight after setup, so both copies must already exist before the splash's
        // later work runs.
        File databases = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases");
        assertTrue(new File(databases, "draledex.db").exists());
        assertTrue(new File(databases, "beelearn.db").exists());

        // Waits for both conditions together, so the next activity is read only after the key from
        // StubServer has been stored.
        TestSupport.waitFor(() -> splash.isFinishing()
                && StubServer.YOUTUBE_KEY.equals(KunKunInfo.getInstance().getDevKey()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExamplesActivity.class.getName(), next.getComponent().getClassName());

        ExamplesActivity main = Robolectric.buildActivity(ExamplesActivity.class, next).setup().get();
        // The home tab is recognised by its fragment tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TabHomeFragment") != null);
    }
}
