/*
 * Walks the agent app's launch and login screens under Robolectric, against the server that
 * TestBackend runs. Screens are chained by reading each activity's next started intent and
 * building that activity; intents with no component, which is how the permission request appears,
 * are skipped. The tests cover the launch route when logged out and when logged in, the dialog
 * shown after permissions are refused, password login and code login, what the password screen
 * keeps between visits, and a touch on the password toggle's label. Login outcomes are read from
 * toasts, started intents and UserSession.
 */
package com.obdavex.app.wqhouse.agent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.ui.agent.AgentStartActivity;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;
import com.obdavex.app.wqhouse.ui.usercenter.CodeLoginActivity;
import com.obdavex.app.wqhouse.ui.usercenter.PasswordLoginActivity;
import com.obdavex.app.wqhouse.util.PermissionUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** The next activity the given one started, passing over the permission request. */
    private Intent nextStarted(Activity from) {
        Intent next;
        do {
            // getNextStartedActivity removes each intent it returns, so skipped ones are gone;
            // null means nothing further was started.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Starts the activity the given one started, and returns it. */
    private Activity follow(Activity from) {
        Intent next = nextStarted(from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The intent is passed on, so the new activity gets its extras during setup.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private String startedClass(Activity from) {
        Intent next = nextStarted(from);
        // Returns null when nothing was started, so callers can assert that no navigation
        // happened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launchEndsOnTheLoginWhenLoggedOutAndOnTheHomeWhenLoggedIn() {
        // Every permission in PermissionUtils.permissions is granted up front, so the launch
        // carries on without the refusal path tested below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permissions);
        Activity start = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(start instanceof AgentStartActivity);
        Activity login = follow(start);
        assertTrue(login instanceof AgentLoginActivity);
        // The login stores the session. The second launch is followed one step to the start
        // screen, and that screen's next activity is only named, not built.
        loginWithPassword(login, "agent01", "agent123");
        Activity again = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(AgentHomeActivity.class.getName(), startedClass(again));
    }

    @Test
    public void aRefusedPermissionShowsTheRationaleAndCancelGoesOn() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request MainActivity made during setup is answered by hand, with every requested
        // permission denied and an array of matching length.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // While the rationale dialog shows, no activity has been started yet.
        assertNull(startedClass(main));
        // confirmDialogLeft is the cancel button; pressing it lets the launch go on to
        // AgentStartActivity.
        rationale.findViewById(R.id.confirmDialogLeft).performClick();
        assertEquals(AgentStartActivity.class.getName(), startedClass(main));
    }

    private void loginWithPassword(Activity login, String user, String password) {
        // The toast record is reset so that the wait below, and the callers' assertions, see only
        // this attempt's toast.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.txtLogin).performClick();
        // Waits for either outcome: a started activity on success or a toast on failure. The
        // result is not asserted here, so callers check which one happened. peek leaves the intent
        // in place for startedClass.
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void passwordLoginReachesTheAgentHomeAndAWrongPasswordShowsTheServersMessage() {
        Activity login = Robolectric.buildActivity(AgentLoginActivity.class).setup().get();
        loginWithPassword(login, "agent01", "wrong");
        // The toast shows the server's error text for the wrong password, and the session stays
        // logged out.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());

        loginWithPassword(login, "agent01", "agent123");
        assertEquals(AgentHomeActivity.class.getName(), startedClass(login));
        // The display name comes from the server's record for agent01.
        assertEquals("张伟", UserSession.getInstance().getLoginEntity().getName());
    }

    @Test
    public void thePasswordLoginKeepsTheUserNameButNotThePassword() {
        // The first screen does the login; the second, new screen must show the saved user name
        // during setup.
        loginWithPassword(Robolectric.buildActivity(PasswordLoginActivity.class).setup().get(), "agent01", "agent123");
        assertTrue(UserSession.getInstance().isLoggedIn());
        Activity again = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        assertEquals("agent01", ((EditText) again.findViewById(R.id.edtUserName)).getText().toString());
        // An empty password field shows that the password is not kept.
        assertEquals("", ((EditText) again.findViewById(R.id.edtPassword)).getText().toString());
    }

    @Test
    public void codeLoginWithTheSentCodeReachesTheAgentHomeAndAnEmptyPhoneIsRefused() {
        Activity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        View getCode = login.findViewById(R.id.txtCode);
        getCode.performClick();
        // With no phone entered, the click is refused on the device: no server call is made and a
        // toast appears.
        assertEquals(0, backend.server().calls().size());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);

        // A contract status other than 3, 4 or 5 gets no reminder.
        backend.server().records("users").getJSONObject(0).getJSONObject("contract").put("contract_status", 2);
        ((EditText) login.findViewById(R.id.edtUserName)).setText("13800138000");
        // With a phone entered, the click asks the server for a code. The wait needs both the code
        // on the server and the button disabled.
        getCode.performClick();
        TestBackend.idleUntil(() -> backend.server().codeFor("13800138000") != null && !getCode.isEnabled());
        ((EditText) login.findViewById(R.id.edtCode)).setText(backend.server().codeFor("13800138000"));
        // The code typed in is the one the server generated for this phone, read back through
        // codeFor.
        login.findViewById(R.id.txtLogin).performClick();
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(AgentHomeActivity.class.getName(), startedClass(login));
        // Waiting until getNewWalletState appears in the server's call log gives the home screen's
        // follow-up requests time to finish before the dialogs are checked.
        assertTrue(TestBackend.idleUntil(() -> backend.server().calls().toString().contains("getNewWalletState")));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // A dialog holding txtOK counts as a reminder, and with contract status 2 none may
            // have been shown.
            assertNull(shown.findViewById(R.id.txtOK));
        }
    }

    @Test
    public void aTapOnThePasswordToggleWordReachesTheToggle() {
        Activity login = Robolectric.buildActivity(AgentLoginActivity.class).setup().get();
        View toggle = login.findViewById(R.id.ivPasswordShow);
        ViewGroup row = (ViewGroup) toggle.getParent();
        // The label is taken to be the sibling directly after the toggle in the same row.
        TextView word = (TextView) row.getChildAt(row.indexOfChild(toggle) + 1);
        assertEquals("显示密码", word.getText().toString());
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The centre of the label in window coordinates, so the touch lands on the word and not on
        // the toggle.
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        View root = login.getWindow().getDecorView();
        // The events go through the decor view, so normal hit testing picks the receiver instead
        // of a view chosen by hand; the up event at 50 ms completes the tap.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A selected toggle shows that the tap on its label reached it.
        assertTrue(toggle.isSelected());
    }
}
