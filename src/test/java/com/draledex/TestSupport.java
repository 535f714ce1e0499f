package com.draledex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draledex.R;
import com.draledex.advertise.AdsManager;
import com.draledex.common.KunKunInfo;
import com.draledex.inAppBilling.InAppBilling;
import com.draledex.model.BeelearnDatabase;
import com.draledex.model.DatabaseHelper;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.stubserver.StubServer;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.MemoryUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Provider;
import java.security.Security;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in server of stubs/, and a wait for the app's background work
 * (AsyncTasks and HTTP run on real threads, their replies on the main looper).
 */
public class TestSupport {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is shared across test classes; later calls reuse it.
        if (server == null) {
            // The server's TLS sets up its EC groups once per JVM; Robolectric's first security
            // provider (Conscrypt) cannot, so they are set up with the JDK's own first.
            Provider first = Security.getProviders()[0];
            Security.removeProvider(first.getName());
            try {
                // Loading the class runs its one-time setup while the JDK's provider is first.
                Class.forName("sun.security.ssl.NamedGroup");
            } finally {
                // Put back in finally so the provider order is restored even if loading fails.
                Security.insertProviderAt(first, 1);
            }
            server = StubServer.start();
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            // Cleared so the next startServer starts a new server.
            server = null;
        }
    }

    /**
     * Robolectric gives each test a new application, but the app's singletons would keep the
     * last test's context and databases: each test clears them first.
     */
    public static void resetSingletons() throws Exception {
        Class<?>[] holders = {DatabaseHelper.class, BeelearnDatabase.class, UserDatabaseHelper.class,
                KunKunInfo.class, AdsManager.class, InAppBilling.class, MemoryUtils.class, HandleAudio.class};
        for (Class<?> holder : holders) {
            for (Field field : holder.getDeclaredFields()) {
                // Only static fields of the holder's own type are cleared; NO_ADS is reset below.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == holder) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        KunKunInfo.NO_ADS = false;
    }

    public static DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://com.draledex/" + raw);
    }

    // The answer sounds, described to Robolectric's media player so that it can play them.
    public static void describeSounds() {
        for (int raw : new int[]{R.raw.correct, R.raw.wrong}) {
            ShadowMediaPlayer.addMediaInfo(sound(raw), new ShadowMediaPlayer.MediaInfo());
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with 20 ms sleeps: about 10 s, plus idle time, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
