package com.obdavex.app.wqhouse.ui.home;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.ui.home.mine.MineFragment;
import com.obdavex.app.wqhouse.ui.home.yongduoduo.YongDuoDuoFragment;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeedLoginFragmentTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private HomeActivity home;

    /**
     * Selects a bottom tab as a tap on it does (Robolectric's TabHost keeps the tab views out of
     * the TabWidget, so they take no taps), and returns what the tab shows inside it.
     */
    private Fragment tap(int tab) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        return shownIn(home.getCurrentTabTitle());
    }

    private Fragment shownIn(String tab) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    @Test
    public void aLoggedOutTapOnALoginTabShowsThePlaceholderAndALoginItsContent() {
        home = HomeActivityTest.startHome().get();

        // This app's login screen is the agents' one.
        Fragment mine = tap(3);
        assertEquals(AgentLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mine instanceof MsgNotLoginFragment);
        mine.getView().findViewById(R.id.txtLogin).performClick();
        assertEquals(AgentLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestBackend.logIn("agent01", "agent123");
        mine = shownIn("我的");
        assertTrue(mine instanceof MineFragment);
        assertEquals("张伟", ((TextView) mine.getView().findViewById(R.id.txtName)).getText().toString());

        // A tab switch detaches the tab left and attaches it again on return: the content stays.
        assertTrue(tap(2) instanceof YongDuoDuoFragment);
        assertTrue(tap(3) instanceof MineFragment);
    }
}
