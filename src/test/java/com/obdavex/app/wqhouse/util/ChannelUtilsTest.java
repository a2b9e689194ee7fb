package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    @Test
    public void anApkWithoutAChannelEntryGivesTheDefaultChannel() {
        assertEquals("normal", ChannelUtils.getChannel(RuntimeEnvironment.getApplication()));
        assertEquals("other", ChannelUtils.getChannelOrDefault(RuntimeEnvironment.getApplication(), "other"));
    }
}
