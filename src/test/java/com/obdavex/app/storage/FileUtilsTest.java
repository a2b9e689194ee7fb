/*
 * Checks two FileUtils helpers under Robolectric: how a file extension is cut from a name, and
 * that the free-space figure counts only the blocks open to apps.
 */
package com.obdavex.app.storage;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void theExtensionIsTheLastDotOnAndAHiddenOrPlainNameHasNone() {
        assertEquals(".apk", FileUtils.getFileExtension("wqhouse-5.2.apk"));
        assertEquals(".gz", FileUtils.getFileExtension("a.tar.gz"));
        // A name whose only dot is its first character has no extension, and a null name gives an
        // empty string rather than an exception.
        assertEquals("", FileUtils.getFileExtension(".gitignore"));
        assertEquals("", FileUtils.getFileExtension("readme"));
        assertEquals("", FileUtils.getFileExtension(null));
    }

    @Test
    public void freeSpaceCountsOnlyTheBlocksAvailableToTheApp() {
        // 100 blocks, 20 free, 10 of them available to apps.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        // With 10 blocks available to apps, the expected size is 10 times the shadow's block size,
        // not 20 (free) or 100 (total).
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, FileUtils.getAvailableStorageSize());
    }
}
