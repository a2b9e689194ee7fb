/*
 * Saves a blank bitmap to a temporary file with BitmapUtils, decodes it back at a target width and
 * checks that the aspect ratio holds.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decodesASavedImageScaledToTheTargetWidth() throws Exception {
        File file = folder.newFile("big.jpg");
        BitmapUtils.saveBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), file);

        // Height 0 leaves the height to follow the ratio: 2000x1000 at width 400 scales by
        // 400/2000 = 0.2, giving 400x200.
        Bitmap scaled = BitmapUtils.decodeScaledFile(file, 400, 0);

        assertEquals(400, scaled.getWidth());
        assertEquals(200, scaled.getHeight());
    }
}
