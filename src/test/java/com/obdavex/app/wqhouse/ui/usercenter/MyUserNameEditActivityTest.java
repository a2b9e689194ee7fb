/*
 * Checks the user-name editor under Robolectric against the TestBackend server. It walks from the
 * agent home screen through the detail screen into the editor, carrying intents with
 * AgentMineFragmentTest.nextStarted. A blank name is refused on the device, and a real one is
 * saved on the server and shown on the home screen. A second case opens the editor with nobody
 * logged in.
 */
package com.obdavex.app.wqhouse.ui.usercenter;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.mine.AgentMineFragmentTest;
import com.obdavex.app.wqhouse.ui.agent.mine.AgentMyDetailActivity;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyUserNameEditActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void nameEditReachesTheServerAndTheTabShowsTheNewName() {
        TestBackend.logIn("agent01", "agent123");
        Activity home = Robolectric.buildActivity(AgentHomeActivity.class).setup().get();
        home.findViewById(R.id.txtMyDetail).performClick();
        Activity detail = Robolectric.buildActivity(AgentMyDetailActivity.class, AgentMineFragmentTest.nextStarted(home)).setup().get();

        detail.findViewById(R.id.viewName).performClick();
        Activity edit = Robolectric.buildActivity(MyUserNameEditActivity.class, AgentMineFragmentTest.nextStarted(detail)).setup().get();
        ((EditText) edit.findViewById(R.id.edtUserName)).setText(" ");
        // The name here is a single space, so blank means empty after trimming; the toast is read
        // without idling, so the refusal happens at once.
        edit.findViewById(R.id.txtSave).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // The server's recorded calls show that the blank name never reached it.
        assertTrue(backend.server().calls().stream().noneMatch(c -> "updateUserName".equals(c.path)));

        ((EditText) edit.findViewById(R.id.edtUserName)).setText("张伟强");
        edit.findViewById(R.id.txtSave).performClick();
        assertTrue(TestBackend.idleUntil(edit::isFinishing));
        // The stored name is read straight from the server's users table; the test takes its first
        // record to be the agent logged in above.
        assertEquals("张伟强", backend.server().records("users").getJSONObject(0).getString("name"));
        // The home activity built at the start is not rebuilt, so the new name must reach it while
        // it stays alive.
        assertEquals("张伟强", ((TextView) home.findViewById(R.id.txtAgentName)).getText().toString());
    }

    @Test
    public void loggedOutItSendsToTheLoginAndCloses() {
        // With no session the editor gives up during setup: the toast, the login screen and the
        // finish all happen before any idling.
        Activity edit = Robolectric.buildActivity(MyUserNameEditActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(AgentLoginActivity.class.getName(), AgentMineFragmentTest.startedClass(edit));
        assertTrue(edit.isFinishing());
    }
}
