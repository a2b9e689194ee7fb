/*
 * Checks ThrottleTimer: the first call passes, a repeat within 200 ms is too frequent, and after
 * 250 ms a call passes again.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrottleTimerTest {

    @Test
    public void firstCallPassesAndARepeatWithinTheIntervalIsTooFrequent() throws Exception {
        ThrottleTimer timer = new ThrottleTimer();
        assertFalse(timer.isTooFrequent(200));
        assertTrue(timer.isTooFrequent(200));
        Thread.sleep(250);
        assertFalse(timer.isTooFrequent(200));
    }
}
