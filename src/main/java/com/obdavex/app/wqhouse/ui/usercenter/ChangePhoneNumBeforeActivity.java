/*
 * Lets a signed-in user confirm the current phone number by SMS code before changing it. The
 * number comes from the user session; tapping the code button requests a code, then either opens a
 * returned web page or starts a one-second countdown on the shared app handler. Confirm checks the
 * typed code and moves to the next step. The countdown can also start from an EventBus event.
 */
package com.obdavex.app.wqhouse.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.EntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.LoginCodeEntityWrapper;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import de.greenrobot.event.EventBus;

public class ChangePhoneNumBeforeActivity extends BaseActivity {

    private LoadingDialog loadingDialog;
    private TextView phoneText;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number_before);

        phoneText = (TextView) findViewById(R.id.txtPhone);
        codeEdit = (EditText) findViewById(R.id.edtCode);
        getCodeButton = (TextView) findViewById(R.id.txtCode);
        confirmButton = (TextView) findViewById(R.id.txtConfirm);

        // Unregistered in onDestroy; without this registration onEvent never runs and the web-page
        // path never starts the countdown.
        EventBus.getDefault().register(this);

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the number as shown in the label, not anything the user typed.
                sendVerifyCode(phoneText.getText().toString());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode(codeEdit.getText().toString());
            }
        });

        showPhone();
    }

    private void showPhone() {
        // With no login entity the label keeps its layout text, and that text is what a code
        // request sends.
        if (UserSession.getInstance().getLoginEntity() == null) {
            return;
        }
        ViewUtils.setText(phoneText, UserSession.getInstance().getLoginEntity().getPhone());
    }

    private void sendVerifyCode(String phone) {
        // Kept in a field so both callbacks dismiss the same dialog.
        loadingDialog = LoadingDialog.showLoading(getSelfActivity());
        AppManager.getInstance().getSettings().requestPhoneCode(phone, 4, new ApiCallback<LoginCodeEntityWrapper>() {
            @Override
            public void onResponse(LoginCodeEntityWrapper responseObject) {
                handleLoginCodeResponse(responseObject);
            }

            @Override
            public void onErrorResponse(String errorCode, String message) {
                loadingDialog.dismiss();
                ToastUtils.show(message);
                getCodeButton.setText("获取验证码");
            }

            public void handleLoginCodeResponse(LoginCodeEntityWrapper responseObject) {
                loadingDialog.dismiss();
                // A non-empty URL opens that page instead of starting the countdown; onEvent
                // starts it later on LOGIN_PHONE_CODE_SUCCESS.
                if (responseObject.getData() != null && !TextUtils.isEmpty(responseObject.getData().getUrl())) {
                    NormalWebActivity.start(ChangePhoneNumBeforeActivity.this, "", responseObject.getData().getUrl(), true);
                } else {

                    startCountdown();
                }
            }
        }, getSelfActivity());
    }

    private void startCountdown() {
        ToastUtils.show("验证码已以短信方式发送到您的手机，请注意接收！");
        // Posting right away shows the first label without waiting a second.
        countdownSeconds = 60;
        AppManager.getInstance().getHandler().post(countdownRunnable);
    }

    private void verifyCode(String code) {
        AppManager.getInstance().getSettings().checkPhoneCode(code, new ApiCallback<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper responseObject) {
                        handleVerifyResponse(responseObject);
                    }

                    @Override
                    public void onErrorResponse(String errorCode, String message) {
                        ToastUtils.show(message);
                    }

                    // Any successful response advances, and finish drops this screen from the back
                    // stack.
                    public void handleVerifyResponse(EntityWrapper responseObject) {
                        ChangePhoneNumAfterActivity.start(getSelfActivity());
                        finish();
                    }
                }, getSelfActivity()
        );
    }

    int countdownSeconds = 60;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: from 60, the first run shows 60 and leaves 59, and each run a second later
            // shows one less. The run that shows 1 drops the count to 0, so the button is
            // re-enabled with its original label about 59 seconds after the start.
            getCodeButton.setEnabled(false);
            getCodeButton.setText(countdownSeconds + "秒后重试");
            countdownSeconds--;

            if (countdownSeconds <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            } else {
                AppManager.getInstance().getHandler().postDelayed(countdownRunnable, 1000L);
            }

        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The runnable reposts itself on the app-wide handler, which outlives this activity.
        // Removing it stops updates to this screen's views after destruction.
        AppManager.getInstance().getHandler().removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * EventBus calls this method by its name and parameter type. Any other key is ignored.
     */
    public void onEvent(EventBusObject eventBusObject) {
        if ("LOGIN_PHONE_CODE_SUCCESS".equals(eventBusObject.getKey())) {
            startCountdown();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangePhoneNumBeforeActivity.class));
    }
}
