/*
 * Tests that DatabaseHelper.copyDataBase copies the bundled database again only when the stored
 * version calls for it. setUp resets singletons, gives KunKunInfo the application context and
 * makes the first copy, as the splash does; the test then alters the copied file to tell whether a
 * later call copied it again.
 */
package com.draledex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.draledex.common.KunKunInfo;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.KunKunUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The data layer beneath the screens: the bundled database as the splash copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        KunKunInfo.getInstance().setAppContext(app);
        DatabaseHelper.getInstance(app).copyDataBase();
    }

    @Test
    public void bundledDatabaseIsCopiedOncePerVersion() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(app);
        File db = app.getDatabasePath("draledex.db");
        long size = db.length();
        // Three bytes are appended as a marker: a length of size + 3 means the next call left the
        // file alone, a length of size means it was copied again.
        new FileOutputStream(db, true).write(new byte[]{1, 2, 3});
        helper.copyDataBase();
        assertEquals(size + 3, db.length());
        // With the stored version set to 1, the following call copies the file again, as the
        // length check shows.
        KunKunUtils.putValuePreference("database_helper_version", 1);
        helper.copyDataBase();
        assertEquals(size, db.length());
    }
}
