/*
 * Real-name verification form: the user enters or confirms a name and ID number, ticks the
 * agreement, and submits. The wallet state from the intent supplies the tip text, the agreement
 * link, and whether a WeChat wallet exists. When opened from an order, the fields arrive prefilled
 * and locked, and success returns RESULT_OK. Otherwise the fields may be filled from the WeChat
 * wallet identity, and success fetches a wallet URL and opens it. One loading dialog spans both
 * the submit and URL requests.
 */
package com.obdavex.app.wqhouse.ui.home.mine.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.EntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletStateEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletUrlEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetWxWalletIdentityEntityWrapper;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.usercenter.CodeLoginActivity;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.ui.widget.ViewMulSwitcher;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 实名认证活动
 */
public class RealCerticationActivity extends BaseActivity implements View.OnClickListener {

    private NormalTitleBar titleBar;
    private ViewMulSwitcher switcher;
    private EditText nameEdit;
    private ImageView nameClearIcon;
    private EditText idEdit;
    private ImageView idClearIcon;
    private TextView phoneText;
    private TextView saveButton;
    private LinearLayout agreementLayout;
    private ImageView checkBox;
    private TextView authDocText;
    private TextView realTipText;

    // 是否从订单页面进入实名认证，若是，完成后需要返回结果
    private boolean fromOrder = false;
    /**
     * Mirrors the checkbox's selected state. It starts unticked on every launch, and submit
     * refuses until it is true.
     */
    private boolean agreed = false;
    private LoadingDialog loadingDialog;
    /**
     * Required: onCreate and the click handler read it without a null check, so every caller must
     * pass it.
     */
    private GetNewWalletStateEntityWrapper.GetNewWalletStateEntity walletState;
    private String phone;
    private String name;
    private String icNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_financial_ptform);
        titleBar = (NormalTitleBar) findViewById(R.id.titleBar);
        switcher = (ViewMulSwitcher) findViewById(R.id.viewMulSwitcher);
        nameEdit = (EditText) findViewById(R.id.edtRealName);
        nameClearIcon = (ImageView) findViewById(R.id.ivRealName);
        idEdit = (EditText) findViewById(R.id.edtICNum);
        idClearIcon = (ImageView) findViewById(R.id.ivICNum);
        phoneText = (TextView) findViewById(R.id.txtPhone);
        saveButton = (TextView) findViewById(R.id.txtSave);
        agreementLayout = (LinearLayout) findViewById(R.id.viewAgreement);
        checkBox = (ImageView) findViewById(R.id.ivCheckBox);
        authDocText = (TextView) findViewById(R.id.txtTip);
        realTipText = (TextView) findViewById(R.id.txtRealTip);

        // Falls back to an empty string when no login entity exists, so the phone line is blank
        // instead of failing.
        phone = UserSession.getInstance().getLoginEntity() == null ? "" :
                UserSession.getInstance().getLoginEntity().getPhone();
        walletState = (GetNewWalletStateEntityWrapper.GetNewWalletStateEntity) getIntent()
                .getSerializableExtra("getNewWalletStateEntity");

        name = getIntent().getStringExtra("name");
        icNum = getIntent().getStringExtra("icNum");
        fromOrder = getIntent().getBooleanExtra("fromOrder", false);

        authDocText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleBar.setTitle("实名认证");
        ViewUtils.setText(phoneText, phone);
        // Uses the server's declaration when it is non-empty, otherwise a built-in tip.
        ViewUtils.setText(realTipText, TextUtils.isEmpty(walletState.getReal_name_declare()) ? "姓名、身份证信息需与手机运营商使用的信息一致" :
                walletState.getReal_name_declare());

        // The reload listener below picks the same branch, so a retry after an error follows the
        // same path as the first load.
        if (!fromOrder) {
            // 加载微信数据
            loadWxIdentity();
        } else {
            switcher.showContent();
            // Locked so the submitted values are exactly the ones the order screen passed in.
            nameEdit.setEnabled(false);
            idEdit.setEnabled(false);
            nameEdit.setText(name);
            idEdit.setText(icNum);
        }

        saveButton.setOnClickListener(this);
        authDocText.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        switcher.setOnReloadingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fromOrder) {
                    loadWxIdentity();
                } else {
                    switcher.showContent();
                    nameEdit.setEnabled(false);
                    idEdit.setEnabled(false);
                    nameEdit.setText(name);
                    idEdit.setText(icNum);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtSave) {
            submit();
        } else if (v.getId() == R.id.txtTip) {
            // Opens the agreement document link from the wallet state in the in-app web page.
            NormalWebActivity.start(getSelfActivity(), "", walletState.getReal_name_auth_doc_link(),
                    true);
        } else if (v.getId() == R.id.viewAgreement) {
            // Each tap flips the flag, and the checkbox's selected state is set to match it.
            agreed = !agreed;
            checkBox.setSelected(agreed);
        }
    }

    /**
     * 获取微信认证信息
     */
    private void loadWxIdentity() {
        // Loading is shown first, then replaced by the content, or by the error view if the
        // request fails.
        switcher.showLoading();
        // No WeChat wallet: no request is made, and the fields stay editable for manual entry.
        if (walletState.getIs_open_wx_wallet() == 0) {
            switcher.showContent();
            return;
        }

        // Locked before the request, so the values the server fills in are submitted as given.
        nameEdit.setEnabled(false);
        idEdit.setEnabled(false);
        AppManager.getInstance().getSettings().getWxWalletIdentity(new ApiCallback<GetWxWalletIdentityEntityWrapper>() {
            @Override
            public void onResponse(GetWxWalletIdentityEntityWrapper response) {
                handleWxIdentity(response);
            }

            public void handleWxIdentity(GetWxWalletIdentityEntityWrapper wrapper) {
                switcher.showContent();
                nameEdit.setText(wrapper.getData().getName());
                idEdit.setText(wrapper.getData().getId_card_no());
            }

            @Override
            public void onErrorResponse(String errCode, String msg) {
                switcher.showError();
            }
        }, getSelfActivity());
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: login, name present,
     * name format, ID length, agreement. The request is sent only after all of them pass.
     */
    private void submit() {
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录");
            CodeLoginActivity.start(getSelfActivity());
            return;
        }

        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入真实姓名");
            return;
        }

        if (!TextUtils.isEmpty(validateName(name))) {
            ToastUtils.show(validateName(name));
            return;
        }

        String idNum = idEdit.getText().toString();
        // Only the length is checked: 15 or 18 characters pass, and anything else, for example 17,
        // is refused. The characters themselves are not checked.
        if (TextUtils.isEmpty(idNum) || !(idNum.length() == 15 || idNum.length() == 18)) {
            ToastUtils.show("请输入正确的15或18位身份证号");
            return;
        }
        if (!agreed) {
            ToastUtils.show("请阅读并同意协议");
            return;
        }

        // Stored in a field because it must outlive this call. The callbacks in fetchWalletUrl
        // dismiss this same dialog.
        loadingDialog = LoadingDialog.showLoading(getSelfActivity());
        AppManager.getInstance().getSettings().submitRealName(name, idNum, new ApiCallback<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                handleSuccess(response);
            }

            public void handleSuccess(EntityWrapper entityWrapper) {
                // Order flow: the caller started this screen for a result and receives RESULT_OK.
                if (fromOrder) {
                    loadingDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 获取钱包链接
                    fetchWalletUrl();
                }
            }

            @Override
            public void onErrorResponse(String errCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(msg);
            }
        }, getSelfActivity());

    }

    /**
     * Returns an error text, or "" when the name passes; submit treats any non-empty result as a
     * failure. After the length test, the name must be runs of Latin letters or CJK characters
     * U+4E00 to U+9FA5. Runs may be joined by single middle dots, so digits, spaces and other
     * symbols fail.
     */
    private String validateName(String name) {
        name = name.trim();
        // Length is counted in bytes of the trimmed name using the default charset, UTF-8 on
        // Android. One Chinese character is 3 bytes and too short, two are 6 and pass. A Latin
        // name needs at least 4 letters.
        if (name.getBytes().length < 4) {
            return "姓名长度过短，请检查是否输入正确";
        } else if (!name.matches("^[A-Za-z\\u4E00-\\u9FA5]+(\u00b7[A-Za-z\\u4E00-\\u9FA5]+)*$")) {
            return "姓名不可包含特殊字符/数字";
        }

        return "";
    }

    /**
     * Reached only after a successful submit. It relies on the dialog that submit left open.
     */
    private void fetchWalletUrl() {
        AppManager.getInstance().getSettings().getNewWalletUrl(new ApiCallback<GetNewWalletUrlEntityWrapper>() {
            @Override
            public void onResponse(GetNewWalletUrlEntityWrapper response) {
                handleUrl(response);
            }

            public void handleUrl(GetNewWalletUrlEntityWrapper wrapper) {
                loadingDialog.dismiss();
                // finish() only schedules closing, so this activity can still start the web page
                // on the next line.
                finish();
                // The response data is used directly as the page URL.
                NormalWebActivity.start(getSelfActivity(), "", wrapper.getData(), true);
            }

            @Override
            public void onErrorResponse(String errCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.show(msg);
            }
        }, getSelfActivity());
    }

    public static void start(Context context, GetNewWalletStateEntityWrapper.GetNewWalletStateEntity
            walletState) {
        // Plain entry: no prefilled values, not from an order, and request code 0.
        startWithInfo(context, walletState, null, null, false, 0);
    }

    public static void startWithInfo(Context context, GetNewWalletStateEntityWrapper
            .GetNewWalletStateEntity walletState, String name, String idNum, boolean
                                             fromOrder, int requestCode) {
        // The context must be an Activity, since it is cast in order to start for a result.
        // Passing fromOrder true with a name and ID number makes the form prefilled and locked.
        Intent intent = new Intent(context, RealCerticationActivity.class);
        intent.putExtra("getNewWalletStateEntity", walletState);
        intent.putExtra("name", name);
        intent.putExtra("icNum", idNum);
        intent.putExtra("fromOrder", fromOrder);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

}
