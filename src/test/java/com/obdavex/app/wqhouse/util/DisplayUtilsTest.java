/*
 * Checks DisplayUtils conversions and screen sizes under a fixed device configuration.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DisplayUtilsTest {

    @Test
    public void convertsDpToTheNearestPixelAndReadsTheScreen() {
        // 1.5 dp is 4.5 px, which rounds to 5; 180 dp is exactly 540 px.
        assertEquals(5, DisplayUtils.dpToPx(1.5f));
        assertEquals(540, DisplayUtils.dpToPx(180f));
        assertEquals(1080, DisplayUtils.getScreenWidth());
        assertEquals(1920, DisplayUtils.getScreenHeight());
        assertEquals(72, DisplayUtils.getStatusBarHeight());
    }
}
