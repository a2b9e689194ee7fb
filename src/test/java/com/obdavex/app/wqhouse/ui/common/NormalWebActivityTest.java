/*
 * Checks the in-app web page screen. It covers loading the URL, progress and page titles, and the
 * close button once there is history. It also covers the bridge's payment and share calls, which
 * answer the page through javascript: URLs. Long-press saving and sharing of a picture is tested,
 * as is the file chooser with its permission, picker, camera and cancel paths. Each test opens the
 * screen with the same extras start uses, then drives the WebView's shadow: its chrome and view
 * clients, its JavaScript interface and its recorded loads. The public static helpers let other
 * tests open and inspect the page the same way.
 */
package com.obdavex.app.wqhouse.ui.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dtr.zxing.activity.QrCodeEncoder;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.ui.share.ShareUtilActivity;
import com.obdavex.app.wqhouse.ui.widget.ProgressWebView;
import com.obdavex.internet.pay.channel.PayChannelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NormalWebActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * A loopback address; nothing is fetched, since the shadow WebView only records what it is
     * told to load.
     */
    public static final String PAGE = "http://127.0.0.1/h5/activity";

    /** Opens the page as NormalWebActivity.start does. */
    public static NormalWebActivity open(String url, boolean titleByPage) {
        // These three extras are what NormalWebActivity.start packs: the initial title, the URL,
        // and whether the page's own title replaces it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalWebActivity.class)
                .putExtra("title", "活动").putExtra("url", url).putExtra("isTitleChangeByPage", titleByPage);
        return Robolectric.buildActivity(NormalWebActivity.class, intent).setup().get();
    }

    /** The engine's view inside the X5 WebView (the system WebView when no X5 core is found). */
    public static WebView page(Activity activity) {
        // ProgressWebView wraps the X5 view, and getView returns the engine's Android view, which
        // the shadow methods below work on.
        return (WebView) ((ProgressWebView) activity.findViewById(R.id.progressWebView)).getWebView().getView();
    }

    /** What the page sees as window.RF_NativeAPI. */
    public static ProgressWebView.JsInterface bridge(WebView page) {
        // The shadow keeps each object added with addJavascriptInterface under its name.
        return (ProgressWebView.JsInterface) shadowOf(page).getJavascriptInterface("RF_NativeAPI");
    }

    public static String lastLoaded(WebView page) {
        // The last URL includes javascript: URLs, which is how the screen's callbacks to the page
        // are seen.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void opensTheUrlWithProgressAndThePagesTitleAndCloses() {
        NormalWebActivity activity = open(PAGE, true);
        WebView page = page(activity);
        assertEquals(PAGE, lastLoaded(page));
        TextView title = activity.findViewById(R.id.titleBarTitle);
        assertEquals("活动", title.getText().toString());
        // The web view has been given a real height in the layout.
        assertTrue(activity.findViewById(R.id.progressWebView).getHeight() > 0);

        // The chrome client is driven directly, the way the engine would report progress and
        // titles.
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        chrome.onProgressChanged(page, 40);
        assertEquals(40, bar.getProgress());
        // Because the page may set the title, its own title replaces the extra's.
        chrome.onReceivedTitle(page, "春季购房节");
        assertEquals("春季购房节", title.getText().toString());
        // At 100 the progress bar is hidden.
        chrome.onProgressChanged(page, 100);
        assertEquals(android.view.View.GONE, bar.getVisibility());

        // Once the page can go back, a finished load shows the close button, which finishes the
        // screen.
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE + "/2");
        TextView close = activity.findViewById(R.id.titleBarClose);
        assertEquals(android.view.View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidPagePaymentAnswersThePagesCallbackWithTheFailure() throws Exception {
        // Payment runs as a logged-in user.
        TestBackend.logIn("lina", "lina123");
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        // a method of NormalWebActivity's own bridge, which the page calls by its name
        bridge(page).getClass().getMethod("RFN_PayOrderWithDataAndCallBackFunName", String.class, String.class)
                .invoke(bridge(page), "{\"id\":\"202\",\"amount\":\"10000\"}", "onPaid");
        // The channel dialog appears after the bridge call, so the test waits for it.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog channels = ShadowDialog.getLatestDialog();
        // The amount in the dialog comes from the page's JSON.
        assertEquals("确认支付10000元", ((TextView) channels.findViewById(R.id.txtAmount)).getText().toString());
        // Confirming without picking a channel creates the order on the channel already selected,
        // AliPay, as the server's call log shows.
        channels.findViewById(R.id.txtConfirm).performClick();
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(backend.server().calls().stream().anyMatch(c -> "createPayOrder".equals(c.path)
                && "202".equals(c.fields.get("orderId")) && "AliPay".equals(c.fields.get("payChannel"))));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The pay screen is started for a result under this request code, which routes its result
        // back to the web screen.
        assertEquals(2777, started.requestCode);
        // The pay screen's result right after setup, with nothing paid, is fed back as its result.
        Activity channel = Robolectric.buildActivity(PayChannelActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
        TestBackend.idleUntil(() -> lastLoaded(page).startsWith("javascript:onPaid"));
        // The page's callback gets two strings naming the cancel and the failure, and the same
        // cancel text is shown as a toast.
        assertEquals("javascript:onPaid(\"取消支付\",\"支付失败\")", lastLoaded(page));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnAPictureSavesItOrSharesItAndTellsThePage() {
        // Native graphics are needed so the encoded QR compresses to a real PNG.
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        QrCodeEncoder.encode("http://127.0.0.1/h5/invite?code=88").compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text on one line, as a data URL needs.
        String picture = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // The long-press handler reads the hit-test result, so an image hit carrying the data URL
        // stands for a press on that picture.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture));

        longPress(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSave).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast ends with the saved file's path after its last full-width colon; the file must
        // exist and be non-empty.
        assertTrue(new File(saved.substring(saved.lastIndexOf('：') + 1)).length() > 0);

        longPress(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCode).performClick();
        // The page is told through RFH_GetShareResultCallback with these values.
        assertEquals("javascript:RFH_GetShareResultCallback(\"wxsession\",\"1\",\"1\")", lastLoaded(page));
    }

    @Test
    public void pageShareOpensTheShareScreenAndTellsThePageItsResult() {
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        // This share method is on the declared JsInterface type, so it is called directly rather
        // than by reflection.
        bridge(page).RFN_WebShareWithDataAndCallBackFunName("{\"share_title\":\"春季购房节\",\"share_content\":\"滨江花园特惠\","
                + "\"share_url\":\"http://127.0.0.1/h5/s\",\"share_longurl\":\"\",\"share_img\":\"/uploads/s.jpg\"}", "onShared");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The share screen is started for a result under this request code, with the page's title
        // passed on.
        assertEquals(11, started.requestCode);
        assertEquals("春季购房节", started.intent.getStringExtra("title"));
        Activity share = Robolectric.buildActivity(ShareUtilActivity.class, started.intent).setup().get();
        // Choosing WeChat sets the share screen's result, which is then fed back and turned into
        // the page's callback.
        share.findViewById(R.id.txtWeiXin).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals("javascript:onShared(\"wxsession\",\"1\",\"0\")", lastLoaded(page));
    }

    @Test
    public void aPickedPictureGoesToThePagesUploadAndACancelledPickEndsIt() throws Exception {
        // With these permissions held, the chooser goes straight to the picture dialog instead of
        // asking for permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        List<Uri[]> uploads = new ArrayList<>();
        // Each delivery to the page's upload callback, including null, is recorded in order.
        ValueCallback<Uri[]> upload = uploads::add;

        // The chrome client is given the chooser request as the engine would give it.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, upload, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectedPic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Picking from the gallery starts an ACTION_GET_CONTENT request for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked Uri is given readable content, three bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The page receives a content Uri, and reading it yields all three bytes.
        Uri handed = uploads.get(0)[0];
        assertEquals("content", handed.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(handed)) {
            assertEquals(3, in.available());
        }

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, upload, null);
        // The camera path needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtTaKePic).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled camera shot still answers the upload callback, so the count reaches two.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, uploads.size());

        // a picked picture that cannot be read (none registered under its Uri)
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, upload, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectedPic).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // Nothing is registered under this Uri, yet the callback is still answered, making three.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals(3, uploads.size());
    }

    @Test
    public void aCancelledOrRefusedPermissionEndsThePagesUpload() {
        NormalWebActivity activity = open(PAGE, false);
        WebView page = page(activity);
        List<Uri[]> uploads = new ArrayList<>();
        // Without the permissions, the chooser first shows the asking dialog; its left button
        // cancels and answers the callback once.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uploads::add, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmDialogLeft).performClick();
        assertEquals(1, uploads.size());

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uploads::add, null);
        // The right button asks for the permissions; every one is then reported as denied.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmDialogRight).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Both endings hand the page null, with no picture.
        assertEquals(Arrays.asList(null, null), uploads);
    }

    /** The engine hands a long press to the view's own listener (WebView.performLongClick goes to the engine). */
    private static void longPress(WebView page) {
        // The shadow keeps the view's long-click listener, so calling it directly reaches the
        // screen's handler.
        shadowOf(page).getOnLongClickListener().onLongClick(page);
    }
}
