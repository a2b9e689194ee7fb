/*
 * Password login screen. It fills the form from the login name and password saved in
 * LoginPreferences and checks the input, then calls passwordLogin. On success it marks the session
 * as a password login and opens the agent home for agents. For agency-bound users it first loads
 * contract info and may show a renewal reminder. It then checks the wallet state, which either
 * closes the screen or asks the user to update their wallet details. A static callback set by
 * start() fires after login when the intent flags it. Leaving by back posts LOGIN_CANCEL, and a
 * LOGIN_STATE_CHANGE event that finds a logged-in session closes the screen.
 */
package com.obdavex.app.wqhouse.ui.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.GetContractMsgEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletStateEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletUrlEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.mine.ContractValidActivity;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.RealCerticationActivity;
import com.obdavex.app.wqhouse.ui.usercenter.password.ForgetPasswordActivity;
import com.obdavex.app.wqhouse.ui.widget.ClearEditText;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.CustomDialog;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.util.qrcode.LoginPreferences;

import de.greenrobot.event.EventBus;

public class PasswordLoginActivity extends BaseActivity {

    private ImageView backView, passwordShowView;
    private TextView loginView, codeLoginView, forgetPasswordView, versionView,agreementView;
    private ClearEditText userNameEdit, passwordEdit;
    /**
     * Static so start() can store it before the activity exists; shared by all instances and
     * cleared in onDestroy.
     */
    private static LoginCallback loginCallback;
    private LoadingDialog loadingDialog;
    /**
     * Filled from the contract response and also copied into the session.
     */
    private GetContractMsgEntityWrapper.GetContractMsgEntity contractEntity;
    private boolean passwordVisible = false;
    private LinearLayout passwordTipLayout;


    /**
     * These four strings are joined in setAgreementSpan, and their lengths give the clickable span
     * offsets, so editing any text moves the ranges with it.
     */
    private static String agreementPrefix = "登录即代表您已阅读并同意";
    private static String userAgreementTitle = "《用户协议》";
    private static String separator = "、";
    private static String privacyAgreementTitle = "《隐私协议》";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; events arrive through onEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_password_login);

        initViews();
        initListeners();
        onRefreshStatusBar();
        onRefreshStatusBarColor(true);
    }

    private void initViews() {
        backView = findViewById(R.id.ivBack);
        userNameEdit = findViewById(R.id.edtUserName);
        passwordEdit = findViewById(R.id.edtPassword);
        loginView = findViewById(R.id.txtLogin);
        versionView = findViewById(R.id.txtVersion);
        passwordTipLayout = findViewById(R.id.viewPasswordTip);
        codeLoginView = findViewById(R.id.txtCodeLogin);
        forgetPasswordView = findViewById(R.id.txtForgetPassword);
        agreementView = findViewById(R.id.txtAgreement);
        passwordShowView = findViewById(R.id.ivPasswordShow);

        backView.setFocusable(true);
        backView.setFocusableInTouchMode(true);
        userNameEdit.setIconClear(R.drawable.pic_login_close_icon);
        passwordEdit.setIconClear(R.drawable.pic_login_close_icon);

    }

    private void initListeners() {
        // login() later saves the user name but overwrites the stored password with "", so after a
        // login through this screen the password field opens empty.
        String userName = LoginPreferences.getInstance().getString("KEY_USER_NAME");
        String password = LoginPreferences.getInstance().getString("KEY_USER_PASSWORD");
        ViewUtils.setText(userNameEdit, userName);
        ViewUtils.setText(passwordEdit, password);
        ViewUtils.setText(versionView,"V"+ AppInfo.getVersionName());
        setAgreementSpan(agreementView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same event the back key posts in onKeyDown, so listeners learn the login was
                // abandoned either way.
                EventBus.getDefault().post(new EventBusObject("LOGIN_CANCEL"));
                finish();
            }
        });

        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        codeLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the "password" marker that handleLoginSuccess sets before switching to
                // code login.
                finish();
                UserSession.getInstance().setPasswordLogin("");
                CodeLoginActivity.start(getSelfActivity());
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.start(getSelfActivity());
            }
        });

        passwordShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and mirrors it in the icon's selected state before changing how
                // the text is shown.
                passwordVisible = !passwordVisible;
                passwordShowView.setSelected(passwordVisible);
                updatePasswordVisibility();
            }
        });


    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume() so the base class reads false while it resumes this
        // screen.
        isNeedVideoCheck = false;
        super.onResume();

    }

    private void updatePasswordVisibility() {
        if (passwordVisible) {
            // HideReturnsTransformationMethod shows the characters plainly;
            // PasswordTransformationMethod masks them.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setAgreementSpan(TextView textView) {
        SpannableString spannableString = new SpannableString(agreementPrefix + userAgreementTitle + separator + privacyAgreementTitle);
        ClickListenerSpan userAgreementSpan = new ClickListenerSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalWebActivity.start(getSelfActivity(), "用户协议", AppConfig.userAgreementUrl, false);
            }
        });
        // Worked offsets: the prefix is 12 characters and each title is 6, so the user-agreement
        // span covers [12,18), the separator sits at 18 and the privacy span covers [19,25).
        spannableString.setSpan(userAgreementSpan, agreementPrefix.length(), (agreementPrefix + userAgreementTitle).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickListenerSpan privacyAgreementSpan = new ClickListenerSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy link opens AppConfig.h5HomeUrl with this title.
                NormalWebActivity.start(getSelfActivity(), "隐私协议", AppConfig.h5HomeUrl, false);
            }
        });
        spannableString.setSpan(privacyAgreementSpan, (agreementPrefix + userAgreementTitle + separator).length(), (agreementPrefix + userAgreementTitle + separator + privacyAgreementTitle).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts the cancel event but still passes the key to super, so the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new EventBusObject("LOGIN_CANCEL"));
        }
        return super.onKeyDown(keyCode, event);
    }

    private void login() {
        // Not trimmed, so leading or trailing spaces are sent as typed.
        final String userName = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show("请输入用户名");
            return;
        }

        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        // Remembers the user name for the next prefill and blanks any saved password.
        LoginPreferences.getInstance().putString("KEY_USER_NAME", userName);
        LoginPreferences.getInstance().putString("KEY_USER_PASSWORD", "");

        // Dismissed by the error path here or later in the wallet-state callbacks; the contract
        // step leaves it open.
        loadingDialog = LoadingDialog.showLoading(getSelfActivity());
        AppManager.getInstance().getSettings().passwordLogin(userName, password, "", new ApiCallback<LoginEntityWrapper>() {

            @Override
            public void onResponse(LoginEntityWrapper response) {
                handleLoginSuccess(response);
            }

            @Override
            public void onErrorResponse(String retcode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(msg);
            }

            public void handleLoginSuccess(LoginEntityWrapper response) {
                // Session marker for a password login; the code-login button resets it to "".
                UserSession.getInstance().setPasswordLogin("password");
                // Agents get the agent home, but the flow does not stop: the contract and wallet
                // checks below still run.
                if (UserSession.getInstance().isAgent()) {
                    AgentHomeActivity.start(getSelfActivity());
                }

                // For agency-bound users, checkWalletState runs after either the contract response
                // or its error; all other users go straight to it.
                if (UserSession.getInstance().isAgencyBound()) {
                    AppManager.getInstance().getSettings().getContractMsg(new ApiCallback<GetContractMsgEntityWrapper>() {
                        @Override
                        public void onResponse(GetContractMsgEntityWrapper response) {
                            handleContractSuccess(response);
                        }

                        @Override
                        public void onErrorResponse(String retcode, String msg) {
                            ToastUtils.show(msg);
                            checkWalletState();
                        }

                        public void handleContractSuccess(GetContractMsgEntityWrapper response) {
                            contractEntity = response.getData();
                            UserSession.getInstance().setContractMsgEntity(contractEntity);
                            EventBus.getDefault().post(new EventBusObject("USER_INFO_CHANGE"));
                            // Status 5 skips the dialog. Statuses 3 and 4 show a renewal reminder,
                            // and any other value makes showContractDialog close the screen at
                            // once.
                            if (contractEntity.getContract_status() != 5) {
                                showContractDialog(contractEntity);
                            }

                            // Runs even when a reminder is showing, so the wallet request proceeds
                            // while the dialog is open.
                            checkWalletState();
                        }
                    }, getSelfActivity());
                } else {
                    checkWalletState();
                }

                // The extra is true only when start() got a non-null callback. The callback fires
                // right after login, before the contract and wallet requests come back.
                if (getIntent().getBooleanExtra("isNeenIntent", false) && loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }

            }
        }, getSelfActivity());
    }

    /**
     * 查询钱包状态
     */
    public void checkWalletState() {
        // A request is made only while the session reports a logged-in user.
        if (UserSession.getInstance().isLoggedIn()) {
            AppManager.getInstance().getSettings().getNewWalletState(new ApiCallback<GetNewWalletStateEntityWrapper>() {
                @Override
                public void onResponse(GetNewWalletStateEntityWrapper response) {
                    handleWalletStateSuccess(response);
                }

                @Override
                public void onErrorResponse(String retcode, String msg) {
                    // A wallet-state failure closes the screen without showing a message.
                    loadingDialog.dismiss();
                    finish();
                }

                public void handleWalletStateSuccess(GetNewWalletStateEntityWrapper response) {
                    loadingDialog.dismiss();

                    // The prompt appears only when data is present with is_need_real 1,
                    // is_open_wx_wallet 1 and is_new_wallet_bindcard 0. For example 1,1,0 shows
                    // the dialog, while 1,1,1 closes the screen.
                    if (response.getData() != null && response.getData().getIs_need_real() == 1 &&
                            response.getData().getIs_open_wx_wallet() == 1 && response.getData().getIs_new_wallet_bindcard() == 0) {
                        try {
                            // One fixed user name skips the prompt and closes the screen; any
                            // exception is swallowed and falls through to the dialog.
                            if("13900001111".equals(userNameEdit.getText().toString())){
                                finish();
                                return;
                            }
                        }catch (Exception e){}

                        showWalletUpdateDialog(response.getData());
                    } else {
                        finish();
                    }
                }
            }, getSelfActivity());


        }

    }

    private void showWalletUpdateDialog(final GetNewWalletStateEntityWrapper.GetNewWalletStateEntity entity) {
        View contentView = View.inflate(getSelfActivity(), R.layout.dialog_wallet_update, null);
        final ConfirmDialog confirmDialog = new ConfirmDialog(getSelfActivity(), contentView);

        TextView contentText = contentView.findViewById(R.id.txtContent);
        TextView closeView = contentView.findViewById(R.id.txtClose);

        ViewUtils.setText(contentText, "因系统升级，请更新个人资料");
        ViewUtils.setText(closeView, "去更新");

        // Touching outside does not close the dialog, so its only exit is the button, which opens
        // the wallet page and finishes.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                openWalletPage(entity);
                finish();
            }
        });
    }

    private void openWalletPage(GetNewWalletStateEntityWrapper.GetNewWalletStateEntity entity) {
        // Reached from the dialog, is_new_wallet_bindcard is always 0 because of the check in
        // checkWalletState, so realname_status alone decides between the web wallet URL and the
        // certification screen.
        if (entity.getIs_new_wallet_bindcard() == 1 || entity.getRealname_status() == 1) {
            AppManager.getInstance().getSettings().getNewWalletUrl(new ApiCallback<GetNewWalletUrlEntityWrapper>() {
                @Override
                public void onResponse(GetNewWalletUrlEntityWrapper response) {
                    handleWalletUrlSuccess(response);
                }

                @Override
                public void onErrorResponse(String retcode, String msg) {
                    ToastUtils.show(msg);
                }

                public void handleWalletUrlSuccess(GetNewWalletUrlEntityWrapper response) {
                    // The URL comes from the response data and is opened with an empty title.
                    NormalWebActivity.start(getSelfActivity(), "", response.getData(), true);
                }

            }, getSelfActivity());

        } else {
            RealCerticationActivity.start(getSelfActivity(), entity);
        }
    }

    private void showContractDialog(GetContractMsgEntityWrapper.GetContractMsgEntity entity) {
        int status = entity.getContract_status();

        View contentView = View.inflate(getSelfActivity(), R.layout.dialog_crowdfunding_order_fail, null);
        TextView title = contentView.findViewById(R.id.txtTitle);
        ImageView cancelView = contentView.findViewById(R.id.ivCancel);
        TextView content = contentView.findViewById(R.id.txtContent);
        TextView okView = contentView.findViewById(R.id.txtOK);

        final CustomDialog dialog = new CustomDialog(getSelfActivity(), contentView);
        // Only status 3 (expired) and status 4 (about to expire) build a dialog.
        switch (status) {
            case 3:/*合同过期*/
                title.setText("续签合同提醒");
                content.setText("您的合同已到期，已无法参与\"抢房源\"活动，请尽快与项目管理员续签合同");
                okView.setText("我知道了");
                cancelView.setVisibility(View.GONE);
                break;
            case 4:/*合同即将over*/
                title.setText("续签合同提醒");
                content.setText("您的合同即将到期，将无法参与\"抢房源\"活动，请尽快与项目管理员续签合同");
                okView.setText("我知道了");
                cancelView.setVisibility(View.GONE);
                break;
            default:
                // The dialog has not been shown yet, so this branch simply closes the screen.
                dialog.dismiss();
                finish();
                return;
        }

        dialog.show();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ContractValidActivity.start(getSelfActivity());
                finish();
            }
        });
        // Any dismissal closes the screen; the ok and cancel handlers also call finish.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the static callback so it is not held after this screen is gone.
        if (loginCallback != null) {
            loginCallback = null;
        }
    }

    public static void start(final Context context) {
        start(context, null);
    }

    public static void start(final Context context, LoginCallback callback) {
        // Agent sessions go to the agent login, and the callback is not stored.
        if (UserSession.getInstance().isAgent()) {
            AgentLoginActivity.start(context);
            return;
        }

        loginCallback = callback;

        Intent intent = new Intent(context, PasswordLoginActivity.class);
        if (callback == null) {
            intent.putExtra("isNeenIntent", false);
        } else {
            intent.putExtra("isNeenIntent", true);
        }
        // CLEAR_TOP together with SINGLE_TOP reuses an instance already on top of the task instead
        // of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * greenrobot EventBus calls this on the posting thread for each EventBusObject posted while
     * the activity is registered.
     */
    public void onEvent(EventBusObject eventBusObject) {
        // Closes this screen once the login state reports a logged-in user, for example after a
        // login finished elsewhere.
        if ("LOGIN_STATE_CHANGE".equals(eventBusObject.getKey())) {
            if (UserSession.getInstance().isLoggedIn()) {
                finish();
            }
        }
    }


    /**
     * Adapts a View.OnClickListener to a ClickableSpan so each agreement link can carry its own
     * handler.
     */
    class ClickListenerSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, which would also apply the link colour, so only the underline
            // is added and the text keeps its own colour.
            ds.setUnderlineText(true);
        }
    }

}
