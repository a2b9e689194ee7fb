/*
 * Reads the version and manifest meta-data through AppInfo from Robolectric's test manifest.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void readsTheVersionAndTheMetaDataOfTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1.0", AppInfo.getVersionName());
        assertEquals(1, AppInfo.getVersionCode());
        assertEquals("Dev", AppInfo.getMetaData(context, "ENV_NAME_VALUE"));
        // A missing key gives the string "null", not a null value; only a null context gives null.
        assertEquals("null", AppInfo.getMetaData(context, "NO_SUCH_KEY"));
        assertNull(AppInfo.getMetaData(null, "ENV_NAME_VALUE"));
    }
}
