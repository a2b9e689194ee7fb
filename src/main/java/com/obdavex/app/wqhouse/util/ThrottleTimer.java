/*
 * Per-instance rate check: a call within the interval since the last accepted call returns true.
 * Only accepted calls reset the clock.
 */
package com.obdavex.app.wqhouse.util;

public class ThrottleTimer {

    private long lastTime;

    public boolean isTooFrequent(long inteverl) {
        long time = System.currentTimeMillis();
        if (time - lastTime < inteverl) {
            return true;
        }
        lastTime = time;
        return false;
    }
}
