/*
 * Checks logout from the settings screen reached through the Mine tab: the tap must end the
 * session, start the login screen with FLAG_ACTIVITY_CLEAR_TASK, and finish settings.
 */
package com.obdavex.app.wqhouse.ui.agent.mine;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgentSettingActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void logOutFromSettingsReturnsToTheLoginScreenWithTheSessionCleared() {
        TestBackend.logIn("agent01", "agent123");
        Activity home = Robolectric.buildActivity(AgentHomeActivity.class).setup().get();
        home.findViewById(R.id.txtSetting).performClick();
        // Settings is built from the very intent the setting entry started, taken with
        // AgentMineFragmentTest's shared nextStarted helper.
        Activity settings = Robolectric.buildActivity(AgentSettingActivity.class, AgentMineFragmentTest.nextStarted(home)).setup().get();

        settings.findViewById(R.id.txtLogout).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent login = AgentMineFragmentTest.nextStarted(settings);
        assertEquals(AgentLoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag bit must be set in the intent's flags, so starting login also clears the task
        // below it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }
}
