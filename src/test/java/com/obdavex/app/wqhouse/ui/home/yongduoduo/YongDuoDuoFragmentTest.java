/*
 * Robolectric tests of the dashboard fragment on the home screen's third tab, run against the
 * TestBackend. openTab builds HomeActivity, selects the tab and waits until the figures, the
 * client-list call and the wallet-check loading dialog have all settled. text() and dashboard()
 * then read views through the tab fragment's child fragment. Before opening, each test adjusts the
 * seeded records or the session to cover one case: a bound wallet, a missing broker account, a
 * user switch while the fragment stays attached, or an unopened wallet. Navigation is checked
 * through the intents captured by the home activity's shadow.
 */
package com.obdavex.app.wqhouse.ui.home.yongduoduo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;
import com.obdavex.app.wqhouse.ui.home.mine.invateRecord.MyInvateRecordActivity;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.RealCerticationActivity;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YongDuoDuoFragmentTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Assigned by openTab or by the user-switch test; dashboard(), text() and tap() all go through
     * it, so it must be set before they run.
     */
    private HomeActivity home;

    private void login() {
        TestBackend.logIn("agent01", "agent123");
    }

    /** Opens the home on its third tab and waits until the dashboard has loaded its figures. */
    private View openTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 2 is the third tab, the one the helpers expect to host the dashboard.
        home.selectTab(2);
        // Non-empty figures alone are not enough: the client list and the loading dialog settle
        // later, and asserting before then would race them.
        TestBackend.idleUntil(() -> text(R.id.txtVisitNum).length() > 0 && text(R.id.txtRegisterNum).length() > 0
                && called("getMyClients") && !loading());
        return dashboard().getView();
    }

    /** Whether the dashboard's wallet check still shows its loading dialog. */
    private static boolean loading() {
        // Scans every dialog shown so far, not only the latest, because another dialog may have
        // opened on top of the loading one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private Fragment dashboard() {
        // The tab fragment is found by its tag and the dashboard is its child in layout_fragment;
        // either may be absent while the tab is still loading, hence the null result.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("佣多多");
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    private String text(int id) {
        Fragment content = dashboard();
        // Returns an empty string until the fragment and its view exist, so polling callers can
        // check the length without a null check.
        if (content == null || content.getView() == null) {
            return "";
        }
        return ((TextView) content.getView().findViewById(id)).getText().toString();
    }

    private boolean called(String method) {
        // True if any call recorded since the rule started used this path.
        for (int i = 0; i < backend.server().calls().size(); i++) {
            if (backend.server().calls().get(i).path.equals(method)) {
                return true;
            }
        }
        return false;
    }

    private Intent tap(View view, int id) {
        view.findViewById(id).performClick();
        // Returns null when the click started nothing; tests use that to assert a gated tap.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theSeededBrokerSeesInviteCountsDealFiguresAndClients() {
        login();
        // A bound wallet shows the commission figures and opens their pages.
        backend.server().records("wallets").getJSONObject(0).fluentPut("wallet_code", 3).fluentPut("first_bind_card", true);
        View view = openTab();
        assertTrue(dashboard() instanceof YongDuoDuoFragment);

        assertEquals("2", text(R.id.txtRegisterNum));
        assertEquals("1", text(R.id.txtInvateNum));
        assertEquals("12", text(R.id.txtVisitNum));
        assertEquals("3152000", text(R.id.txtSignNum));
        assertEquals("15000", text(R.id.txtCanCommission));
        assertEquals("2", text(R.id.txtHadCommission));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivCanCommisionState).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.viewIsBroker).getVisibility());
        // Client rows arrive through a separate call, so the test waits for the two seeded
        // clients.
        assertTrue(TestBackend.idleUntil(() -> ((ViewGroup) view.findViewById(R.id.viewMyClient)).getChildCount() == 2));

        Intent records = tap(view, R.id.viewInvateRecord);
        assertEquals(MyInvateRecordActivity.class.getName(), records.getComponent().getClassName());
        // The invite-record page receives the registered and invited counts shown above, 2 and 1,
        // in that order.
        assertArrayEquals(new int[]{2, 1}, records.getIntArrayExtra("nums"));
        Intent commission = tap(view, R.id.viewCanCommision);
        assertEquals(NormalWebActivity.class.getName(), commission.getComponent().getClassName());
        assertEquals(backend.server().baseUrl() + "/rfhouse-front/#/commission_self?tab=3", commission.getStringExtra("url"));
        ((ViewGroup) view.findViewById(R.id.viewMyClient)).getChildAt(0).performClick();
        assertEquals(backend.server().baseUrl() + "/rfhouse-front/#/recommendDetail?broker_id=B001&recommend_id=R501",
                shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void withoutABrokerAccountTheLinkCallFillsTheBrokerSection() {
        login();
        // With the broker cleared from the session, the fragment is expected to fetch it via
        // isMineAgentRegister and write it back into the session.
        UserSession.getInstance().getLoginEntity().setBroker_user(null);
        View view = openTab();
        TestBackend.idleUntil(() -> view.findViewById(R.id.viewIsBroker).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, view.findViewById(R.id.viewIsBroker).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ivBrockerBg).getVisibility());
        assertEquals("B001", UserSession.getInstance().getLoginEntity().getBroker_user().getBroker_id());
        assertTrue(called("isMineAgentRegister"));
        assertEquals(backend.server().baseUrl() + "/rfhouse-front/#/rule_all?broker_id=B001",
                tap(view, R.id.txtRecommandRule).getStringExtra("url"));
    }

    @Test
    public void aDashboardLeftOpenWhileAnotherUserLogsInDropsTheFormerBroker() {
        login();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The fragment is added directly to the content view rather than through the tab, so it
        // stays attached while the session changes under it.
        YongDuoDuoFragment kept = new YongDuoDuoFragment();
        Bundle args = new Bundle();
        // It receives the same "text" argument the tab passes.
        args.putString("text", "佣多多");
        kept.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, kept).commitNow();
        View view = kept.getView();
        assertTrue(TestBackend.idleUntil(() -> called("getMyClients") && !loading()));
        assertEquals(View.VISIBLE, view.findViewById(R.id.viewIsBroker).getVisibility());

        // 李娜 is no broker.
        TestBackend.logIn("lina", "lina123");
        // Pausing and resuming makes the attached fragment reload under the newly logged-in user.
        controller.pause().resume();
        assertTrue(TestBackend.idleUntil(() -> !loading()));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivBrockerBg).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.viewIsBroker).getVisibility());
        // Without a broker, the rule link starts nothing.
        assertNull(tap(view, R.id.txtRecommandRule));
    }

    @Test
    public void withTheWalletUnopenedTheFiguresStayHiddenAndTheWalletPromptShows() {
        login();
        View view = openTab();

        // While the seeded wallet is unopened, both commission figures show "--".
        assertEquals("--", text(R.id.txtCanCommission));
        assertEquals("--", text(R.id.txtHadCommission));
        assertTrue(called("getNewWalletState"));
        // Tapping the visit area starts no activity; the profile-update prompt dialog is expected
        // instead.
        assertNull(tap(view, R.id.viewVisit));
        Dialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.findViewById(R.id.txtContent);
            // Every shown dialog is checked, so a loading dialog left showing fails the test.
            assertFalse("the loading dialog stays up", dialog instanceof LoadingDialog && dialog.isShowing());
            if (dialog.isShowing() && content != null && content.getText().toString().equals("因系统升级，请更新个人资料")) {
                prompt = dialog;
            }
        }
        // Closing the prompt is expected to start the certification screen.
        prompt.findViewById(R.id.txtClose).performClick();
        assertEquals(RealCerticationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
