/*
 * Runs a phone-number and SMS-code login screen. The static start methods send agents to the agent
 * login screen and send password-login users to the password screen. Everyone else gets this
 * activity, after the optional callback is kept in a static field and the source extras are put
 * into the Intent. A code request checks the number, asks the server for a code, and then either
 * opens a server-supplied web page or runs a 60-second countdown on the app-wide handler. A login
 * saves the number and calls loginByCode; agency-bound users then fetch their contract, which may
 * show a reminder, before a wallet-state check decides whether to finish or ask for a wallet
 * update. The screen posts LOGIN_CANCEL when backed out and reacts to LOGIN_STATE_CHANGE and
 * LOGIN_PHONE_CODE_SUCCESS events.
 */
package com.obdavex.app.wqhouse.ui.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.util.qrcode.LoginPreferences;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.GetContractMsgEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletStateEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletUrlEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginCodeEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.mine.ContractValidActivity;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.RealCerticationActivity;
import com.obdavex.app.wqhouse.ui.widget.ClearEditText;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.CustomDialog;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * Lives only while the user logs in: most completion paths call finish(), and onDestroy undoes the
 * EventBus registration, the countdown and the static callback.
 */
public class CodeLoginActivity extends BaseActivity {

    /**
     * setAgreementText joins these four strings in order: prefix, user title, separator, privacy
     * title. It works out both link ranges from their lengths, so editing any one of them moves
     * the clickable ranges with it.
     */
    private static String loginAgreementPrefix = "\u767b\u5f55\u5373\u4ee3\u8868\u60a8\u5df2\u9605\u8bfb\u5e76\u540c\u610f";
    private static String userAgreementTitle = "\u300a\u7528\u6237\u534f\u8bae\u300b";
    private static String privacyAgreementTitle = "\u300a\u9690\u79c1\u534f\u8bae\u300b";
    private static String agreementSeparator = "\u3001";
    /**
     * Filled from the getContractMsg response and copied into UserSession; stays null for users
     * who are not agency-bound.
     */
    private GetContractMsgEntityWrapper.GetContractMsgEntity contract;
    /**
     * These six values are read from Intent extras in onCreate and passed unchanged to
     * loginByCode; start and startWithCallback leave all of them null.
     */
    private String channelSource;
    private String registerType;
    private String buildingId;
    private String pkProject;
    private String sourceName;
    private String typeId;

    /**
     * Lets a plain View.OnClickListener serve as a text span; taps only reach it because
     * setAgreementText installs LinkMovementMethod on the TextView.
     */
    class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public ClickableLinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped widget straight to the wrapped listener.
            this.clickListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Does not call super, so ClickableSpan's default link colour is not applied; the link
            // keeps the TextView's own colour and only gains an underline.
            paint.setUnderlineText(true);
        }
    }

    private RelativeLayout codeLayout;
    private ImageView backButton;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private TextView getCodeButton;
    private TextView loginButton;
    private TextView versionText;
    private TextView passwordLoginText;
    private LinearLayout agreementLayout;
    private TextView agreementText;
    private LoadingDialog loadingDialog;
    /**
     * Static so the callback outlives the Intent hop into this activity, which allows only one
     * pending callback at a time. Each launch through startWithAllParams replaces it, and
     * onDestroy clears it.
     */
    private static LoginCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive bus events for as long as the screen lives; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);

        codeLayout = (RelativeLayout) findViewById(R.id.viewCode);
        backButton = (ImageView) findViewById(R.id.ivBack);
        phoneEdit = (ClearEditText) findViewById(R.id.edtUserName);
        codeEdit = (ClearEditText) findViewById(R.id.edtCode);
        getCodeButton = (TextView) findViewById(R.id.txtCode);
        loginButton = (TextView) findViewById(R.id.txtLogin);
        versionText = (TextView) findViewById(R.id.txtVersion);
        passwordLoginText = (TextView) findViewById(R.id.txtCodePassword);
        agreementLayout = (LinearLayout) findViewById(R.id.viewAgreement);
        agreementText = (TextView) findViewById(R.id.txtAgreement);

        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        phoneEdit.setIconClear(R.drawable.pic_login_close_icon);
        codeEdit.setIconClear(R.drawable.pic_login_close_icon);
        // These extra keys must match the ones written in startWithAllParams, including
        // "building_id", "pk_project" and "source_name".
        this.channelSource = this.getIntent().getStringExtra("channelSource");
        this.registerType = this.getIntent().getStringExtra("registerType");
        this.typeId = this.getIntent().getStringExtra("typeId");
        this.buildingId = this.getIntent().getStringExtra("building_id");
        this.pkProject = this.getIntent().getStringExtra("pk_project");
        this.sourceName = this.getIntent().getStringExtra("source_name");
        // Runs after the extras are read; it also fills in the saved phone number and the
        // agreement links.
        initViews();
        onRefreshStatusBar();
        onRefreshStatusBarColor(true);
    }

    @Override
    protected void onResume() {
        // Clears the inherited isNeedVideoCheck flag before the base onResume runs, so the base
        // class sees the value set for this screen.
        isNeedVideoCheck = false;
        super.onResume();
    }

    private void initViews() {
        // The key matches the one login() writes, so the last number entered comes back prefilled
        // even if that login failed.
        String name = LoginPreferences.getInstance().getString("KEY_USER_NAME");
        ViewUtils.setText(phoneEdit, name);
        ViewUtils.setText(versionText, "V" + AppInfo.getVersionName());
        setAgreementText(agreementText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells listeners the login was abandoned before the screen closes; onKeyDown
                // posts the same event for the hardware back key.
                EventBus.getDefault().post(new EventBusObject("LOGIN_CANCEL"));

                finish();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        passwordLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first so this screen does not stay under the password screen in the
                // back stack.
                finish();
                PasswordLoginActivity.start(getSelfActivity());
            }
        });
    }

    /**
     * With the current strings the prefix is 12 characters, each title is 6 and the separator is
     * 1, so the text is 25 characters. The user-agreement link covers [12, 18) and the privacy
     * link covers [19, 25).
     */
    private void setAgreementText(TextView textView) {
        SpannableString spannableString = new SpannableString(loginAgreementPrefix +
                userAgreementTitle +
                agreementSeparator +
                privacyAgreementTitle);
        // Equals the prefix length (18 − 6 = 12); it is written as a subtraction to match the
        // end-index expression.
        int startIndex = (loginAgreementPrefix + userAgreementTitle).length();
        startIndex -= userAgreementTitle.length();
        int endIndex = (loginAgreementPrefix + userAgreementTitle).length();
        
        spannableString.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalWebActivity.start(getSelfActivity(), "\u7528\u6237\u534f\u8bae", AppConfig.userAgreementUrl, false);
            }
        }), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Skips the separator: the start is 12 + 6 + 1 = 19 and the end is 19 + 6 = 25.
        startIndex = (loginAgreementPrefix + userAgreementTitle + agreementSeparator).length();
        endIndex = (loginAgreementPrefix + userAgreementTitle + agreementSeparator + privacyAgreementTitle).length();

        spannableString.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalWebActivity.start(getSelfActivity(), "\u9690\u79c1\u534f\u8bae", AppConfig.h5HomeUrl, false);
            }
        }), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so neither
        // link would respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    /**
     * 按返回键时发送取消登录事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts the cancel event for the back key only, then lets the base class do its normal key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new EventBusObject("LOGIN_CANCEL"));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Checks only that the input is non-empty and exactly 11 characters long; it does not
        // check that they are digits, so a 10-character entry is rejected but 11 letters pass.
        String mobile = this.phoneEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
            return;
        }
        if (mobile.length() != 11) {
            ToastUtils.show("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef,\u8bf7\u68c0\u67e5");
            return;
        }

        sendVerifyCode(mobile);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phone) {
        // 打开加载动画
        this.loadingDialog = LoadingDialog.showLoading(getSelfActivity());

        // The loading dialog opened above is dismissed on both the error and success paths below.
        AppManager.getInstance().getSettings().requestLoginCode(phone, 6, new ApiCallback<LoginCodeEntityWrapper>() {
            @Override
            public void onResponse(LoginCodeEntityWrapper response) {
                handleCodeResponse(response);
            }

            @Override
            public void onErrorResponse(String errorCode, String errorMsg) {
                // On failure the button text is reset; because the countdown never started, the
                // button stays enabled for a retry.
                loadingDialog.dismiss();
                ToastUtils.show(errorMsg);
                getCodeButton.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
            }

            public void handleCodeResponse(LoginCodeEntityWrapper response) {
                loadingDialog.dismiss();
                // A non-empty URL in the response opens a web page instead of counting down.
                // onEvent starts the countdown later if LOGIN_PHONE_CODE_SUCCESS is posted.
                if (response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())) {
                    NormalWebActivity.start(CodeLoginActivity.this,
                            "", response.getData().getUrl(), true);
                } else {
                    startCountdown();
                }
            }
        }, getSelfActivity());
    }

    // Countdown
    int countdownSeconds = 60;
    /**
     * 发送验证码 倒计时显示
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each run shows the current count, decrements it, and then either stops or reposts
            // itself. Starting from 60, the button shows 60, 59, … 1 one second apart; after the
            // run that drops the count to 0, the button is re-enabled with the request text.
            getCodeButton.setEnabled(false);
            getCodeButton.setText(countdownSeconds + "\u79d2\u540e\u91cd\u8bd5");
            countdownSeconds--;

            if (countdownSeconds <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            } else {
                // The task runs on the shared AppManager handler rather than one owned by the
                // activity, which is why onDestroy must remove it before the views are gone.
                AppManager
                        .getInstance()
                        .getHandler()
                        .postDelayed(CodeLoginActivity.this.countdownTask,
                                1000);
            }
        }
    };

    private void startCountdown() {
        ToastUtils.show("\u9a8c\u8bc1\u7801\u5df2\u4ee5\u77ed\u4fe1\u65b9\u5f0f\u53d1\u9001\u5230\u60a8\u7684\u624b\u673a\uff0c\u8bf7\u6ce8\u610f\u63a5\u6536\uff01");

        // The count is reset before posting so every new code request restarts at 60 seconds.
        countdownSeconds = 60;
        AppManager.getInstance().getHandler().post(countdownTask);
    }

    /**
     * 登陆
     */
    private void login() {
        // Only emptiness is checked here, not the 11-character rule used for code requests.
        String userName = this.phoneEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show("\u8bf7\u8f93\u5165\u7528\u6237\u540d");
            return;
        }
        // Code login sends an empty password; the server is expected to use the SMS code in its
        // place.
        String password = "";
        String code = this.codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }

        // Saved before the request is sent, so the number is remembered even if login fails.
        LoginPreferences.getInstance().putString("KEY_USER_NAME", userName);
        // 打开加载动画
        this.loadingDialog = LoadingDialog.showLoading(getSelfActivity());

        AppManager.getInstance().getSettings().loginByCode(userName, password, code, this.channelSource,
                this.registerType, typeId, this.buildingId, this.pkProject,this.sourceName, new ApiCallback<LoginEntityWrapper>() {
                    @Override
                    public void onResponse(LoginEntityWrapper response) {
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onErrorResponse(final String errorCode, final String errorMsg) {
                        // The toast goes through the app handler, while the dialog is dismissed
                        // directly in the callback.
                        loadingDialog.dismiss();
                        AppManager.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(errorMsg);
                            }
                        });
                    }

                    public void handleLoginResponse(LoginEntityWrapper response) {
                        // Clearing this value means a later startWithAllParams call is not
                        // redirected to PasswordLoginActivity, since it only checks for
                        // "password".
                        UserSession.getInstance().setPasswordLogin("");

                        // Starts the agent home without returning, so agents still continue
                        // through the contract and wallet steps below.
                        if (UserSession.getInstance().isAgent()) {
                            AgentHomeActivity.start(CodeLoginActivity.this.getSelfActivity());
                        }

                        // Both branches end in checkWalletState; a failed contract fetch only
                        // shows a toast and then carries on to the wallet check.
                        if (UserSession.getInstance().isAgencyBound()) {
                            // 获取合同信息
                            AppManager.getInstance().getSettings().getContractMsg(new ApiCallback<GetContractMsgEntityWrapper>() {
                                @Override
                                public void onErrorResponse(String errorCode, String errorMsg) {
                                    ToastUtils.show(errorMsg);
                                    checkWalletState();
                                }

                                @Override
                                public void onResponse(GetContractMsgEntityWrapper response) {
                                    handleContractResponse(response);
                                }

                                public void handleContractResponse(GetContractMsgEntityWrapper response) {
                                    contract = response.getData();
                                    UserSession.getInstance().setContractMsgEntity(contract);
                                    // Posted so other screens can refresh with the new contract
                                    // and user data.
                                    EventBus.getDefault().post(new EventBusObject("USER_INFO_CHANGE"));

                                    // Status 5 skips the reminder. For any other status,
                                    // showContractReminder decides what happens, and the wallet
                                    // check still runs right after.
                                    if (contract.getContract_status() != 5) {
                                        showContractReminder(contract);
                                    }
                                    checkWalletState();
                                }
                            }, getSelfActivity());
                        } else {
                            checkWalletState();
                        }

                        /**
                         * 带页面回调的登陆
                         */
                        if (getIntent().getBooleanExtra("isNeenIntentToNextPage", false)) {
                            if (pendingCallback != null) {
                                pendingCallback.onLoginSuccess();
                            }
                        }
                    }
                }, getSelfActivity());
    }

    // 检测钱包状态
    public void checkWalletState() {
        // Does nothing when the session is not logged in; in that case no wallet request is made
        // and the screen is not finished here.
        if (UserSession.getInstance().isLoggedIn()) {
            AppManager.getInstance().getSettings().getNewWalletState(new ApiCallback<GetNewWalletStateEntityWrapper>() {
                @Override
                public void onErrorResponse(String errorCode, String errorMsg) {
                    // A failed wallet lookup does not block login: the dialog is dismissed and the
                    // screen closes.
                    loadingDialog.dismiss();
                    finish();
                }

                @Override
                public void onResponse(GetNewWalletStateEntityWrapper response) {
                    handleWalletStateResponse(response);
                }

                public void handleWalletStateResponse(GetNewWalletStateEntityWrapper response) {
                    loadingDialog.dismiss();

                    // The update prompt needs all three conditions: is_need_real 1,
                    // is_open_wx_wallet 1 and is_new_wallet_bindcard 0. For example, (1, 1, 0)
                    // shows the dialog, while (1, 1, 1) or missing data just finishes.
                    if (response.getData() != null && response.getData().getIs_need_real() == 1
                            && response.getData().getIs_open_wx_wallet() == 1
                            && response.getData().getIs_new_wallet_bindcard() == 0) {
                        // 需要更新钱包资料时弹出提示
                        showWalletUpdateDialog(response.getData());
                    } else {
                        finish();
                    }
                }
            }, getSelfActivity());
        }
    }

    /**
     * 显示微信钱包更新提示，按钮“去更新”
     */
    private void showWalletUpdateDialog(final GetNewWalletStateEntityWrapper.GetNewWalletStateEntity walletState) {
        // Built from a generic confirm layout; the text and button label are overwritten here.
        View view = View.inflate(getSelfActivity(), R.layout.dialog_wallet_update, null);
        final ConfirmDialog confirmDialog = new ConfirmDialog(getSelfActivity(), view);

        TextView contentTxt = (TextView) view.findViewById(R.id.txtContent);
        TextView btnTxt = (TextView) view.findViewById(R.id.txtClose);
        ViewUtils.setText(contentTxt, "\u56e0\u7cfb\u7edf\u5347\u7ea7\uff0c\u8bf7\u66f4\u65b0\u4e2a\u4eba\u8d44\u6599");
        ViewUtils.setText(btnTxt, "\u53bb\u66f4\u65b0");

        btnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // finish() only schedules closing, so getSelfActivity can still start the next
                // screen in goToWalletSetup.
                finish();
                goToWalletSetup(walletState);
            }
        });

        // With outside-tap dismissal off, the button is the intended way to leave this dialog.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void goToWalletSetup(GetNewWalletStateEntityWrapper.GetNewWalletStateEntity walletState) {
        // When called from the update dialog, is_new_wallet_bindcard is 0, so the branch depends
        // on realname_status. A value of 1 fetches and opens the wallet URL; any other value opens
        // real-name certification.
        if (walletState.getIs_new_wallet_bindcard() == 1 || walletState.getRealname_status() == 1) {
            AppManager.getInstance().getSettings().getNewWalletUrl(new ApiCallback<GetNewWalletUrlEntityWrapper>() {
                @Override
                public void onErrorResponse(String errorCode, String errorMsg) {
                    ToastUtils.show(errorMsg);
                }

                @Override
                public void onResponse(GetNewWalletUrlEntityWrapper response) {
                    handleWalletUrlResponse(response);
                }

                public void handleWalletUrlResponse(GetNewWalletUrlEntityWrapper response) {
                    // The response data is used directly as the URL for the web screen.
                    NormalWebActivity.start(getSelfActivity(), "", response.getData(), true);
                }
            }, getSelfActivity());
        } else {
            // 需要实名
            RealCerticationActivity.start(getSelfActivity(), walletState);
        }
    }

    private void showContractReminder(GetContractMsgEntityWrapper.GetContractMsgEntity contract) {
        // Only statuses 3 and 4 show a dialog; any other status dismisses the unshown dialog and
        // finishes the screen.
        int status = contract.getContract_status();

        View view = View.inflate(getSelfActivity(), R.layout.dialog_crowdfunding_order_fail, null);
        TextView titleTxt = (TextView) view.findViewById(R.id.txtTitle);
        ImageView cancelBtn = (ImageView) view.findViewById(R.id.ivCancel);
        TextView contentTxt = (TextView) view.findViewById(R.id.txtContent);
        TextView okTxt = (TextView) view.findViewById(R.id.txtOK);
        // The dialog reuses a generic failure layout; the title, text and button are set per
        // status below.
        final CustomDialog dlg = new CustomDialog(getSelfActivity(), view);

        switch (status) {
            case 3:
                titleTxt.setText("\u7eed\u7b7e\u5408\u540c\u63d0\u9192");
                contentTxt.setText("\u60a8\u7684\u5408\u540c\u5df2\u5230\u671f\uff0c\u5df2\u65e0\u6cd5\u53c2\u4e0e\"\u62a2\u623f\u6e90\"\u6d3b\u52a8\uff0c\u8bf7\u5c3d\u5feb\u4e0e\u9879\u76ee\u7ba1\u7406\u5458\u7eed\u7b7e\u5408\u540c");
                okTxt.setText("\u6211\u77e5\u9053\u4e86");
                // The close icon is hidden, so the OK button is the visible way out.
                cancelBtn.setVisibility(View.GONE);
                break;

            case 4:
                titleTxt.setText("\u7eed\u7b7e\u5408\u540c\u63d0\u9192");
                contentTxt.setText("\u60a8\u7684\u5408\u540c\u5373\u5c06\u5230\u671f\uff0c\u5c06\u65e0\u6cd5\u53c2\u4e0e\"\u62a2\u623f\u6e90\"\u6d3b\u52a8\uff0c\u8bf7\u5c3d\u5feb\u4e0e\u9879\u76ee\u7ba1\u7406\u5458\u7eed\u7b7e\u5408\u540c");
                okTxt.setText("\u6211\u77e5\u9053\u4e86");
                cancelBtn.setVisibility(View.GONE);
                break;

            default:
                dlg.dismiss();
                finish();
                return;
        }

        // The listeners are attached after show(), which works because clicks can only arrive once
        // the dialog is on screen.
        dlg.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                finish();
            }
        });
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // 续签合同提醒
                ContractValidActivity.start(getSelfActivity());
                finish();
            }
        });
        // Every way of closing the dialog, including the button handlers above, also finishes this
        // activity.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops events reaching a destroyed activity, and removing the countdown
        // stops it from touching detached views.
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().getHandler().removeCallbacks(countdownTask);
        
        // Dropping the static reference keeps the callback, and whatever it captured, from
        // outliving this screen.
        if (CodeLoginActivity.pendingCallback != null) {
            CodeLoginActivity.pendingCallback = null;
        }
    }

    /**
     * ====================================================================
     * Entry point
     * ====================================================================
     */

    public static void start(Context context) {
        // Plain launch with no callback, which makes the isNeenIntentToNextPage flag false.
        CodeLoginActivity.startWithCallback(context, null);
    }

    public static void startWithCallback(Context context, LoginCallback callback) {
        // All source extras are null, so loginByCode receives nulls for them.
        CodeLoginActivity.startWithAllParams(context, null, null, null, null, null, null, callback);
    }

    public static void startWithSource(Context context, String channelSource,
                                       String registerType, String typeId, String buildingId,
                                       LoginCallback callback) {
        // Leaves pkProject and sourceName null; startWithAllParams is the only entry that sets
        // them.
        startWithAllParams(context, channelSource, registerType, typeId, buildingId, null, null, callback);
    }

    public static void startWithAllParams(Context context, String channelSource,
                                          String registerType, String typeId, String buildingId,
                                          String pkProject, String sourceName, LoginCallback callback) {
        // Agents are sent to their own login screen, and the callback is not passed on in this
        // case.
        if (UserSession.getInstance().isAgent()) {
            AgentLoginActivity.start(context);
            return;
        }

        // Users whose session says "password" go to the password screen, which receives the
        // callback instead.
        if ("password".equals(UserSession.getInstance().getPasswordLogin())) {
            PasswordLoginActivity.start(context, callback);
            return;
        }

        // Set before the Intent is sent so the new or reused instance can find the callback after
        // login.
        CodeLoginActivity.pendingCallback = callback;

        Intent intent = new Intent(context, CodeLoginActivity.class);
        // Mirrors whether a callback exists; handleLoginResponse reads this extra before calling
        // pendingCallback.
        if (callback == null) {
            intent.putExtra("isNeenIntentToNextPage", false);
        } else {
            intent.putExtra("isNeenIntentToNextPage", true);
        }
        intent.putExtra("channelSource", channelSource);
        intent.putExtra("registerType", registerType);
        intent.putExtra("typeId", typeId);
        intent.putExtra("building_id", buildingId);
        intent.putExtra("pk_project", pkProject);
        intent.putExtra("source_name", sourceName);

        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task instead of stacking a
        // second login screen; a reused instance does not run onCreate again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * ====================================================================
     * Event handler
     * ====================================================================
     */

    public void onEvent(EventBusObject e) {
        // EventBus calls this for every EventBusObject posted to the default bus while the screen
        // is registered.
        Log.e("dedededed", "" + e.getKey());
        // Closes the screen when another screen reports a login, but not when the state changes to
        // logged out.
        if ("LOGIN_STATE_CHANGE".equals(e.getKey())) {
            if (UserSession.getInstance().isLoggedIn()) {
                this.finish();
            }
        }
        // Starts the resend countdown when the code send is reported as successful elsewhere, such
        // as after the web-page path in sendVerifyCode.
        if ("LOGIN_PHONE_CODE_SUCCESS".equals(e.getKey())) {
            startCountdown();
        }
    }
}
