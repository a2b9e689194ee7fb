/*
 * Robolectric tests that drive the real-name certification screen against the in-process test
 * backend. A helper logs in and fetches the wallet state, and the screen is launched from a plain
 * host activity through one of its static starters. Each save is judged by the backend's recorded
 * calls and by the latest toast. The tests expect three outcomes: the order path returns
 * RESULT_OK, the wallet path opens a web page, and bad input is refused either by client-side
 * checks or by the server.
 */
package com.obdavex.app.wqhouse.ui.home.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.data.cache.ApiClient;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletStateEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.server.BackendServer;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealCerticationActivityTest {

    /**
     * The rule supplies the backend that the login and wallet calls reach, and whose calls() and
     * records() the assertions read.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** Logs in and reads the wallet state the home and order screens pass to this screen. */
    private GetNewWalletStateEntityWrapper.GetNewWalletStateEntity loginAndReadWalletState(String user, String password) {
        // Slot 0 receives the wallet data and slot 1 an error message; an array lets the anonymous
        // callbacks store results the enclosing method can return.
        final Object[] got = new Object[2];
        ApiClient.getInstance().passwordLogin(user, password, "", new ApiCallback<LoginEntityWrapper>() {
            @Override
            public void onResponse(LoginEntityWrapper response) {
                // The wallet state is requested only after login succeeds, so it runs under the
                // new session; a login error skips it and fills slot 1 instead.
                ApiClient.getInstance().getNewWalletState(new ApiCallback<GetNewWalletStateEntityWrapper>() {
                    @Override
                    public void onResponse(GetNewWalletStateEntityWrapper response) {
                        got[0] = response.getData();
                    }

                    @Override
                    public void onErrorResponse(String code, String msg) {
                        got[1] = msg;
                    }
                }, null);
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                got[1] = msg;
            }
        }, null);
        // Waits until either slot is set and fails the test on timeout; if an error arrived
        // instead, slot 0 is still null and the method returns null.
        assertTrue(TestBackend.idleUntil(() -> got[0] != null || got[1] != null));
        return (GetNewWalletStateEntityWrapper.GetNewWalletStateEntity) got[0];
    }

    /** Starts the screen through the given start, from a plain activity, as its callers do. */
    private Activity start(java.util.function.Consumer<Activity> starter) {
        // A bare Activity plays the caller, so the static starter builds its intent just as a
        // production caller's would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        // The intent the starter fired is taken from the host's shadow and replayed, so every
        // extra it set reaches the screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RealCerticationActivity.class, intent).setup().get();
    }

    /**
     * Keeps only the real-name submissions among all recorded calls, in recorded order; an empty
     * list means nothing was sent.
     */
    private List<BackendServer.Call> submits() {
        List<BackendServer.Call> found = new ArrayList<>();
        for (BackendServer.Call call : backend.server().calls()) {
            if (call.path.equals("submitRealName")) {
                found.add(call);
            }
        }
        return found;
    }

    private void save(Activity screen) {
        // Clears the previous toast so the wait below reacts only to a toast caused by this click.
        ShadowToast.reset();
        // The call count before the click lets the wait recognise a local refusal: a toast with no
        // new backend call.
        int before = backend.server().calls().size();
        screen.findViewById(R.id.txtSave).performClick();
        // Stops when the screen finishes, when a toast shows with no new call, or when a toast
        // shows after a submission reached the server (&& binds tighter than ||); the outcome
        // itself is asserted by the callers.
        TestBackend.idleUntil(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null
                && backend.server().calls().size() == before || ShadowToast.getLatestToast() != null && !submits().isEmpty());
    }

    @Test
    public void fromAnOrderTheNameAndIdReachTheServerAndTheScreenReturnsOk() {
        GetNewWalletStateEntityWrapper.GetNewWalletStateEntity state = loginAndReadWalletState("agent01", "agent123");
        Activity screen = start(host -> RealCerticationActivity.startWithInfo(host, state, "王小明", "11010519491231002X", true, 100));
        EditText name = screen.findViewById(R.id.edtRealName);
        assertEquals("王小明", name.getText().toString());
        // On the order path the name is passed in, so the field is expected to be locked.
        assertFalse(name.isEnabled());

        // The agreement must be ticked first; otherwise saving is refused with a toast, as the
        // last test shows.
        screen.findViewById(R.id.viewAgreement).performClick();
        save(screen);

        assertEquals(1, submits().size());
        assertEquals("王小明", submits().get(0).fields.get("name"));
        assertEquals("11010519491231002X", submits().get(0).fields.get("idNum"));
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A successful submission updates the first seeded wallet record on the server.
        assertEquals(1, backend.server().records("wallets").getJSONObject(0).getIntValue("realname_status"));
    }

    @Test
    public void withAWeChatWalletTheFormIsPrefilledAndSavingOpensTheWalletPage() {
        GetNewWalletStateEntityWrapper.GetNewWalletStateEntity state = loginAndReadWalletState("agent01", "agent123");
        Activity screen = start(host -> RealCerticationActivity.start(host, state));
        EditText name = screen.findViewById(R.id.edtRealName);
        EditText id = screen.findViewById(R.id.edtICNum);
        // The fields are filled asynchronously from the wallet state, so the test waits for a
        // non-empty name before reading them.
        TestBackend.idleUntil(() -> name.length() > 0);
        assertEquals("张伟", name.getText().toString());
        assertEquals("440106198801011234", id.getText().toString());
        assertFalse(id.isEnabled());
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.txtPhone)).getText().toString());
        // The tip is expected to show the real-name declaration text from the fetched wallet state
        // unchanged.
        assertEquals(state.getReal_name_declare(), ((TextView) screen.findViewById(R.id.txtRealTip)).getText().toString());

        screen.findViewById(R.id.viewAgreement).performClick();
        save(screen);

        assertEquals(1, submits().size());
        assertTrue(screen.isFinishing());
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is built on the backend's base URL, and user_id=1 is the logged-in seeded user.
        assertEquals(backend.server().baseUrl() + "/h5/wallet/open?user_id=1", web.getStringExtra("url"));
    }

    @Test
    public void wrongNamesAndIdNumbersAreRefusedWithTheCodesToasts() {
        // The second user has no WeChat wallet: the form is blank and editable.
        GetNewWalletStateEntityWrapper.GetNewWalletStateEntity state = loginAndReadWalletState("lina", "lina123");
        Activity screen = start(host -> RealCerticationActivity.start(host, state));
        EditText name = screen.findViewById(R.id.edtRealName);
        EditText id = screen.findViewById(R.id.edtICNum);
        assertTrue(id.isEnabled());

        // Each save meets the next client check in turn: a one-character name, a digit in the
        // name, a 16-character id, and then the unticked agreement; each step fixes the previous
        // fault so that the following check is reached.
        name.setText("李");
        save(screen);
        assertEquals("姓名长度过短，请检查是否输入正确", ShadowToast.getTextOfLatestToast());
        name.setText("李娜1");
        save(screen);
        assertEquals("姓名不可包含特殊字符/数字", ShadowToast.getTextOfLatestToast());
        name.setText("李娜");
        id.setText("1101051949123100");
        save(screen);
        assertEquals("请输入正确的15或18位身份证号", ShadowToast.getTextOfLatestToast());
        id.setText("11010519491231002X");
        save(screen);
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        // None of these refusals produced a call to the server.
        assertTrue(submits().isEmpty());

        // An 18-character number of the wrong form passes the length check; the server's refusal shows.
        screen.findViewById(R.id.viewAgreement).performClick();
        // The two trailing letters keep the length at 18, so the value passes the client checks
        // and the server's refusal is what shows.
        id.setText("1101051949123100AB");
        save(screen);
        assertEquals("身份证号码格式错误", ShadowToast.getTextOfLatestToast());
        // A refusal from the server leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
