/*
 * Confirms and places an earnest-money order for one house, but only after login. Once logged in,
 * it loads the house detail and then the payer's identity in a chain: first the stored real-name
 * record, then a wallet identity as fallback. This fills the page and switches the ViewMulSwitcher
 * to content or error. Tapping the agreement check box or tip opens an agreement dialog whose
 * buttons set the check box. The order button validates the fields, checks the wallet's real-name
 * status, and creates the order, which either opens its detail or hands the serialized order to
 * PayManager. Payment and certification results come back through onActivityResult, keyed by
 * request codes 2777 and 100.
 */
package com.obdavex.app.wqhouse.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.CreateOrderEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletStateEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetUserRealDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetWxWalletIdentityEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.OrderLegalEntityWrapper;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.RealCerticationActivity;
import com.obdavex.app.wqhouse.ui.usercenter.CodeLoginActivity;
import com.obdavex.app.wqhouse.ui.usercenter.LoginCallback;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.CustomDialog;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.ui.widget.OvalImageView;
import com.obdavex.app.wqhouse.ui.widget.ViewMulSwitcher;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.LogUtil;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;
import com.obdavex.internet.pay.PayManager;

import de.greenrobot.event.EventBus;

public class CreateOrderNewActivity extends BaseActivity {
    private ViewMulSwitcher mulSwitcher;
    private NormalTitleBar titleBar;
    private FrameLayout houseDetailView;
    private OvalImageView picView;
    private LinearLayout houseInfoView;
    private TextView titleText, secondTitleText;
    private TextView totalPriceText, payValueText;

    private EditText payNameEdit, payIdEdit;
    private TextView payPhoneText;

    private LinearLayout checkLayout;
    private ImageView checkBox;
    private TextView tipText;
    private TextView orderButton;

    /**
     * Both come from the launching intent's extras. houseId keys every house, agreement and order
     * request here, while buildId is only passed on to the login screen.
     */
    private String houseId, buildId;
    private HouseDetailEntityWrapper.HouseDetailEntity houseDetail;
    /**
     * Payer identity from the real-name record or the wallet fallback. Empty strings mean nothing
     * was found, and bindPayerInfo uses them to decide whether the inputs stay editable.
     */
    private String realName = "", idNo = "";
    /**
     * Cached agreement HTML. Empty means it has not been fetched or came back empty, so
     * showOrderLegal requests it again.
     */
    private String orderLegal = "";
    /**
     * Set once the wallet reports a real-name status other than 0, so later taps of the order
     * button skip the wallet request and go straight to createOrder.
     */
    private boolean walletChecked = false;
    /**
     * Result of the last createOrder call. payOrder and onActivityResult read its order id and
     * payment flag, so it must be set before either runs.
     */
    private CreateOrderEntityWrapper.CreateOrderEntity createOrderEntity;
    /**
     * Shown at the start of each order attempt and dismissed by whichever wallet or order callback
     * ends that attempt.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_new);
        houseId = getIntent().getStringExtra("houseId");
        buildId = getIntent().getStringExtra("buildId");
        // Without a session, views are not looked up at all: init runs only from the login
        // callback's success, so nothing on the page is bound until login completes.
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录");
            CodeLoginActivity.startWithSource(getSelfActivity(), "houses_source", "2", houseId, buildId, new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    init();
                }
            });
        } else {
            init();
        }
    }

    /**
     * Listeners need the views found first, and the remote data is written into those views, so
     * this order must hold.
     */
    private void init() {
        findViews();
        bindListeners();
        loadRemoteData();
    }

    private void findViews() {
        mulSwitcher = findViewById(R.id.viewMulSwitcher);
        titleBar = findViewById(R.id.titleBar);
        houseDetailView = findViewById(R.id.viewHouseDetail);
        picView = findViewById(R.id.ivPic);
        houseInfoView = findViewById(R.id.viewHouseInfo);
        titleText = findViewById(R.id.txtHouseTitle);
        secondTitleText = findViewById(R.id.txtSecondTitle);
        totalPriceText = findViewById(R.id.txtTotalPrice);
        payNameEdit = findViewById(R.id.etPayName);
        payPhoneText = findViewById(R.id.etPayPhone);
        payIdEdit = findViewById(R.id.etPayIcNum);
        payValueText = findViewById(R.id.txtPayValue);
        checkLayout = findViewById(R.id.viewCheck);
        checkBox = findViewById(R.id.ivCheckBox);
        tipText = findViewById(R.id.txtTip);
        orderButton = findViewById(R.id.txtOrder);
        // Underlines the tip text so it reads as a link to the agreement.
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void bindListeners() {
        // Tapping the check box does not toggle it; it opens the agreement dialog, and only that
        // dialog's buttons change the selection through setAgreementChecked.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderLegal();
            }
        });
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderLegal();
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure with a toast, in this order: name, phone, id
                // number, then the agreement box. The phone is filled from the session, so an
                // empty one means the login entity had none.
                if (TextUtils.isEmpty(payNameEdit.getText().toString())) {
                    ToastUtils.show("请先输入姓名");
                } else if (TextUtils.isEmpty(payPhoneText.getText().toString())) {
                    ToastUtils.show("获取手机号失败，请重新登录再试");
                } else if (TextUtils.isEmpty(payIdEdit.getText().toString())) {
                    ToastUtils.show("请先输入证件号");
                } else if (!checkBox.isSelected()) {
                    ToastUtils.show("请先阅读并同意协议条款");
                } else {
                    checkWalletAndPay();
                }
            }
        });
    }

    /**
     * Both requests start together. Only the house detail load drives the content/error switcher
     * and the identity chain.
     */
    private void loadRemoteData() {
        loadOrderLegal();
        loadHouseDetail();
    }

    private void loadOrderLegal() {
        // On error the server message is shown in a confirm dialog whose only button dismisses it.
        AppManager.getInstance().getSettings().checkOrderLegal(houseId, new ApiCallback<OrderLegalEntityWrapper>() {
            @Override
            public void onResponse(OrderLegalEntityWrapper wrapper) {
                handleLegal(wrapper);
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                ConfirmDialog.create(getSelfActivity(), "温馨提示", msg, "我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }

            public void handleLegal(OrderLegalEntityWrapper wrapper) {
            }
        }, getSelfActivity());
    }

    private void loadHouseDetail() {
        // A successful detail load binds the house and then starts the identity chain, so payer
        // info is only loaded after the house is shown. An error shows the switcher's error state
        // and nothing further is loaded.
        AppManager.getInstance().getSettings().getHouseDetail("1", houseId, new ApiCallback<HouseDetailEntityWrapper>() {
            @Override
            public void onResponse(HouseDetailEntityWrapper wrapper) {
                handleHouseDetail(wrapper);
            }

            public void handleHouseDetail(HouseDetailEntityWrapper wrapper) {
                houseDetail = wrapper.getData();
                bindHouseDetail();
                loadUserReal();
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                mulSwitcher.showError();
            }
        }, null);
    }

    private void loadUserReal() {
        AppManager.getInstance().getSettings().getUserRealDetail(new ApiCallback<GetUserRealDetailEntityWrapper>() {
            @Override
            public void onResponse(GetUserRealDetailEntityWrapper wrapper) {
                handleUserReal(wrapper);
            }

            public void handleUserReal(GetUserRealDetailEntityWrapper wrapper) {
                // The real-name record is used only if both name and id number are non-empty. A
                // missing record, a partial one, or a failed request all fall through to the
                // wallet identity lookup.
                if (wrapper != null && wrapper.getData() != null && wrapper.getData().getReal() != null) {
                    realName = wrapper.getData().getReal().getName();
                    idNo = wrapper.getData().getReal().getId_no();
                    if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNo)) {
                        loadWxWalletIdentity();
                    } else {
                        mulSwitcher.showContent();
                        bindPayerInfo();
                    }
                } else {
                    loadWxWalletIdentity();
                }
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                loadWxWalletIdentity();
            }
        }, getSelfActivity());
    }

    private void loadWxWalletIdentity() {
        AppManager.getInstance().getSettings().getWxWalletIdentity(new ApiCallback<GetWxWalletIdentityEntityWrapper>() {
            @Override
            public void onResponse(GetWxWalletIdentityEntityWrapper wrapper) {
                handleWxIdentity(wrapper);
            }

            public void handleWxIdentity(GetWxWalletIdentityEntityWrapper wrapper) {
                // Content is shown even when the wallet has no identity. In that case realName and
                // idNo keep their earlier values (empty, or a partial record), and bindPayerInfo
                // decides editability from them.
                mulSwitcher.showContent();
                if (wrapper.getData() != null) {
                    realName = wrapper.getData().getName();
                    idNo = wrapper.getData().getId_card_no();
                }
                bindPayerInfo();
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                // A failure here shows the error state even though the house detail was already
                // bound.
                mulSwitcher.showError();
            }
        }, getSelfActivity());
    }

    private void checkWalletAndPay() {
        // The dialog covers the whole attempt, including the createOrder request, whose callbacks
        // dismiss it.
        loadingDialog = LoadingDialog.showLoading(getSelfActivity());
        if (walletChecked) {
            createOrder();
        } else {
            AppManager.getInstance().getSettings().getNewWalletState(new ApiCallback<GetNewWalletStateEntityWrapper>() {
                @Override
                public void onResponse(GetNewWalletStateEntityWrapper wrapper) {
                    handleWalletState(wrapper);
                }

                public void handleWalletState(GetNewWalletStateEntityWrapper wrapper) {
                    GetNewWalletStateEntityWrapper.GetNewWalletStateEntity entity = wrapper.getData();
                    // A real-name status of 0 opens RealCerticationActivity with the typed name
                    // and id under request code 100, and onActivityResult retries createOrder when
                    // it returns RESULT_OK. Any other status, or no data, marks the wallet as
                    // checked and creates the order directly.
                    if (entity != null && entity.getRealname_status() == 0) {
                        RealCerticationActivity.startWithInfo(getSelfActivity(), entity, payNameEdit.getText().toString(), payIdEdit.getText().toString(), true, 100);
                        loadingDialog.dismiss();
                    } else {
                        walletChecked = true;
                        createOrder();
                    }
                }

                @Override
                public void onErrorResponse(String code, String msg) {
                    ToastUtils.show(msg);
                    loadingDialog.dismiss();
                }
            }, getSelfActivity());
        }
    }

    private void showOrderLegal() {
        // Fetches the agreement only when nothing is cached. A null body or null text is stored as
        // empty, so the dialog shows blank and the next tap fetches again.
        if (TextUtils.isEmpty(orderLegal)) {
            AppManager.getInstance().getSettings().getOrderLegal(houseId, new ApiCallback<OrderLegalEntityWrapper>() {
                @Override
                public void onResponse(OrderLegalEntityWrapper wrapper) {
                    handleLegal(wrapper);
                }

                public void handleLegal(OrderLegalEntityWrapper wrapper) {
                    orderLegal = wrapper.getData() == null || wrapper.getData().getOrder_legal() == null ? "" : wrapper.getData().getOrder_legal();
                    showAgreementDialog(orderLegal);
                }

                @Override
                public void onErrorResponse(String code, String msg) {
                    ToastUtils.show(msg);
                }
            }, getSelfActivity());
        } else {
            showAgreementDialog(orderLegal);
        }
    }

    private void showAgreementDialog(String text) {
        // Reuses the pay dialog layout as a plain agreement viewer: its own check row is hidden,
        // the text is rendered from HTML, and the two buttons clear or set the page's check box
        // before dismissing.
        View messageView = View.inflate(getSelfActivity(), R.layout.dialog_house_pay, null);
        TextView contentText = messageView.findViewById(R.id.txtContent);
        TextView titleText = messageView.findViewById(R.id.txtTitle);
        TextView cancelText = messageView.findViewById(R.id.txtCancel);
        TextView agreementText = messageView.findViewById(R.id.txtAgreement);
        ImageView agreementCheckCircle = messageView.findViewById(R.id.ivCheckBox);
        LinearLayout viewCheck = messageView.findViewById(R.id.viewCheck);
        viewCheck.setVisibility(View.GONE);
        CustomDialog alertDialog = new CustomDialog(getSelfActivity(), messageView);
        ViewUtils.setText(titleText, "安居置业诚意金协议");
        contentText.setText(Html.fromHtml(text));
        ViewUtils.setText(agreementText, "确定");
        cancelText.setTextColor(Color.parseColor("#959595"));
        agreementText.setTextColor(Color.parseColor("#198CFD"));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreementChecked(false);
                alertDialog.dismiss();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreementChecked(true);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // Touches outside the dialog do not close it, so the selection is decided by one of the
        // two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void bindHouseDetail() {
        titleBar.setTitle("订单确认");
        // Shows the first picture, expanded to a full URL; with no pictures an empty URI is passed
        // to the loader.
        ImageLoader.getInstance().displayImage(houseDetail.getPics() != null && houseDetail.getPics().size() > 0 ?
                UrlUtils.getFullUrl(houseDetail.getPics().get(0).getUrl()) : "", picView, ImageOptions.defaultOptions());
        ViewUtils.setText(titleText, houseDetail.getTitle());
        secondTitleText.setVisibility(View.INVISIBLE);
        String houseTypeText = "";
        // Builds text such as "3室2厅1卫" from the bedroom, hall and toilet counts. An all-zero
        // layout and property categories 5, 6 and 8 get no layout text, and any exception here
        // (for example a missing house type) leaves it empty.
        try {
            houseTypeText = houseDetail.getHouse_type().getBedroom() + "室" +
                    houseDetail.getHouse_type().getHall() + "厅" + houseDetail.getHouse_type().getToilet() + "卫";
            if ("0室0厅0卫".equals(houseTypeText) || houseDetail.getProperty_cate() == 5 || houseDetail.getProperty_cate() == 6 || houseDetail.getProperty_cate() == 8) {
                houseTypeText = "";
            }
        } catch (Exception e) {
        }
        // An empty area counts as 0, and a 0 area is never appended. Example: layout 3/2/1 with
        // area "90" gives "3室2厅1卫·90㎡"; with no layout text it is just "90㎡".
        long area = MoneyUtils.roundToLong(Double.parseDouble(TextUtils.isEmpty(houseDetail.getArea()) ? "0" : houseDetail.getArea()));
        // For category 8 the second title stays invisible from the earlier setVisibility call.
        // Every other category shows it, even when its text ends up empty.
        if (houseDetail.getProperty_cate() != 8) {
            if (!TextUtils.isEmpty(houseTypeText)) {
                if (area != 0) {
                    houseTypeText += "·" + area + "㎡";
                }
            } else {
                if (area != 0) {
                    houseTypeText = area + "㎡";
                }
            }
            secondTitleText.setVisibility(View.VISIBLE);
        }
        ViewUtils.setText(secondTitleText, houseTypeText);

        // The total price is formatted by MoneyUtils and followed by the house's money-type text.
        String totalPrice = MoneyUtils.format(Double.parseDouble(houseDetail.getTotal_price()));
        ViewUtils.setText(totalPriceText, totalPrice + houseDetail.getMoney_type());
        // Earnest money comes from the house type and is forced to 0 when the house's is_need_pay
        // is "0". A missing or unparsable value also leaves 0. As a double, 2000 displays as
        // "诚意金：2000.0元".
        double earnestMoney = 0;
        try {
            earnestMoney = Double.parseDouble(houseDetail.getHouse_type().getEarnest_money());
            if ("0".equals(houseDetail.getIs_need_pay())) {
                earnestMoney = 0;
            }
        } catch (Exception e) {
        }
        ViewUtils.setText(payValueText, "诚意金：" + earnestMoney + "元");
    }

    private void bindPayerInfo() {
        // The phone always comes from the logged-in session, never from the identity lookups.
        ViewUtils.setText(payPhoneText, UserSession.getInstance().getLoginEntity().getPhone());
        // Inputs stay editable only when both values are empty. If either is known, both are
        // filled (one may be empty), locked, and stripped of their compound drawables.
        if (TextUtils.isEmpty(realName) && TextUtils.isEmpty(idNo)) {
            payNameEdit.setEnabled(true);
            payIdEdit.setEnabled(true);
        } else {
            payNameEdit.setText(realName);
            payIdEdit.setText(idNo);
            payNameEdit.setEnabled(false);
            payIdEdit.setEnabled(false);
            payNameEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            payIdEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * The selection is applied when AppManager's handler runs the posted Runnable, not during this
     * call.
     */
    private void setAgreementChecked(final boolean checked) {
        AppManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                checkBox.setSelected(checked);
            }
        });
    }

    private void createOrder() {
        // Field values are read at call time, so the retry after certification sends whatever the
        // fields hold then, whether locked identity values or user input.
        String realname = payNameEdit.getText().toString();
        String phone = payPhoneText.getText().toString();
        String realno = payIdEdit.getText().toString();
        AppManager.getInstance().getSettings().createOrder(realname, phone, 1, realno, houseId, "", new ApiCallback() {
            @Override
            public void onResponse(Object res) {
                // The raw callback delivers Object, so the response is cast to
                // CreateOrderEntityWrapper here.
                CreateOrderEntityWrapper wrapper = (CreateOrderEntityWrapper) res;
                handleCreateOrder(wrapper);
            }

            public void handleCreateOrder(CreateOrderEntityWrapper wrapper) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Stored before payOrder, which reads its payment flag; onActivityResult later
                // reads its order id.
                createOrderEntity = wrapper.getData();
                payOrder();
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                ToastUtils.show(msg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }, null);
    }

    private void payOrder() {
        // An is_need_pay of "0" skips payment and opens the order detail with the id as a string.
        // Otherwise the whole entity is serialized to JSON with fastjson and passed to PayManager
        // under request code 2777. Any exception there shows a toast and leaves the user on this
        // page.
        if ("0".equals(createOrderEntity.getIs_need_pay())) {
            LogUtil.log("不需要唤起微信支付");
            OrderDetailActivity.start(getSelfActivity(), createOrderEntity.getOrder_id() + "");
        } else {
            LogUtil.log("唤起微信支付");
            try {
                PayManager.startPayment(getSelfActivity(), 2777, com.alibaba.fastjson.JSON.toJSON(createOrderEntity).toString());
            } catch (Exception e) {
                ToastUtils.show("唤起微信支付异常，请稍后重试");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2777 must match the request code passed to PayManager.startPayment.
        if (requestCode == 2777) {
            // Any other result code for the payment request leaves the page open with no message.
            if (resultCode == Activity.RESULT_OK) {
                // the pay result code comes back under the "error_msg" key
                String result = data.getStringExtra("error_msg");
                data.getStringExtra("extra_msg");
                data.getStringExtra("pay_channel");
                // On "success" the page finishes and returns early, opening the detail with the
                // raw id and a true flag. "fail", "cancel", "invalid" and any other value differ
                // only in the toast (none for unknown values) before the shared finish, event and
                // detail launch below.
                switch (result) {
                    case "success":
                        ToastUtils.show("支付成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                        // ORDER_CHANGE lets subscribers such as MyOrderActivity refresh their
                        // order lists.
                        EventBus.getDefault().post(new EventBusObject("ORDER_CHANGE"));
                        OrderDetailActivity.start(getSelfActivity(), createOrderEntity.getOrder_id(), true);
                        return;
                    case "fail":
                        ToastUtils.show("支付失败");
                        break;
                    case "cancel":
                        ToastUtils.show("取消支付");
                        break;
                    case "invalid":
                        ToastUtils.show("支付插件未安装");
                        break;
                }
                finish();
                EventBus.getDefault().post(new EventBusObject("ORDER_CHANGE"));
                OrderDetailActivity.start(getSelfActivity(), createOrderEntity.getOrder_id() + "");
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            createOrder();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The extra keys set here are the ones onCreate reads.
     */
    public static void start(Context context, String houseId, String buildId) {
        Intent intent = new Intent(context, CreateOrderNewActivity.class);
        intent.putExtra("houseId", houseId);
        intent.putExtra("buildId", buildId);
        context.startActivity(intent);
    }
}
