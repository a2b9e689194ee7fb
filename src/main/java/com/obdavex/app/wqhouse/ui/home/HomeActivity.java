/*
 * Hosts the four-tab main screen and, at startup, gathers the data for a series of pop-up dialogs.
 * onCreate builds the tabs, enables push and starts a callback chain: the ad request leads to the
 * award check, then the wallet-state check, then showStartupDialogs. Every step moves on whether
 * its request succeeds or fails, and a logged-out user goes straight from the award check to the
 * dialogs. adList, awardList and walletState are written by those callbacks and read when the
 * dialogs are shown. Later intents that carry a type extra switch the visible tab.
 */
package com.obdavex.app.wqhouse.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.liangfeizc.slidepageindicator.CirclePageIndicator;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.qrcode.PreferenceHelper;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.live.demo.LiveDemoManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.data.cache.ApiClient;
import com.obdavex.app.wqhouse.model.net.AppStateManager;
import com.obdavex.app.wqhouse.model.entity.AdEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.CheckNewAwardListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletStateEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletUrlEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.PicModel;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.common.PicPagerAdapter;
import com.obdavex.app.wqhouse.ui.home.brokercollege.BrokerCollegeFragmentV2;
import com.obdavex.app.wqhouse.ui.home.house.AdaptiveProportionWidthRelativeLayout;
import com.obdavex.app.wqhouse.ui.home.house.HomeFragmentV3;
import com.obdavex.app.wqhouse.ui.home.mine.MineLoginFragment;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.RealCerticationActivity;
import com.obdavex.app.wqhouse.ui.home.yongduoduo.YDDLoginFragment;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.usercenter.CodeLoginActivity;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.CustomDialog;
import com.obdavex.app.wqhouse.ui.widget.FragmentTabHostEx;
import com.tencent.bugly.beta.Beta;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {

    /**
     * Pieces of the first-run agreement text. setAgreementText joins them in the order intro, user
     * label, conjunction, privacy label, tail, and it computes the link offsets from their
     * lengths. Editing any piece keeps the links aligned as long as that order is kept.
     */
    private static String agreementIntro = "  请您务必审慎阅读、充分理解\"服务协议\"和\"隐私协议\"各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在“设置”中查看、变更、删除个人信息并管理您的授权。\n" +
            "  您可阅读";
    private static String userAgreementLabel = "《用户协议》";
    private static String conjunctionText = "和";
    private static String privacyAgreementLabel = "《隐私协议》";
    private static String agreementTail = "了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。";
    /**
     * Ads from requestAds. It stays null when that request fails, and then no ad dialog is shown.
     */
    private List<AdEntityWrapper.AdEntity> adList;
    /**
     * Filled only for logged-in users; each entry later gets its own dialog.
     */
    private List<CheckNewAwardListEntityWrapper.CheckNewAwardListEntity> awardList;  // 签约送礼品券
    /**
     * Null when the user is logged out or the wallet request fails, which suppresses the
     * wallet-update dialog.
     */
    private GetNewWalletStateEntityWrapper.GetNewWalletStateEntity walletState;
    private FragmentTabHostEx tabHost;
    /**
     * Unread badge views of the 佣多多 and 我的 tab indicators, captured by createTabView at positions
     * 2 and 3.
     */
    private View yddUnreadView;
    private View mineUnreadView;
    /**
     * The three tab arrays are parallel: index i gives the fragment, icon and title of tab i.
     * setupTabs loops to tabFragments.length, so all three must keep the same length and order.
     * Titles also serve as tab tags in the change listener, and indexes 2 and 3 are hardcoded
     * there and in createTabView.
     */
    private Class[] tabFragments = {HomeFragmentV3.class, BrokerCollegeFragmentV2.class, YDDLoginFragment.class, MineLoginFragment.class};
    private int[] tabIcons = {R.drawable.selector_home_tab_home, R.drawable.selector_home_tab_broker_college, R.drawable.selector_home_tab_ydd, R.drawable.selector_home_tab_mine};
    private String[] tabTitles = {"首页", "经纪人学院", "佣多多", "我的"};
    /**
     * Type extra of the last intent passed to onNewIntent; an empty or unknown value selects no
     * tab.
     */
    private String pendingType = "";//跳转tab类型标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the registration relies on the onEvent
        // method further down.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        // Must be found before setupTabs, which uses it.
        tabHost = (FragmentTabHostEx) findViewById(android.R.id.tabhost);
        setDefaultCitiy();

        setupTabs();

        // 推送
        enablePush();

        // Starts the dialog chain; the dialogs appear only after the asynchronous requests answer.
        requestAds();

        // The live room is set up with the logged-in user's id and is skipped when there is no
        // login entity.
        if (UserSession.getInstance().getLoginEntity() != null) {
            LiveDemoManager.getInstance().initRoom(UserSession.getInstance().getLoginEntity().getId());
        }
    }

    /**
     * 获取广告数据
     */
    private void requestAds() {
        ApiClient.getInstance().getAds(new ApiCallback<AdEntityWrapper>() {
            @Override
            public void onResponse(AdEntityWrapper wrapper) {
                // Stored rather than shown at once, so that all startup dialogs open together in
                // showStartupDialogs.
                adList = wrapper.getData();
                checkNewAwards();
            }

            @Override
            public void onErrorResponse(String code, String message) {
                // 获取广告失败时，不影响后续进程
                checkNewAwards();
            }
        }, getSelfActivity());
    }

    /**
     * 展示广告弹窗
     *
     * @param dataList
     */
    private void showAdDialog(final List<AdEntityWrapper.AdEntity> dataList) {

        // 广告
        View viewDlg = View.inflate(this, R.layout.dialog_home_scroll_ad, null);
        AdaptiveProportionWidthRelativeLayout viewAd = (AdaptiveProportionWidthRelativeLayout) viewDlg.findViewById(R.id.viewAd);
        final AutoScrollViewPager viewPagerAd = (AutoScrollViewPager) viewDlg.findViewById(R.id.viewPagerAd);
        final CirclePageIndicator indicator = (CirclePageIndicator) viewDlg.findViewById(R.id.indicator);
        ImageView ivClose = (ImageView) viewDlg.findViewById(R.id.ivClose);
        //宽高比约140：181
        viewAd.setProportion(1.29);

        final CustomDialog dialog = new CustomDialog(this, viewDlg);

        // Builds one PicModel per ad in list order, so a picture's pager position equals its ad's
        // index in dataList, which the click handler relies on.
        ArrayList<PicModel> data = new ArrayList<PicModel>();
        for (final AdEntityWrapper.AdEntity ad : dataList) {
            PicModel model = new PicModel();
            model.setUrl(ad.getPic());
            data.add(model);
        }

        PicPagerAdapter picPagerAdapter = new PicPagerAdapter(data, true);
        picPagerAdapter.setScaleType(ImageView.ScaleType.FIT_XY);
        picPagerAdapter.setOnPicClickListener(new PicPagerAdapter.OnPicClickListener() {
            @Override
            public void onPicClick(View view, int position) {
                // Rapid repeat taps are dropped before any event is recorded or ad opened.
                if (UrlUtils.isFastClick()) {
                    return;
                }
                // 广告弹框点击
                ReportRecordHelper.getInstance().addEvent(ReportConfigs.PageAHMHome.PAGE_AHM_HOME,
                        ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_25 + "_" + position);

                // The event recorded above ends with the picture position, for example "_2" for
                // the third ad. The same position picks the ad whose click action runs.
                AdClickHandler.handleClick(getSelfActivity(), dataList.get(position));
            }
        });
        viewPagerAd.setAdapter(picPagerAdapter);
        viewPagerAd.setInterval(5000); //5秒
        // With one picture, the indicator is hidden and no auto-scroll starts. With two or more,
        // the indicator is bound to the pager and pages turn every 5000 ms. The second check
        // repeats the visibility choice and starts the scrolling.
        if (data.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPagerAd);
        }


        if (data.size() > 1) {
            viewPagerAd.startAutoScroll();
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Tapping outside does not close the ad dialog; the close icon does.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * 获取新奖励弹窗
     */
    private void checkNewAwards() {

        // Logged-out users skip both the award and wallet requests and go to the dialogs with
        // whatever ads were loaded.
        if (UserSession.getInstance().isLoggedIn()) {
            AppManager.getInstance().getSettings().checkNewAwardList(new ApiCallback<CheckNewAwardListEntityWrapper>() {
                @Override
                public void onResponse(CheckNewAwardListEntityWrapper wrapper) {
                    // 签约送礼品券
                    awardList = wrapper.getData();
                    // Both the success and error paths continue to the wallet check, so one failed
                    // request never stops the chain.
                    checkWalletState();
                }

                @Override
                public void onErrorResponse(String code, String message) {
                    // 不影响弹窗
                    checkWalletState();
                }
            }, getSelfActivity());
        } else {
            showStartupDialogs();
        }
    }

    /**
     * Builds one confirmation dialog per award. showStartupDialogs calls this for each list entry,
     * so several awards open several dialogs at once.
     */
    private void showAwardDialog(final CheckNewAwardListEntityWrapper.CheckNewAwardListEntity award) {

        ConfirmDialog dialog = ConfirmDialog.create(getSelfActivity(), "温馨提示",
                "恭喜您获得" + award.getBuildings_name() + "的礼品券",
                "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "领取礼品", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The gift activity id is turned into a string by appending an empty
                        // string.
                        GiftActivityHelper.openGift(getSelfActivity(), award.getGift_activity_id() + "");
                    }
                });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 检查钱包状态
     */
    public void checkWalletState() {

        // This method is public, so it can run outside the startup chain. Every call ends in
        // showStartupDialogs, which reopens each dialog whose data the fields still hold.
        if (UserSession.getInstance().isLoggedIn()) {
            AppManager.getInstance().getSettings().getNewWalletState(new ApiCallback<GetNewWalletStateEntityWrapper>() {
                @Override
                public void onResponse(GetNewWalletStateEntityWrapper wrapper) {
                    // 钱包更新弹窗
                    walletState = wrapper.getData();
                    showStartupDialogs();
                }

                @Override
                public void onErrorResponse(String code, String message) {
                    // 不影响弹窗
                    showStartupDialogs();
                }
            }, getSelfActivity());
        } else {
            showStartupDialogs();
        }
    }

    /**
     * 钱包更新弹窗
     *
     * @param entity
     */
    private void showWalletUpdateDialog(final GetNewWalletStateEntityWrapper.GetNewWalletStateEntity entity) {

        View viewDlg = View.inflate(getSelfActivity(), R.layout.dialog_wallet_update, null);
        // The dialog has no cancel button and ignores outside taps. Its only button dismisses it
        // and continues to openWalletEntry with the same entity.
        final ConfirmDialog dialog = new ConfirmDialog(getSelfActivity(), viewDlg);
        TextView txtContent = (TextView) viewDlg.findViewById(R.id.txtContent);
        TextView txtClose = (TextView) viewDlg.findViewById(R.id.txtClose);

        ViewUtils.setText(txtContent, "因系统升级，请更新个人资料");
        ViewUtils.setText(txtClose, "去更新");

        dialog.setCanceledOnTouchOutside(false);


        dialog.show();
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openWalletEntry(entity);
            }
        });
    }

    /**
     * 处理钱包更新
     *
     * @param entity 钱包数据
     */
    private void openWalletEntry(GetNewWalletStateEntityWrapper.GetNewWalletStateEntity entity) {
        // A null entity gives a toast and no navigation.
        if (entity == null) {
            ToastUtils.show("数据异常");
            return;
        }

        // 已实名或已绑卡时直接跳钱包界面
        if (entity.getIs_new_wallet_bindcard() == 1 || entity.getRealname_status() == 1) {

            // When the card is bound or the real name is verified, the wallet URL is fetched and
            // opened in a web page; a failure only shows the server message. From the update
            // dialog the card flag is always 0, so there this branch depends on realname_status
            // alone.
            AppManager.getInstance().getSettings().getNewWalletUrl(new ApiCallback<GetNewWalletUrlEntityWrapper>() {
                @Override
                public void onResponse(GetNewWalletUrlEntityWrapper wrapper) {
                    String url = wrapper.getData();
                    NormalWebActivity.start(getSelfActivity(), "", url, true);
                }

                @Override
                public void onErrorResponse(String code, String message) {
                    ToastUtils.show(message);
                }
            }, getSelfActivity());
        } else {
            // 否则跳实名界面
            RealCerticationActivity.start(getSelfActivity(), entity);
        }
    }

    /**
     * 用户协议及隐私条约弹窗
     */
    private void showAgreementDialog() {

        // 若不为首次运行则不弹窗
        if (!AppInfo.isFirstRun()){
            return;
        }

        View viewDlg = View.inflate(getSelfActivity(), R.layout.dialog_agree_and_secret, null);
        TextView txtTitle = (TextView) viewDlg.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) viewDlg.findViewById(R.id.txtContent);
        LinearLayout viewCheck = (LinearLayout) viewDlg.findViewById(R.id.viewCheck);
        final ImageView ivCheckBox = (ImageView) viewDlg.findViewById(R.id.ivCheckBox);
        TextView txtTip = (TextView) viewDlg.findViewById(R.id.txtTip);
        TextView txtCancel = (TextView) viewDlg.findViewById(R.id.txtCancel);
        final TextView txtAgreement = (TextView) viewDlg.findViewById(R.id.txtAgreement);

        // With both cancel routes off, the dialog can only be left by 同意 with the box ticked or by
        // 取消, which finishes the activity.
        final CustomDialog dialog = new CustomDialog(getSelfActivity(), viewDlg);
        dialog.setCanceledOnTouchOutside(false);
        // 不允许返回键点击关闭
        dialog.setCancelable(false);

        // 设置内容超链接
        setAgreementText(txtContent);

        // 勾选协议
        viewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box image's selected state is the only record of consent. The agree
                // button's text turns blue when the box is ticked and grey when it is not.
                ivCheckBox.setSelected(!ivCheckBox.isSelected());
                if (ivCheckBox.isSelected()){
                    txtAgreement.setTextColor(getResources().getColor(R.color.normal_blue));
                }else {
                    txtAgreement.setTextColor(Color.parseColor("#959595"));
                }
            }
        });

        // 点击取消
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭页面
                finish();
                // Dismiss still runs after finish, so the dialog window closes along with the
                // activity.
                dialog.dismiss();
            }
        });

        // 点击同意
        txtAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored only when the box is ticked; otherwise a toast asks for it and
                // the dialog stays open.
                if (ivCheckBox.isSelected()){
                    // 标记为非首次运行APP
                    PreferenceHelper.getInstance().putBoolean("KEY_FIRST_RUN_APP", false);
                    dialog.dismiss();
                }else{
                    ToastUtils.show("需要先阅读并同意相关协议");
                }
            }
        });

        dialog.show();
    }

    /**
     * 设置协议文本
     *
     * @param txtContent
     */
    private void setAgreementText(TextView txtContent) {

        // The text is concatenated in the same order used to compute the span offsets below.
        SpannableString ss = new SpannableString(
                agreementIntro +
                        userAgreementLabel +
                        conjunctionText +
                        privacyAgreementLabel +
                        agreementTail
        );

        // 设置用户协议为可点击文本
        ClickableSpan userClickableSpan = new ListenerClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至用户协议网页
                NormalWebActivity.start(getSelfActivity(), "用户协议", AppConfig.userAgreementUrl, false);
            }
        });
        // The user link covers [L, L+6), where L is agreementIntro.length(), because 《用户协议》 has 6
        // characters.
        ss.setSpan(userClickableSpan, agreementIntro.length(), agreementIntro.length() + userAgreementLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置用户协议文字颜色
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#198CFD"));
        // An explicit color is needed because ListenerClickableSpan's draw-state override does not
        // apply the default link color.
        ss.setSpan(userColorSpan, agreementIntro.length(), agreementIntro.length() + userAgreementLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置隐私协议可点击文本
        ClickableSpan privacyClickableSpan = new ListenerClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至隐私协议网页
                NormalWebActivity.start(getSelfActivity(), "隐私协议", AppConfig.h5HomeUrl, false);
            }
        });
        // The privacy link starts after the intro, the user label and the conjunction. With L as
        // above, it covers [L+7, L+13), the 6 characters of 《隐私协议》.
        ss.setSpan(privacyClickableSpan, (agreementIntro + userAgreementLabel + conjunctionText).length(), (agreementIntro + userAgreementLabel + conjunctionText + privacyAgreementLabel).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置隐私协议文字颜色
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#198CFD"));
        ss.setSpan(privacyColorSpan, (agreementIntro + userAgreementLabel + conjunctionText).length(), (agreementIntro + userAgreementLabel + conjunctionText + privacyAgreementLabel).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        txtContent.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        txtContent.setText(ss);
    }

    /**
     * 展示APP开屏弹窗
     */
    private void showStartupDialogs() {
        // 弹窗
        if (adList != null && adList.size() > 0) {
            // Each dialog is shown without waiting for the one before, so they stack. The ad
            // dialog is shown first, then the awards and the wallet prompt, and the agreement
            // dialog and upgrade check come last.
            showAdDialog(adList);
        }
        // 签约送得礼品券
        if (awardList != null && awardList.size() > 0) {
            for (CheckNewAwardListEntityWrapper.CheckNewAwardListEntity award : awardList) {
                showAwardDialog(award);
            }
        }
        // 钱包升级提示
        if (walletState != null && walletState.getIs_need_real() == 1
                && walletState.getIs_open_wx_wallet() == 1
                && walletState.getIs_new_wallet_bindcard() == 0) {
            // A login entity whose phone equals the fixed test number skips the dialog. If the
            // entity is null, the exception is caught and the dialog is shown anyway.
            try {
                // 测试用户直接跳过
                if (!"13800000000".equals(UserSession.getInstance().getLoginEntity().getPhone())){
                    showWalletUpdateDialog(walletState);
                }
            }catch (Exception e){
                showWalletUpdateDialog(walletState);
            }
        }

        // Runs even for logged-out users and when every request failed; it returns early unless
        // this is the first run.
        showAgreementDialog();

        // 检测APP升级
        checkAppUpgrade();
    }

    /**
     * 检测APP升级
     */
    private void checkAppUpgrade() {
        // Asks Bugly's Beta module for an upgrade check with both flags false, at the end of every
        // pass through showStartupDialogs.
        Beta.checkUpgrade(false, false);
    }

    private void enablePush() {
        PushAgent mPushAgent = PushAgent.getInstance(getSelfActivity());
        // The push result is not acted on; both callbacks are empty.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    private void setupTabs() {
        // The support fragment manager places the tab fragments into the R.id.realtabcontent
        // container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        for (int i = 0, j = tabFragments.length; i < j; i++) {

            // The tab tag is the title itself, which the change listener below compares against.
            final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));

            Bundle bundle = new Bundle();
            // Each tab fragment receives its title under the key "text" in its arguments.
            bundle.putString("text", tabTitles[i]);

            tabHost.addTab(tabSpec, tabFragments[i], bundle);
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // 未登录时，需要登录佣多多和我的页面
                if ((tabTitles[2].equals(tabId) || tabTitles[3].equals(tabId)) && !UserSession.getInstance().isLoggedIn()) {
                    // The tab still switches; for 佣多多 or 我的 while logged out, the login screen
                    // also opens on top.
                    CodeLoginActivity.start(getSelfActivity());
                }
            }
        });
    }

    private View createTabView(final int position) {
        final View view = View.inflate(this, R.layout.item_home_tab, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        ivIcon.setImageResource(tabIcons[position]);
        txtName.setText(tabTitles[position]);
        // Positions 2 and 3 must match the 佣多多 and 我的 entries in tabTitles.
        if (position == 2) {
            yddUnreadView = view.findViewById(R.id.viewUnread);
        }
        if (position == 3) {
            mineUnreadView = view.findViewById(R.id.viewUnread);
        }

        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新状态
        AppStateManager.getInstance().refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 处理跳转
        pendingType = intent.getStringExtra("type");
        // Type "1" selects tab 0 and type "3" selects tab 1. Any other value, including null or
        // empty, leaves the current tab.
        dispatchPendingType();
    }

    private void dispatchPendingType() {
        if (TextUtils.isEmpty(pendingType)) {
            return;
        }
        if ("1".equals(pendingType)) {
            // 首页
            selectTab(0);
        } else if ("3".equals(pendingType)) {
            // 经纪人学院
            selectTab(1);
        }

    }

    public void selectTab(int position) {
        // Positions at or past the tab count are ignored.
        if (position < tabFragments.length) {
            tabHost.setCurrentTab(position);
        }
    }

    public String getCurrentTabTitle(){
        try{
            // Any exception from the lookup, such as an out-of-range current index, yields an
            // empty string.
            return tabTitles[tabHost.getCurrentTab()];
        }catch (Exception e){
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops its reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    public static void launch(Context context) {
        // A null type means onNewIntent switches no tab.
        launchWithType(context, null);
    }

    public static void launchWithType(Context context, String type) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("type", type);
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task: the activities
        // above it are removed, and the intent goes to onNewIntent instead of creating a new
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Empty subscriber. EventBus 2 throws on register for a class with no onEvent method, so this
     * keeps the registration in onCreate working.
     */
    public void onEvent(EventBusObject obj) {
    }

    /**
     * 文本内 可点击文字
     */
    class ListenerClickableSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;
        // 监听点击事件
        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        // 添加超链接点击事件
        @Override
        public void onClick(View widget) {
            // Forwards the span click to the wrapped listener, passing the TextView as the view.
            listener.onClick(widget);
        }

        // 修改文本样式（显示下划线）
        @Override
        public void updateDrawState(TextPaint ds) {
            // Super is not called, so the paint keeps the text's own color and only gains an
            // underline. Each link's color comes from the ForegroundColorSpan set beside it.
            ds.setUnderlineText(true);
        }
    }
}
