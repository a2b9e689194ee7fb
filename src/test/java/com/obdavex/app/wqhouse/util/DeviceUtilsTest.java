/*
 * Checks that DeviceUtils derives the device id from the Android ID and keeps it once stored. It
 * clears its private static deviceId by reflection to act as a new process.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void theIdIsTheUpperCaseDigestOfTheAndroidIdAndStaysAfterARestart() throws Exception {
        setAndroidId("9774d56d682e549c");
        // The expected id is the MD5 of the Android ID as 32 upper-case hex digits; %032X keeps
        // the leading zeros that BigInteger drops.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("9774d56d682e549c".getBytes("UTF-8"))));
        assertEquals(md5, DeviceUtils.getDeviceId());

        // A new process forgets the id in memory but finds the stored one, whatever the device says now.
        Field kept = DeviceUtils.class.getDeclaredField("deviceId");
        kept.setAccessible(true);
        kept.set(null, null);
        setAndroidId("another");
        assertEquals(md5, DeviceUtils.getDeviceId());
        // Cleared again so later tests in the same process start without a cached id.
        kept.set(null, null);
    }
}
