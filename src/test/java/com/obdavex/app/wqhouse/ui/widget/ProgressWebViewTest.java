/*
 * Exercises ProgressWebView inside NormalWebActivity through NormalWebActivityTest helpers: open
 * builds the activity on PAGE, page finds its WebView, bridge returns its JsInterface and
 * lastLoaded gives the URL the view last loaded. Each test calls a bridge method as a page script
 * would. It then waits with TestBackend.idleUntil or the main looper. Finally it checks either the
 * next started intent or the javascript: URL the view loads to answer the page. Answers take the
 * form javascript:callback('status','data'), with '1' for success and '0' for a refusal in the
 * cases shown.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtr.zxing.activity.QrCodeEncoder;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;
import com.obdavex.app.wqhouse.ui.building.BuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.common.ScanActivity;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.UnopenWalletActivity;
import com.obdavex.app.wqhouse.ui.integralmall.IntegralMallActivity;

import com.obdavex.app.wqhouse.util.qrcode.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static com.obdavex.app.wqhouse.ui.common.NormalWebActivityTest.PAGE;
import static com.obdavex.app.wqhouse.ui.common.NormalWebActivityTest.bridge;
import static com.obdavex.app.wqhouse.ui.common.NormalWebActivityTest.lastLoaded;
import static com.obdavex.app.wqhouse.ui.common.NormalWebActivityTest.open;
import static com.obdavex.app.wqhouse.ui.common.NormalWebActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressWebViewTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void tappedLinksLoadWithTheRefererAndTelAndAppLinksOpenOutside() {
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A true return means the client took the URL and loaded it itself instead of leaving it
        // to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://127.0.0.1/h5/list"));
        assertEquals("http://127.0.0.1/h5/list", lastLoaded(page));
        client.shouldOverrideUrlLoading(page, "http://127.0.0.1/h5/detail?id=11");
        assertEquals("http://127.0.0.1/h5/detail?id=11", lastLoaded(page));
        // The second load carries the first page as its Referer, so the client keeps the URL it
        // loaded last.
        assertEquals("http://127.0.0.1/h5/list", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        // A tel: link starts the dialer with the number instead of loading anything in the page.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:13800138000"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        // An app scheme such as weixin: is also handed to the system as the data of a started
        // intent.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // Neither outside link changed what the view has loaded.
        assertEquals("http://127.0.0.1/h5/detail?id=11", lastLoaded(page));
    }

    @Test
    public void userInfoIsEmptyLoggedOutAndTheAgentAfterThePagesAutoLogin() {
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        ProgressWebView.JsInterface api = bridge(page);
        // Logged out, user info is the empty string, not null and not an empty JSON object.
        assertEquals("", api.RFN_GetUserInfo());

        // Auto-login reads its account from LoginPreferences; with a wrong password it sends the
        // user to the agent login screen.
        LoginPreferences.getInstance().putString("KEY_USER_NAME", "agent01");
        LoginPreferences.getInstance().putString("KEY_USER_PASSWORD", "wrong");
        api.RFN_UserAutoLogin();
        // peek leaves the intent queued so the next line can take it.
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AgentLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LoginPreferences.getInstance().putString("KEY_USER_PASSWORD", "agent123");
        api.RFN_UserAutoLogin();
        // A login that succeeds is seen when the view loads a javascript: URL, the answer to the
        // page.
        TestBackend.idleUntil(() -> lastLoaded(page).startsWith("javascript:"));
        JSONObject agent = JSON.parseObject(api.RFN_GetUserInfo());
        assertEquals("1", agent.getString("id"));
        assertEquals("张伟", agent.getString("name"));
        // The callback gets status '1' and the same JSON text that RFN_GetUserInfo returns
        // afterwards.
        assertEquals("javascript:RFH_GetUserInfoReqCallback('1','" + api.RFN_GetUserInfo() + "')", lastLoaded(page));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void getQRCodeAnswersThePagesCallbackWithTheScannedText() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The text holds single quotes and a percent sign, to check how the answer escapes
            // them.
            QrCodeEncoder.encode("WQ-PROMOTION-88 'VIP' 50%").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan screen decodes the picture named by this property, as the check below bears
        // out; finally clears it so no later test inherits it.
        System.setProperty("dtr.zxing.capture.file", picture.getPath());
        try {
            NormalWebActivity activity = open(PAGE, false);
            WebView page = page(activity);
            bridge(page).RFN_GetQRCode();
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
            // Building the scan screen runs the scan, and its result reaches the web view without
            // any further call.
            Robolectric.buildActivity(ScanActivity.class, scan.intent).setup();
            // Single quotes gain a backslash and % becomes %25, so WQ-PROMOTION-88 'VIP' 50%
            // arrives as WQ-PROMOTION-88 \'VIP\' 50%25.
            assertEquals("javascript:RFH_GetQRCodeCallback('WQ-PROMOTION-88 \\'VIP\\' 50%25')", lastLoaded(page));
        } finally {
            System.clearProperty("dtr.zxing.capture.file");
        }
    }

    @Test
    public void shopTokenFromTheServerGoesToThePageAndItsRefusalToo() {
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        bridge(page).RFN_JFShopTokenAndCallBackFunName("onToken");
        TestBackend.idleUntil(() -> lastLoaded(page).startsWith("javascript:onToken"));
        // Logged out, the server refuses the token and the page still gets an answer, with status
        // '0'.
        assertTrue(lastLoaded(page), lastLoaded(page).startsWith("javascript:onToken('0','"));

        TestBackend.logIn("agent01", "agent123");
        bridge(page).RFN_JFShopTokenAndCallBackFunName("onToken");
        TestBackend.idleUntil(() -> lastLoaded(page).startsWith("javascript:onToken('1'"));
        // Logged in, the answer has status '1' and a non-empty token that holds no single quote.
        assertTrue(lastLoaded(page), lastLoaded(page).matches("javascript:onToken\\('1','[^']+'\\)"));
    }

    @Test
    public void locationAndDialogAnswerThePagesCallbacks() {
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        bridge(page).RFN_GetAppLocationAndCallBackFunName("onCity");
        TestBackend.idleUntil(() -> lastLoaded(page).startsWith("javascript:onCity"));
        // The location answer is JSON with the city name and its city_code.
        assertEquals("javascript:onCity('1','{\"city\":\"广州市\",\"city_code\":\"440100\"}')", lastLoaded(page));

        bridge(page).RFN_ShowDialogAndCallBackFunName("推荐码已复制", "onDialog");
        // Idling 300 ms of looper time lets any delayed showing of the dialog run before it is
        // looked up.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmDialogRight).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the right button answers the page with status '1'.
        assertEquals("javascript:onDialog('1')", lastLoaded(page));
    }

    @Test
    public void theAppsScreensOpenFromThePage() {
        NormalWebActivity activity = open(PAGE, false);
        ProgressWebView.JsInterface api = bridge(page(activity));
        // Each Goto call starts one screen, and getNextStartedActivity takes it off the queue, so
        // the checks must follow the calls in order.
        api.RFN_GotoBuildDetail("11");
        Intent build = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildDetailActivityV2.class.getName(), build.getComponent().getClassName());
        assertEquals("11", build.getStringExtra("id"));
        api.RFN_GotoIntegral();
        assertEquals(IntegralMallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        api.RFN_GotoMyWalletCreat();
        assertEquals(UnopenWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        api.RFN_BackToHomePage();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMiniProgramIsAskedOfWeChatWhichIsNotInstalledHere() {
        NormalWebActivity activity = open(PAGE, false);
        // Clearing the log first keeps earlier entries from matching.
        ShadowLog.clear();
        bridge(page(activity)).RFN_GotoMiniProgramAndPath("gh_abc", "pages/index?id=1");
        // WeChat is absent under Robolectric, so the SDK's own failure log is the proof that a
        // request was built and sent.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }
}
