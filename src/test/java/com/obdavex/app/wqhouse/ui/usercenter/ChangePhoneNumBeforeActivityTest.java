/*
 * Drives the first step of a phone-number change under Robolectric against the TestBackend rule's
 * server. In the first case a logged-in agent reaches the screen from the detail screen, asks for
 * a code, then confirms once with a wrong code and once with the code the server issued.
 * AgentMineFragmentTest helpers carry each started intent into the next built activity and report
 * which activity a screen started. The second case asks for a code with nobody logged in.
 */
package com.obdavex.app.wqhouse.ui.usercenter;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.ui.agent.mine.AgentMineFragmentTest;
import com.obdavex.app.wqhouse.ui.agent.mine.AgentMyDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumBeforeActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void theSentCodeGoesOnToTheNextStepAndAWrongOneShowsTheServersMessage() {
        TestBackend.logIn("agent01", "agent123");
        Activity detail = Robolectric.buildActivity(AgentMyDetailActivity.class).setup().get();
        detail.findViewById(R.id.viewPhone).performClick();
        // The screen is built from the intent that the click on viewPhone started, so it opens as
        // it would from the detail screen.
        Activity change = Robolectric.buildActivity(ChangePhoneNumBeforeActivity.class, AgentMineFragmentTest.nextStarted(detail)).setup().get();
        assertEquals("13800138000", ((TextView) change.findViewById(R.id.txtPhone)).getText().toString());

        TextView getCode = (TextView) change.findViewById(R.id.txtCode);
        getCode.performClick();
        // The code button turning disabled is taken as the sign that the server has issued a code
        // for the number.
        assertTrue(TestBackend.idleUntil(() -> !getCode.isEnabled()));
        String code = backend.server().codeFor("13800138000");
        EditText codeEdit = (EditText) change.findViewById(R.id.edtCode);

        ShadowToast.reset();
        // Choosing the other of two fixed values always gives a code that differs from the real
        // one: a real 000000 gives 111111, anything else gives 000000.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.txtConfirm).performClick();
        assertTrue(TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must leave the user on this screen, with no next screen started.
        assertNull(AgentMineFragmentTest.startedClass(change));

        codeEdit.setText(code);
        change.findViewById(R.id.txtConfirm).performClick();
        // Confirming goes through the backend, so the test waits for the screen to finish before
        // checking what it started.
        assertTrue(TestBackend.idleUntil(change::isFinishing));
        assertEquals(ChangePhoneNumAfterActivity.class.getName(), AgentMineFragmentTest.startedClass(change));
    }

    @Test
    public void withNobodyLoggedInTheCodeRequestShowsTheServersMessage() {
        // Without a login or an intent, the request carries no phone, and the toast shows the
        // server's own error text.
        Activity change = Robolectric.buildActivity(ChangePhoneNumBeforeActivity.class).setup().get();
        change.findViewById(R.id.txtCode).performClick();
        assertTrue(TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("缺少参数 phone", ShadowToast.getTextOfLatestToast());
    }
}
