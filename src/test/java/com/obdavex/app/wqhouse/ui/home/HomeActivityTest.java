/*
 * Drives HomeActivity under Robolectric against the TestBackend rule, whose server records and
 * call log the tests read and edit. startHome reaches the home the way a web page does: it starts
 * NormalWebActivity, fires the page's back-to-home bridge call, and builds HomeActivity from the
 * intent that call starts. It then idles until the ad popup shows, since every test's start-up
 * ends there. Each test finds its dialog with shownWith, taps its views, and checks the dialog's
 * state or the next started intent.
 */
package com.obdavex.app.wqhouse.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.brokercollege.BrokerCollegeFragmentV2;
import com.obdavex.app.wqhouse.ui.home.house.HomeFragmentV3;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.RealCerticationActivity;
import com.obdavex.app.wqhouse.ui.widget.ProgressWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Starts the home as a web page's "back to home" does, and waits for its start-up popups. */
    static ActivityController<HomeActivity> startHome() {
        // start only queues an intent on the application, so the web activity is built from the
        // application shadow's next started intent.
        NormalWebActivity.start(RuntimeEnvironment.getApplication(), "", "about:blank", false);
        // setup runs create, start and resume, so the ProgressWebView and its bridge interface
        // exist before the back-to-home call.
        NormalWebActivity web = Robolectric.buildActivity(NormalWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((ProgressWebView) web.findViewById(R.id.progressWebView)).getInterface().RFN_BackToHomePage();
        // The launch intent is read from the web activity's shadow, because the bridge call starts
        // the home from that activity.
        Intent launch = shadowOf(web).getNextStartedActivity();
        // Clearing the shown-dialog list means shownWith cannot return a dialog left over from an
        // earlier startHome in the same test, such as the agreement that was cancelled in the
        // agreement test.
        ShadowDialog.reset();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        // Every start-up chain ends with the ad popup, as the stand-in serves one popup ad.
        assertTrue(TestBackend.idleUntil(() -> shownWith(R.id.viewPagerAd) != null));
        return home;
    }

    /** The shown dialog holding the given view, or null. */
    static Dialog shownWith(int id) {
        // getShownDialogs keeps dialogs that were dismissed later, so isShowing filters them out;
        // if several showing dialogs hold the id, the first one listed is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Intent nextStarted(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The "type" extra of a new intent picks the tab: "3" turns to the broker college tab and "1"
     * back to the home tab. The looper is idled after the first switch so the tab's fragment
     * transaction commits before findFragmentByTag; the second switch checks only the title.
     */
    @Test
    public void opensOnTheHomeTabAndATypedLaunchTurnsToItsTab() {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        TabHost tabHost = (TabHost) home.findViewById(android.R.id.tabhost);
        assertEquals(0, tabHost.getCurrentTab());
        assertEquals("首页", home.getCurrentTabTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragmentV3);

        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("type", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("经纪人学院", home.getCurrentTabTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("经纪人学院") instanceof BrokerCollegeFragmentV2);
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("type", "1"));
        assertEquals("首页", home.getCurrentTabTitle());
    }

    @Test
    public void theAdPopupShowsTheServersAdsAndATapOpensItsPage() {
        HomeActivity home = startHome().get();
        Dialog ad = shownWith(R.id.viewPagerAd);
        ViewPager pager = (ViewPager) ad.findViewById(R.id.viewPagerAd);
        // One ad gives the pager one page, and with a single page the indicator is GONE.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, ad.findViewById(R.id.indicator).getVisibility());

        // Page 0 is the only child, and a tap on it starts NormalWebActivity with the ad's path on
        // the test server's base url.
        pager.getChildAt(0).performClick();
        Intent page = nextStarted(home);
        assertEquals(NormalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.server().baseUrl() + "/h5/act/spring", page.getStringExtra("url"));
        ad.findViewById(R.id.ivClose).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void theFirstStartShowsTheAgreementUntilAgreedAndLaterStartsDoNot() {
        HomeActivity first = startHome().get();
        Dialog agreement = shownWith(R.id.txtAgreement);
        assertNotNull(agreement);
        // Cancelling closes the home and asks again next time.
        agreement.findViewById(R.id.txtCancel).performClick();
        assertTrue(first.isFinishing());

        startHome();
        agreement = shownWith(R.id.txtAgreement);
        agreement.findViewById(R.id.txtAgreement).performClick();
        assertEquals("需要先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.viewCheck).performClick();
        agreement.findViewById(R.id.txtAgreement).performClick();
        assertFalse(agreement.isShowing());

        startHome();
        assertNull(shownWith(R.id.txtAgreement));
    }

    @Test
    public void theWalletUpgradePromptOpensTheRealNameCheckOrOnceRealNamedTheWallet() {
        TestBackend.logIn("agent01", "agent123");
        HomeActivity home = startHome().get();
        shownWith(R.id.txtClose).findViewById(R.id.txtClose).performClick();
        assertEquals(RealCerticationActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Only the wallet of user_id "1", the id the later wallet url carries, is edited in place,
        // so the next startHome reads the changed status.
        for (Object wallet : backend.server().records("wallets")) {
            if ("1".equals(((JSONObject) wallet).getString("user_id"))) {
                ((JSONObject) wallet).put("realname_status", 1);
            }
        }
        HomeActivity again = startHome().get();
        shownWith(R.id.txtClose).findViewById(R.id.txtClose).performClick();
        assertTrue(TestBackend.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(backend.server().baseUrl() + "/h5/wallet/open?user_id=1", nextStarted(again).getStringExtra("url"));
    }

    @Test
    public void aSigningAwardShowsItsGiftAndOpensTheGiftPage() {
        TestBackend.logIn("lina", "lina123");
        HomeActivity home = startHome().get();
        Dialog award = shownWith(R.id.confirmDialogMessage);
        assertEquals("恭喜您获得滨江花园的礼品券",
                ((TextView) award.findViewById(R.id.confirmDialogMessage)).getText().toString());
        award.findViewById(R.id.confirmDialogRight).performClick();
        assertFalse(award.isShowing());
        assertTrue(nextStarted(home).getStringExtra("url").endsWith("gift_activity_id=321"));
    }
}
