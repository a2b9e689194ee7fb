/*
 * Wraps a com.tencent.smtt WebView with a progress bar and handles the page's navigation: tel:
 * links open the dialer, URLs starting with a configured app scheme open through an external
 * intent, and everything else is reloaded in place with a Referer taken from refererHistory. Pages
 * call native code through a JsInterface registered as RF_NativeAPI. Native code answers by
 * loading javascript: URLs that call a named function with a '1' or '0' status and a payload. File
 * inputs store the page's ValueCallback, ask for camera and storage permission, then offer camera
 * or gallery. The results go to the hosting Activity. EventBus registration follows window
 * attachment, so login, cancel and scan events reach onEvent only while the view is attached.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.manager.base.ActiveAgentHolder;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.GrantTokenEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.SchemeListEntityWrapper;
import com.obdavex.app.wqhouse.storage.StoragePaths;
import com.obdavex.app.wqhouse.ui.building.BuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.building.PreBuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.common.ScanActivity;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.UnopenWalletActivity;
import com.obdavex.app.wqhouse.ui.integralmall.IntegralMallActivity;
import com.obdavex.app.wqhouse.ui.usercenter.CodeLoginActivity;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.CameraUtils;
import com.obdavex.app.wqhouse.util.PermissionUtils;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.qrcode.LoginPreferences;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the inflated WebView and ProgressBar plus the state shared by the clients, the JavaScript
 * bridge and the file-chooser dialogs.
 */
public class ProgressWebView extends RelativeLayout {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Single-Uri callback from openFileChooser. Once the page opens a file input, it must be given
     * a Uri or null to end that input.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Uri-array callback from onShowFileChooser. receiveNoFile completes it with null when the
     * user gives up.
     */
    private ValueCallback<Uri[]> uploadCallbackAboveL;

    /**
     * File Uri of the photo that takePhoto is capturing. It is set before the capture starts, and
     * it is public, so code outside this class that handles the capture result can read it.
     */
    public Uri photoUri;

    /**
     * Optional hooks. While it is null, every page event takes the default path.
     */
    private WebListener webListener;
    /**
     * Name of the page function that onEvent calls with the login result. This class never
     * reassigns it, so the check for an empty name in onEvent always passes.
     */
    private String userInfoCallbackName = "RFH_GetUserInfoReqCallback";
    /**
     * URLs loaded through shouldOverrideUrlLoading, in load order. Only the last entry is read, as
     * the Referer for the next load, and entries are only ever appended.
     */
    private List<String> refererHistory = new ArrayList<>();

    /**
     * Every constructor ends in init, so webView and progressBar exist as soon as construction
     * returns.
     */
    public ProgressWebView(Context context) {
        super(context);
        init();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns null until the page has opened a file input through the single-Uri path.
     */
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    /**
     * Returns null until the page has opened a file input through the Uri-array path.
     */
    public ValueCallback<Uri[]> getUploadCallbackAboveL() {
        return uploadCallbackAboveL;
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls that follow can find the WebView and the progress bar.
        View.inflate(getContext(), R.layout.view_progress_webview, this);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The settings are skipped in the layout editor's preview. The clients and the JavaScript
        // bridge below are still installed in that case.
        if (!isInEditMode()) {
            // 设置支持js
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // 设置支持DOM storage API
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, mixed-content handling is set to the platform's compatibility
                // mode for HTTP resources on HTTPS pages.
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Enables cookies in the process-wide android.webkit CookieManager, not only for this
            // view.
            CookieManager.getInstance().setAcceptCookie(true);
        }

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("urlsssssstt:","url:"+url);
                // If the listener returns true, the super call is skipped. The same pattern
                // applies to onPageFinished and onReceivedTitle.
                if (webListener != null && webListener.onPageStarted(view, url, favicon)) {
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webListener != null && webListener.onPageFinished(view, url)) {
                    return;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("urlttttddddddd:",url);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    getContext().startActivity(intent);
                    return true;
                }

                /** ------start------ 处理各个scheme ------start------ **/
                SchemeListEntityWrapper schemeListEntityWrapper = UserSession.getInstance().getSchemeListEntityWrapper();
                // Uses the scheme list from the session when it has at least one entry. If it is
                // null or empty, three built-in prefixes are used instead.
                List<String> schemeList = new ArrayList<>();
                if(schemeListEntityWrapper != null && schemeListEntityWrapper.getData() != null && schemeListEntityWrapper.getData().size() > 0){
                    schemeList = schemeListEntityWrapper.getData();
                }else{
                    schemeList.add("rfgoodhouse");
                    schemeList.add("weixin");
                    schemeList.add("alipays");
                }

                for (String scheme : schemeList) {
                    if(url.startsWith(scheme) && !url.startsWith("http")){
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getContext().startActivity(intent);
                            return true;
                        } catch (Exception e) {

                        }
                    }
                }

                // The listener sees the URL only after tel: and the scheme list have been checked.
                // Returning true skips the in-place load and the history append.
                if (webListener != null && webListener.onOverrideUrl(view, url)) {
                    return true;
                }

                // Worked case: with history [A, B], navigating to C loads C with the header
                // Referer: B, then appends C. The first navigation has an empty history, so no
                // header is sent. Loads made directly on the WebView are never recorded.
                if(refererHistory != null && refererHistory.size() > 0){
                    Map<String, String> extraHeaders = new HashMap<>();
                    Log.e("urlssssss:","url:"+url+"\nReferer: "+refererHistory.get(refererHistory.size()-1));
                    extraHeaders.put("Referer",refererHistory.get(refererHistory.size()-1));
                    view.loadUrl(url,extraHeaders);
                }else{
                    view.loadUrl(url);
                }

                refererHistory.add(url);
                // Returning true tells the WebView not to load the URL itself, because
                // view.loadUrl above has already started the load.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling the handler stops the load of a page whose certificate failed instead
                // of proceeding.
                sslErrorHandler.cancel();
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value of 100 or above hides the bar. Lower values make it visible again if
                // it was gone and then set the value. For example, 40 shows the bar at 40 and 100
                // hides it.
                if (newProgress >= 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE)
                        progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webview, String title) {
                if (webListener != null && webListener.onReceivedTitle(webview, title)) {
                    return;
                }

                super.onReceivedTitle(webview, title);
            }

            // Older single-Uri chooser entry. The dialogs open only when the context is an
            // Activity, because the permission request and the pick intents need one.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                if (getContext() instanceof Activity) {
                    showImageChooser(getContext());
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept in a field because the answer arrives later, from a dialog
                // choice or an activity result, not from within this method.
                uploadCallbackAboveL = filePathCallback;
                if (getContext() instanceof Activity) {
                    showImageChooser(getContext());
                }
                // Returning true tells the WebView that filePathCallback will be answered later.
                // This holds even when the context is not an Activity.
                return true;
            }

        });

        // Installs a fresh JsInterface under RF_NativeAPI. addNativeApi uses the same name, so
        // pages reach whichever object is registered under it.
        webView.addJavascriptInterface(getInterface(),"RF_NativeAPI");

    }

    /**
     * Registers a caller-supplied JsInterface under the same bridge name that init uses.
     */
    public void addNativeApi(JsInterface jsInterface){
        this.addJavascriptInterface(jsInterface,"RF_NativeAPI");
    }

    public void addJavascriptInterface(Object obj,String interfaceName){
        webView.addJavascriptInterface(obj,interfaceName);
    }

    public JsInterface getInterface(){
        return new JsInterface();
    }

    /**
     * Bridge methods are called by the WebView off the main thread. Those that load JavaScript
     * into webView post the load to AppManager's handler, except the two API callbacks whose
     * thread the code does not fix.
     */
    public class JsInterface {
        @JavascriptInterface
        public String RFN_GetUserInfo() {
            if (UserSession.getInstance().isLoggedIn()){
                return com.alibaba.fastjson.JSON.toJSONString(UserSession.getInstance().getLoginEntity());
            }else{
                return "";
            }
        }

        @JavascriptInterface
        public void RFN_LoginReqAndCallBackFunName(final String funName) {
            AppManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (UserSession.getInstance().isLoggedIn()){
                        webView.loadUrl("javascript:" + funName + "('1','" + com.alibaba.fastjson.JSON.toJSONString(UserSession.getInstance().getLoginEntity()) + "')");
                    }else{
                        webView.loadUrl("javascript:" + funName + "('0','')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void RFN_UserAutoLogin() {
            // Uses the saved account and password. If either is empty, no request is made and the
            // code-login screen opens instead.
            final String account = LoginPreferences.getInstance().getString("KEY_USER_NAME");
            final String password = LoginPreferences.getInstance().getString("KEY_USER_PASSWORD");
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                //自动登录一次
                AppManager.getInstance().getSettings().login(account, password, "", new ApiCallback<LoginEntityWrapper>() {
                    @Override
                    public void onResponse(LoginEntityWrapper response) {
                        // A successful response is handed to onLoginSuccess. That is a plain
                        // method of this anonymous callback, not one of ApiCallback's overrides.
                        onLoginSuccess(response);
                    }

                    public void onLoginSuccess(LoginEntityWrapper loginEntityWrapper) {
                        // Marks the session as a password login and stores the password again,
                        // then reports to the fixed page function with the '1' status.
                        UserSession.getInstance().setPasswordLogin("password");
                        LoginPreferences.getInstance().putString("KEY_USER_PASSWORD", password);
                        if (webView != null) {
                            webView.loadUrl("javascript:RFH_GetUserInfoReqCallback('1','" + com.alibaba.fastjson.JSON.toJSONString(UserSession.getInstance().getLoginEntity()) + "')");
                        }
                    }

                    @Override
                    public void onErrorResponse(String errCode, String errMsg) {
                        // A failed auto-login falls back to the code-login screen, as happens when
                        // no credentials are saved.
                        CodeLoginActivity.start(getContext());
                    }
                }, AppManager.getInstance().getContext());
            } else {
                CodeLoginActivity.start(getContext());
            }
        }

        @JavascriptInterface
        public void RFN_GetUserInfoReq() {
            // Only opens the code-login screen. The page hears back only if a LOGIN_STATE_CHANGE
            // or LOGIN_CANCEL event later reaches onEvent.
            CodeLoginActivity.start(getContext());
        }

        @JavascriptInterface
        public void RFN_GetUserInfoReqWidthSource(String json) {
            try {
                // optString returns an empty string for each missing key. JSON that cannot be
                // parsed lands in the catch and opens the plain login screen without the source
                // fields.
                JSONObject jsonObject = new JSONObject(json);
                String channelSource = jsonObject.optString("channel_source");
                String registerType = jsonObject.optString("register_type");
                String typeId = jsonObject.optString("type_id");
                String buildingId = jsonObject.optString("building_id");
                String pkProject = jsonObject.optString("pk_project");
                String sourceName = jsonObject.optString("source_name");
                CodeLoginActivity.startWithAllParams(getContext(),channelSource,registerType, typeId, buildingId, pkProject, sourceName, null);
            } catch (Exception e) {
                e.printStackTrace();
                CodeLoginActivity.start(getContext());
            }
        }

        @JavascriptInterface
        public void RFN_GetQRCode() {
            // The context must be an Activity. The request code 5050 is what onEvent checks before
            // it forwards a scan result to RFH_GetQRCodeCallback.
            ScanActivity.start((Activity) getContext(), 5050);
        }

        @JavascriptInterface
        public void RFN_OpenBrowser(String url) {
            // The URL string from the page is passed on to UrlUtils unchanged.
            UrlUtils.openBrowser(getContext(), url);
        }

        @JavascriptInterface
        public void RFN_Close() {
            ((Activity) getContext()).finish();
        }

        @JavascriptInterface
        public void RFN_CloseAndCountDowm() {
            de.greenrobot.event.EventBus.getDefault().post(new EventBusObject("LOGIN_PHONE_CODE_SUCCESS"));
            ((Activity) getContext()).finish();
        }

        @JavascriptInterface
        public void RFN_PhoneCall(String phone) {
            // A null or empty number shows a toast and places no call.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("电话号码为空");
                return;
            }
            UrlUtils.callPhone(getContext(), phone);
        }

        @JavascriptInterface
        public void RFN_BackToHomePage() {
            HomeActivity.launch((Activity) getContext());
        }

        @JavascriptInterface
        public void RFN_ShareToWeiXin(String url) {
            // The argument is an image URL, which is loaded and then shared from the hosting
            // activity (see shareToWeiXin).
            shareToWeiXin(url);
        }

        @JavascriptInterface
        public void RFN_GotoMiniProgramAndPath(String userName, String path) {
            // The ENV_NAME_VALUE metadata picks the last argument: Dev, Backed and Pre pass 2, and
            // any other value, including a missing one, passes 0.
            String env = AppInfo.getMetaData(getContext(),"ENV_NAME_VALUE");
            if("Dev".equals(env) || "Backed".equals(env) || "Pre".equals(env)){
                UrlUtils.openMiniProgram(getContext(), userName, path, 2);
            }else{
                UrlUtils.openMiniProgram(getContext(), userName, path, 0);
            }
        }

        @JavascriptInterface
        public String RFN_CheckLogin() {
            // Returns the same result as RFN_GetUserInfo.
            if (UserSession.getInstance().isLoggedIn()){
                return com.alibaba.fastjson.JSON.toJSONString(UserSession.getInstance().getLoginEntity());
            }else{
                return "";
            }
        }

        /**
         * 关闭web界面
         */
        @JavascriptInterface
        public void RFN_CloseWebView() {
            ((Activity) getContext()).finish();
        }

        /*
         *  跳转积分商城
         */
        @JavascriptInterface
        public void RFN_GotoIntegral() { IntegralMallActivity.start(getContext());}

        /*
         * 跳转楼盘详情
         */
        @JavascriptInterface
        public void RFN_GotoBuildDetail(String bid) {
            // The building id from the page is passed on unchanged. The same holds for the
            // pre-sale detail call below.
            BuildDetailActivityV2.start(getContext(),bid);
        }

        /*
         * 跳转预售房详情
         */
        @JavascriptInterface
        public void RFN_GotoPreBuildDetail(String bid) {
            PreBuildDetailActivityV2.start(getContext(),bid);
        }

        @JavascriptInterface
        public void RFN_ShowDialogAndCallBackFunName(final String referralCode,final String callbackName){
            // The dialog is shown 300 ms later on AppManager's handler, not directly on the bridge
            // thread.
            Log.e("eeeeeee",referralCode);
            AppManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialogAndCallback(referralCode,callbackName);
                }
            },300);
        }

        /**
         * 获取app定位地址
         *
         * @return city, city_code
         */
        @JavascriptInterface
        public String RFN_GetAppLocation() {
            // The selected city is serialised with fastjson and parsed back to read its title and
            // id. A failure at any step leaves both values empty.
            String cityJson = com.alibaba.fastjson.JSON.toJSONString(UserSession.getInstance().getSelectedCity());
            String cityTitle = "";
            String cityId = "";
            try{
                com.alibaba.fastjson.JSONObject jsonWrapper = com.alibaba.fastjson.JSON.parseObject(cityJson);
                cityTitle = jsonWrapper.getString("title");
                cityId = jsonWrapper.getString("id");
            }catch(Exception e){

            }

            // The values are spliced into a JSON string by hand. For example, a title X and an id
            // 12 give {"city":"X","city_code":"12"}. A key that is missing gives null from
            // getString, which concatenation writes as the text null inside the quotes.
            return "{" +
                        "\"city\":" + "\"" + cityTitle + "\"," +
                        "\"city_code\":" + "\"" + cityId + "\"" +
                    "}";
        }

        /**
         * 获取app定位地址，通过回调函数返回 city, city_code
         */
        @JavascriptInterface
        public void RFN_GetAppLocationAndCallBackFunName(final String funName) {
            // Builds the same city JSON as RFN_GetAppLocation.
            String cityJson = com.alibaba.fastjson.JSON.toJSONString(UserSession.getInstance().getSelectedCity());
            String cityTitle = "";
            String cityId = "";
            try{
                com.alibaba.fastjson.JSONObject jsonWrapper = com.alibaba.fastjson.JSON.parseObject(cityJson);
                cityTitle = jsonWrapper.getString("title");
                cityId = jsonWrapper.getString("id");
            }catch(Exception e){

            }

            final String json = "{" +
                    "\"city\":" + "\"" + cityTitle + "\"," +
                    "\"city_code\":" + "\"" + cityId + "\"" +
                    "}";

            AppManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The JSON is passed as the second argument inside single quotes after the
                    // status '1'. The call is posted to the handler because it touches webView.
                    webView.loadUrl("javascript:"+funName+"('1','"+json+"')");
                }
            });
        }
        /**
         * 跳转钱包开通界面
         */
        @JavascriptInterface
        public void RFN_GotoMyWalletCreat(){
            // Opens the wallet-opening screen with this view's context.
            UnopenWalletActivity.start(getContext());
        }

        /**
         * 积分换shop_token
         */
        @JavascriptInterface
        public void RFN_JFShopTokenAndCallBackFunName(final String funName){
            // Requests a grant token. On success, the token goes to funName with the status '1'.
            // On error, the error message goes to funName with the status '0'.
            AppManager.getInstance().getSettings().requestGrantToken(new ApiCallback<GrantTokenEntityWrapper>() {
                @Override
                public void onResponse(GrantTokenEntityWrapper response) {
                    onGrantTokenSuccess(response);
                }

                // Plain method of the anonymous callback, called only from onResponse.
                public void onGrantTokenSuccess(GrantTokenEntityWrapper grantTokenEntityWrapper) {
                    webView.loadUrl("javascript:" + funName + "('1','" + grantTokenEntityWrapper.getData().getGrant_token() + "')");
                }

                @Override
                public void onErrorResponse(String code, String msg) {
                    webView.loadUrl("javascript:" + funName + "('0','"+msg+"')");
                }
            },null);
        }


        @JavascriptInterface
        public void RFN_SSOInfoAndCallBackFunName(String sso_info_token,String funName){
            // 空实现
        }

        @JavascriptInterface
        public void RFN_WebShareWithDataAndCallBackFunName(String path,String funName){
            // 空实现
        }

    }

    /**
     * The dialog is attached to ActiveAgentHolder.activity, not to this view's context. When that
     * field is null, nothing is shown and the callback is never called.
     */
    private void showDialogAndCallback(final String content,final String callback){
        if(ActiveAgentHolder.activity != null){
            Dialog dialog = ConfirmDialog.create(ActiveAgentHolder.activity, "温馨提示", content, "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The dismiss listener is attached after show. The callback fires with '1' on any
            // dismissal, whether from the button or from the back key.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    webView.loadUrl("javascript:" + callback + "('1')");
                }
            });
        }
    }

    private void showImageChooser(final Context context){
        // When both permissions are already held, the picker opens directly. Otherwise an
        // explanation comes first, and cancelling it ends the page's file input with no file.
        if(!PermissionUtils.hasPermissions(context, Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // 应用权限申请
            ConfirmDialog dialog = ConfirmDialog.create(context, "权限申请声明", "使用照片相关功能，需要赋予相机与手机存储相关权限，否则此功能将无法正常使用。",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            receiveNoFile();
                        }
                    }, "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // A full grant leads to the picker. A denial ends the page's file
                            // input with no file.
                            PermissionUtils.requestPermissions((Activity) context, new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    new PermissionUtils.PermissionCallback() {
                                        @Override
                                        public void hasPermission(List<String> grantedList, boolean isAll) {
                                            if (isAll) {
                                                showPickDialog(context);
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> deniedList, boolean never) {
                                            receiveNoFile();
                                        }
                                    });
                        }
                    });
            // Touching outside cannot close the dialog, so one of its two buttons always decides
            // how the file input ends.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }else{
            showPickDialog(context);
        }

    }

    /**
     * Offers camera or gallery in a CustomDialog. Each choice dismisses the dialog before starting
     * its action.
     */
    private void showPickDialog(final Context context) {
        View view = View.inflate(context, R.layout.dialog_change_header, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtTaKePic = (TextView) view.findViewById(R.id.txtTaKePic);

        TextView txtSelectedPic = (TextView) view.findViewById(R.id.txtSelectedPic);
        TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        // The cancel entry is made visible explicitly. Choosing it is one of the paths that ends
        // the page's file input with no file.
        txtCancel.setVisibility(VISIBLE);
        txtTitle.setText("请选择打开方式");
        final CustomDialog dialog = new CustomDialog(context, view);

        txtTaKePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto(context);
            }
        });
        txtSelectedPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickFromGallery(context);
            }
        });
        txtCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveNoFile();
                dialog.dismiss();
            }
        });
        // Touching outside cannot close the dialog, so one of its three entries always decides
        // what happens next.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Ends the page's file input with no file, so that it can be used again. */
    private void receiveNoFile() {
        // Both callbacks are checked, because the page may have opened its input through either
        // chooser path.
        if (uploadCallbackAboveL != null) {
            uploadCallbackAboveL.onReceiveValue(null);
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
    }

    private void takePhoto(Context context) {
        try {
            // The photo is taken only when external storage is mounted. Otherwise a toast asks for
            // a storage card, and no capture starts.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String dirPath = StoragePaths.cameraDir;
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //文件名称
                String fileName = System.currentTimeMillis() + ".jpg";
                String imagePath = dirPath + "/" + fileName;
                File photoFile = new File(imagePath);
                // photoUri is set before the capture starts, so it points at the target file by
                // the time a result can arrive.
                photoUri = Uri.fromFile(photoFile);
                // The capture is started with request code 8. The result goes to whatever
                // component handles that code for this context.
                CameraUtils.startCapture(context, photoFile, 8);
            } else {
                Toast.makeText(context, context.getString(R.string.please_sure_insert_sdcard), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickFromGallery(Context context) {
        try {
            Intent photo_picker = new Intent(Intent.ACTION_GET_CONTENT);
            photo_picker.addCategory(Intent.CATEGORY_OPENABLE);
            photo_picker.setType("image/*");
            // 仅在 NormalWebActivity 中处理选图结果
            if (context instanceof NormalWebActivity) {
                ((Activity) context).startActivityForResult(photo_picker, 9);
            }
        } catch (Exception e) {

        }
    }

    public void setProgress(int progress) {
        // Unlike the chrome client, this always makes the bar visible, even for a value of 100 or
        // more.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 分享网址到微信
     *
     */
    private void shareToWeiXin(final String url) {
        // The image is cached in memory and on disk, so sharing the same URL again can skip the
        // download.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().loadImage(url, displayImageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // Failures show a toast through AppManager's handler, because the loading
                // callbacks are not guaranteed to run on the UI thread.
                AppManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("系统繁忙，请稍后再试");
                    }
                });
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                // A null bitmap is treated like a failure. A bitmap that is present is handed to
                // the hosting activity, which must be a NormalWebActivity.
                if (bitmap != null) {
                    AppManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((NormalWebActivity) getContext()).showImageShareDialog(true, url, bitmap);
                        }
                    });
                } else {
                    AppManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("系统繁忙，请稍后再试");
                        }
                    });
                }
            }

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null restores the default handling for every hook.
     */
    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
    }

    //事件传递，通过事件传递处理任务成功回掉事件
    public void onEvent(EventBusObject object) {
        // EventBus delivers to onEvent methods by name on the posting thread. LOGIN_STATE_CHANGE
        // answers only while a user is logged in. It sends '1' and the login JSON, and
        // LOGIN_CANCEL sends '0' and an empty string.
        if("LOGIN_STATE_CHANGE".equals(object.getKey()) && UserSession.getInstance().isLoggedIn()){
            if (webView != null && !TextUtils.isEmpty(userInfoCallbackName)) {
                String userInfo = com.alibaba.fastjson.JSON.toJSONString(UserSession.getInstance().getLoginEntity());
                webView.loadUrl("javascript:" + userInfoCallbackName + "('1','" + userInfo + "')");
            }
        }else if("LOGIN_CANCEL".equals(object.getKey())){
            if (webView != null && !TextUtils.isEmpty(userInfoCallbackName)) {
                webView.loadUrl("javascript:" + userInfoCallbackName + "('0','')");
            }
        }else if("SCAN_SUCCESS".equals(object.getKey())){
            ScanActivity.ScanResult scanResult = (ScanActivity.ScanResult) object.getObject();
            // Only scans started with request code 5050, as RFN_GetQRCode does, are forwarded to
            // the page.
            if (scanResult.requestCode == 5050) {
                if (webView != null) {
                    // the text as a JS string literal; '%' kept from the URL decoding of a javascript: URL
                    String content = com.alibaba.fastjson.JSON.toJSONString(scanResult.content, com.alibaba.fastjson.serializer.SerializerFeature.UseSingleQuotes);
                    // For example, the text 50% is serialised as '50%25'. URL decoding of the
                    // javascript: URL turns that back into '50%' before the page function runs.
                    webView.loadUrl("javascript:RFH_GetQRCodeCallback(" + content.replace("%", "%25") + ")");
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so onEvent receives events only while the view
        // is on screen.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events reaching a view that has left the screen.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Every hook returns false by default, meaning not handled. Returning true makes
     * ProgressWebView skip its own default for that event.
     */
    public abstract static class WebListener {
        public boolean onReceivedTitle(WebView webview, String title) {
            return false;
        }

        public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
            return false;
        }

        public boolean onPageFinished(WebView view, String url) {
            return false;
        }

        public boolean onOverrideUrl(WebView view, String url) {
            return false;
        }
    }
}
