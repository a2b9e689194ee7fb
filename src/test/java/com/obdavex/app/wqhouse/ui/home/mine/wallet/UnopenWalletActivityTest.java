/*
 * Launches the unopened-wallet screen through its static starter from a plain host activity, then
 * checks its title and that the open button finishes it.
 */
package com.obdavex.app.wqhouse.ui.home.mine.wallet;

import android.app.Activity;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnopenWalletActivityTest {

    @Test
    public void theOpenButtonClosesTheScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnopenWalletActivity.start(host);
        // The intent issued by the starter is replayed to build the screen, so any extras the
        // starter sets are exercised too.
        Activity screen = Robolectric.buildActivity(UnopenWalletActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("开通示例钱包", ((TextView) screen.findViewById(R.id.titleBarTitle)).getText().toString());
        screen.findViewById(R.id.txtOpen).performClick();
        assertTrue(screen.isFinishing());
    }
}
