/*
 * Shows a referral and commission dashboard tab: users without a broker id see a promo image, and
 * brokers see counts, commission amounts and a list of recent clients. onActivityCreated registers
 * for EventBus, finds the views, wires the click and pull-to-refresh listeners, and sets hasBroker
 * from the session. On resume, refreshData runs if this tab is current or a reload is pending. Its
 * invited-count request runs alongside a chain that goes from wallet status, through an optional
 * new-wallet check, to the deal-detail and client requests. For non-brokers, a token lookup
 * followed by an agent-register check can fill in the broker. The fields hasBroker, brokerBean,
 * walletBound, needRefresh and loadingDialog carry state between these async callbacks.
 */
package com.obdavex.app.wqhouse.ui.home.yongduoduo;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.net.WalletCache;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.GetInvitedDataCountEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetMingYuanTokenEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetNewWalletStateEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.GetWalletStatusEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.IsMineAgentRegisterEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.MyClientsEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.MyDealDetailEntityWrapper;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;
import com.obdavex.app.wqhouse.ui.home.mine.invateRecord.MyInvateRecordActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.DisplayUtils;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import de.greenrobot.event.EventBus;

public class YongDuoDuoFragment extends BaseFragment {
    private NormalTitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout inviteRecordLayout;
    private TextView registerNumText;
    private TextView inviteNumText;
    private ImageView brokerBgImage;
    private LinearLayout brokerLayout;
    private LinearLayout commissionLayout;
    private RelativeLayout canCommissionLayout;
    private TextView canCommissionTitle;
    private TextView canCommissionText;
    private ImageView canCommissionStateImage;
    private LinearLayout visitLayout;
    private TextView visitNumText;
    private RelativeLayout hadCommissionLayout;
    private TextView hadCommissionTitle;
    private TextView hadCommissionText;
    private ImageView hadCommissionStateImage;
    private LinearLayout signLayout;
    private TextView signNumText;
    private TextView recommendRuleText;
    private ImageView recommendImage;
    private LinearLayout myClientLayout;
    private TextView clientMoreBtn;
    private LoadingDialog loadingDialog;
    /**
     * Read from the login entity by refreshBrokerState; it can be null or stale whenever hasBroker
     * is false, so every use of it sits behind a hasBroker check or is reached only through one.
     */
    private LoginEntityWrapper.LoginEntity.BrokerBean brokerBean;

    /**
     * True only when a user is logged in and the broker bean has a non-empty id; it picks which
     * layout is visible, gates the rule and more-clients links and the wallet check, and turns off
     * the token lookup.
     */
    private boolean hasBroker = false;
    /**
     * Set only by the wallet-status chain; while false, the commission pages do not open and
     * formatMoney shows "--" instead of amounts.
     */
    private boolean walletBound = false;
    /**
     * Starts true so the first resume loads everything. Pull-to-refresh and a login change set it,
     * and only a response from the client request clears it. While it is false, loadClients skips
     * its request.
     */
    private boolean needRefresh = true;
    /**
     * Index 0 holds the count of invitees without an open wallet and index 1 those with one; the
     * array is passed as-is to the invite record screen.
     */
    private int[] invitedCounts = new int[2];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's own layout_ attributes are not applied by
        // a container.
        return inflater.inflate(R.layout.fragment_ydd, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Re-attaching the tab (and this child) runs this method again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Views must be looked up before listeners are attached and before refreshBrokerState
        // toggles brokerBgImage and brokerLayout.
        initViews();

        bindListeners();

        refreshBrokerState();
    }

    private void initViews() {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        titleBar = (NormalTitleBar) getView().findViewById(R.id.tabs);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        inviteRecordLayout = (LinearLayout) getView().findViewById(R.id.viewInvateRecord);
        registerNumText = (TextView) getView().findViewById(R.id.txtRegisterNum);
        inviteNumText = (TextView) getView().findViewById(R.id.txtInvateNum);
        brokerBgImage = (ImageView) getView().findViewById(R.id.ivBrockerBg);
        brokerLayout = (LinearLayout) getView().findViewById(R.id.viewIsBroker);
        commissionLayout = (LinearLayout) getView().findViewById(R.id.viewComission);
        signLayout = (LinearLayout) getView().findViewById(R.id.viewSign);
        visitLayout = (LinearLayout) getView().findViewById(R.id.viewVisit);
        canCommissionLayout = (RelativeLayout) getView().findViewById(R.id.viewCanCommision);
        hadCommissionLayout = (RelativeLayout) getView().findViewById(R.id.viewHadCommision);
        canCommissionTitle = (TextView) getView().findViewById(R.id.txtCanCommissionTitle);
        canCommissionText = (TextView) getView().findViewById(R.id.txtCanCommission);
        canCommissionStateImage = (ImageView) getView().findViewById(R.id.ivCanCommisionState);
        visitNumText = (TextView) getView().findViewById(R.id.txtVisitNum);
        hadCommissionTitle = (TextView) getView().findViewById(R.id.txtHadCommissionTitle);
        hadCommissionText = (TextView) getView().findViewById(R.id.txtHadCommission);
        hadCommissionStateImage = (ImageView) getView().findViewById(R.id.ivHadCommisionState);
        signNumText = (TextView) getView().findViewById(R.id.txtSignNum);
        recommendImage = (ImageView) getView().findViewById(R.id.ivRecommand);
        myClientLayout = (LinearLayout) getView().findViewById(R.id.viewMyClient);
        clientMoreBtn = (TextView) getView().findViewById(R.id.txtClientMoreBtn);
        recommendRuleText = (TextView) getView().findViewById(R.id.txtRecommandRule);
        // Stays hidden until showClients receives at least one client.
        clientMoreBtn.setVisibility(View.GONE);


        //刷新颜色
        int[] colors = getResources().getIntArray(R.array.google_colors);
        refreshLayout.setColorSchemeColors(colors);

        //经纪人图片
        int brokerBgHeight = (int) ((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(38.0F)) * 590 / 692 + 0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, brokerBgHeight);
        // The top and bottom margins of 28 and 30 are raw pixels, unlike the dp-converted side
        // margins.
        params.setMargins(DisplayUtils.dpToPx(19.0F), 28, DisplayUtils.dpToPx(19.0F), 30);
        brokerBgImage.setLayoutParams(params);

        //推荐图片
        int recommendImageHeight = (int) ((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(38.0F)) * 150 / 662 + 0.5f);
        LinearLayout.LayoutParams paramsRecommend = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, recommendImageHeight);
        paramsRecommend.setMargins(DisplayUtils.dpToPx(19.0F), 20, DisplayUtils.dpToPx(19.0F), 0);
        recommendImage.setLayoutParams(paramsRecommend);
    }

    private void hideRefreshDelayed() {
        // Hides the swipe spinner 500 ms later whether or not the requests have finished; the
        // loading dialog is what tracks their real completion.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting this first makes loadClients fetch clients again instead of skipping.
                needRefresh = true;
                refreshData();
            }
        });

        inviteRecordLayout.setOnClickListener(clickListener);
        brokerBgImage.setOnClickListener(clickListener);
        canCommissionLayout.setOnClickListener(clickListener);
        hadCommissionLayout.setOnClickListener(clickListener);
        visitLayout.setOnClickListener(clickListener);
        signLayout.setOnClickListener(clickListener);
        recommendImage.setOnClickListener(clickListener);
        clientMoreBtn.setOnClickListener(clickListener);
        recommendRuleText.setOnClickListener(clickListener);
    }

    private void addPageEvent(String event) {
        // Every click event is recorded under the same home page constant.
        ReportRecordHelper.getInstance().addEvent(ReportConfigs.PageYDDMHome.PAGE_YDDM_HOME, event);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // A single listener shared by all clickable views, which branches on the view id.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.viewInvateRecord:
                    // Counts are zero until showInvitedCount has run for a response.
                    MyInvateRecordActivity.start(getSelfActivity(), invitedCounts);
                    break;
                case R.id.ivBrockerBg:
                case R.id.ivRecommand:
                    // Both images lead to the same report page; only the recorded event differs.
                    if (id == R.id.ivBrockerBg) {
                        addPageEvent(ReportConfigs.PageYDDMHome.EVENT_YDDM_HOME_C_5);
                    } else {
                        addPageEvent(ReportConfigs.PageYDDMHome.EVENT_YDDM_HOME_C_1);
                    }

                    // The click event is still recorded, but without a report URL the click does
                    // nothing more.
                    if (UserSession.getInstance().getReportEntity() == null || TextUtils.isEmpty(UserSession.getInstance().getReportEntity().getUrl())) {
                        return;
                    }
                    // For a selected city of type 2, a notice says overseas project reporting is
                    // not yet available, and the page is not opened.
                    if (UserSession.getInstance().getSelectedCity().getType() == 2) {
                        ToastUtils.show("海外项目报备尚未开通，敬请期待。");
                        return;
                    }
                    String reportUrl = UserSession.getInstance().getReportEntity().getUrl();
                    NormalWebActivity.start(getContext(), "", reportUrl, true);
                    break;
                case R.id.viewCanCommision:
                    // The number is sent as the tab query parameter: 3 can-commission, 4
                    // had-commission, 1 visit, 2 sign.
                    openCommissionPage(3);
                    break;
                case R.id.viewHadCommision:
                    openCommissionPage(4);
                    break;
                case R.id.viewVisit:
                    openCommissionPage(1);
                    break;
                case R.id.viewSign:
                    openCommissionPage(2);
                    break;
                case R.id.txtRecommandRule:
                    // hasBroker ensures brokerBean is non-null before its id goes into the URL.
                    if (!hasBroker) {
                        return;
                    }
                    NormalWebActivity.start(getContext(), "", AppConfig.smartshopBaseUrl + "/rfhouse-front/#/rule_all?broker_id=" + brokerBean.getBroker_id(), true);
                    break;
                case R.id.txtClientMoreBtn:
                    // The button is also hidden until clients have loaded, so this check mainly
                    // guards brokerBean.
                    if (!hasBroker) {
                        return;
                    }
                    NormalWebActivity.start(getContext(), "", AppConfig.smartshopBaseUrl + "/rfhouse-front/#/recommendList?broker_id=" + brokerBean.getBroker_id(), true);
                    break;
            }
        }
    };


    private void refreshBrokerState() {
        // When logged out, brokerBean keeps whatever it held before, and only hasBroker is reset.
        if (UserSession.getInstance().isLoggedIn()) {
            brokerBean = UserSession.getInstance().getLoginEntity().getBroker_user();
            hasBroker = (brokerBean != null && !TextUtils.isEmpty(brokerBean.getBroker_id()));
        } else {
            hasBroker = false;
        }

        // This only swaps the promo image and the broker layout; it does not reload any data,
        // which waits for the next refreshData.
        if (!hasBroker) {
            brokerBgImage.setVisibility(View.VISIBLE);
            brokerLayout.setVisibility(View.GONE);
        } else {
            brokerBgImage.setVisibility(View.GONE);
            brokerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openCommissionPage(int tabIndex) {
        // Clicks on the commission, visit and sign areas do nothing until the wallet chain has set
        // walletBound.
        if (!walletBound) {
            return;
        }
        NormalWebActivity.start(getSelfActivity(), "", AppConfig.smartshopBaseUrl + "/rfhouse-front/#/commission_self?tab=" + tabIndex, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be HomeActivity, and the arguments must carry "text";
        // otherwise this throws. A resume on another tab reloads only when needRefresh is set.
        if (((HomeActivity) getActivity()).getCurrentTabTitle().equals(getArguments().getString("text")) || needRefresh) {
            refreshData();
        }

        // Runs on every resume; it returns right away once the user is a broker.
        fetchMingYuanToken();
    }

    private void fetchMingYuanToken() {
        if (hasBroker) {
            return;
        }
        // For a non-broker, it gets a token and passes it to checkAgentRegister. On error it only
        // redraws from the session.
        AppManager.getInstance().getSettings().getMingYuanToken(new ApiCallback<GetMingYuanTokenEntityWrapper>() {
            @Override
            public void onResponse(GetMingYuanTokenEntityWrapper response) {
                // Assumes the response carries data; a missing body would throw here.
                checkAgentRegister(response.getData().getAccess_token());
            }

            @Override
            public void onErrorResponse(String code, String message) {
                refreshBrokerState();
            }
        }, getSelfActivity());
    }

    private void checkAgentRegister(String token) {
        // Without a login entity there is no phone to query, so nothing is requested or redrawn.
        if (UserSession.getInstance().getLoginEntity() == null) {
            return;
        }
        AppManager.getInstance().getSettings().isMineAgentRegister(
                UserSession.getInstance().getLoginEntity().getPhone(), token, new ApiCallback<IsMineAgentRegisterEntityWrapper>() {
                    @Override
                    public void onResponse(IsMineAgentRegisterEntityWrapper response) {
                        // This local shadows the field. The new bean is stored on the login
                        // entity, and refreshBrokerState then copies it into the field and sets
                        // hasBroker if the returned id is non-empty.
                        LoginEntityWrapper.LoginEntity.BrokerBean brokerBean = new LoginEntityWrapper.LoginEntity.BrokerBean();
                        brokerBean.setBroker_id(response.getData().getBroker_id());
                        brokerBean.setName(response.getData().getBroker_name());
                        brokerBean.setPhone(response.getData().getBroker_tel());
                        UserSession.getInstance().getLoginEntity().setBroker_user(brokerBean);

                        refreshBrokerState();

                    }

                    @Override
                    public void onErrorResponse(String code, String message) {
                        // A failed check leaves the session unchanged and just redraws the current
                        // state.
                        refreshBrokerState();
                    }
                }, getSelfActivity()
        );
    }

    private void refreshData() {
        // The dialog opened here is closed by the wallet chain. The invited-count request never
        // closes it.
        hideRefreshDelayed();

        // Each call replaces the field, so later dismiss calls act on the most recent dialog.
        loadingDialog = LoadingDialog.showLoading(getSelfActivity());

        loadInvitedCount();

        checkWalletStatus();
    }

    private void loadInvitedCount() {
        AppManager.getInstance().getSettings().getInvitedDataCount(new ApiCallback<GetInvitedDataCountEntityWrapper>() {
            @Override
            public void onResponse(GetInvitedDataCountEntityWrapper response) {
                showInvitedCount(response.getData());
            }

            @Override
            public void onErrorResponse(String code, String message) {
            }
        }, getSelfActivity());

    }

    public void checkWalletStatus() {
        // When the manifest value ENV_NAME_VALUE equals "Pre", the wallet and account requests are
        // all skipped and only the dialog is closed.
        if ("Pre".equals(AppInfo.getMetaData(AppManager.getInstance().getContext(), "ENV_NAME_VALUE"))) {
            loadingDialog.dismiss();
        } else if (UserSession.getInstance().isLoggedIn() && hasBroker) {
            AppManager.getInstance().getSettings().getWalletStatus(new ApiCallback<GetWalletStatusEntityWrapper>() {
                @Override
                public void onResponse(GetWalletStatusEntityWrapper response) {
                    GetWalletStatusEntityWrapper.GetWalletStatusEntity state = response.getData();

                    // 保存钱包状态
                    WalletCache.getInstance().setWalletStatus(state);

                    // A null state becomes code 0, which always falls through to
                    // loadNewWalletState. isFirst_bind_card is reached only for codes 3 or 6, so
                    // state is non-null there. For example, code 6 with first bind true skips the
                    // second request, while code 3 with false makes it.
                    int walletCode = state != null ? state.getWallet_code() : 0;
                    // 钱包状态为 3 或 6 且首次绑卡时视为已绑卡
                    if ((3 == walletCode || 6 == walletCode) && state.isFirst_bind_card()) {
                        walletBound = true;
                        loadAccountData();
                    } else {
                        loadNewWalletState();
                    }

                }

                @Override
                public void onErrorResponse(String code, String message) {
                    // A failed status request also falls back to the new-wallet check rather than
                    // stopping the chain.
                    loadNewWalletState();
                }
            }, getSelfActivity());
        } else {
            loadingDialog.dismiss();
        }

    }

    private void loadNewWalletState() {
        AppManager.getInstance().getSettings().getNewWalletState(new ApiCallback<GetNewWalletStateEntityWrapper>() {
            @Override
            public void onResponse(GetNewWalletStateEntityWrapper response) {
                // Only the value 1 counts as bound; any other value, or an error, clears it.
                // Either path still loads account data, so the dialog gets closed.
                if (response.getData().getIs_new_wallet_bindcard() == 1) {
                    walletBound = true;
                } else {
                    walletBound = false;
                }
                loadAccountData();
            }

            @Override
            public void onErrorResponse(String code, String message) {
                walletBound = false;
                loadAccountData();
            }
        }, getSelfActivity());

    }

    private void loadAccountData() {
        // The two requests run in parallel; only the client path closes the loading dialog.
        loadDealDetail();

        loadClients();
    }

    private void loadDealDetail() {
        // On error the earlier visit, sign and commission values stay on screen.
        AppManager.getInstance().getSettings().getMyDealDetail(new ApiCallback<MyDealDetailEntityWrapper>() {
            @Override
            public void onResponse(MyDealDetailEntityWrapper response) {
                showDealDetail(response.getData());
            }

            @Override
            public void onErrorResponse(String code, String message) {
            }
        }, getSelfActivity());
    }

    private void loadClients() {
        // Reached with needRefresh false when onResume reloads on the current tab; the client list
        // from before is kept as it is.
        if (!needRefresh) {
            loadingDialog.dismiss();
            return;
        }
        // brokerBean is non-null here because this chain starts only when hasBroker is true.
        AppManager.getInstance().getSettings().getMyClients(brokerBean.getBroker_id(), new ApiCallback<MyClientsEntityWrapper>() {
            @Override
            public void onResponse(MyClientsEntityWrapper response) {
                loadingDialog.dismiss();
                // Any response, even a null one, clears the pending flag. An error leaves it set,
                // so the next resume fetches clients again.
                needRefresh = false;

                if (response == null) {
                    return;
                }
                showClients(response.getData());
            }

            @Override
            public void onErrorResponse(String code, String message) {
                loadingDialog.dismiss();
            }
        }, getSelfActivity());
    }

    private void showInvitedCount(GetInvitedDataCountEntityWrapper.GetInvitedDataCountEntity response) {
        invitedCounts[0] = response.getNo_open_wallet_num();
        invitedCounts[1] = response.getOpen_wallet_num();

        // ViewUtils.setText takes the counts as strings, so they are turned into text first.
        ViewUtils.setText(registerNumText, invitedCounts[0] + "");
        ViewUtils.setText(inviteNumText, invitedCounts[1] + "");
    }

    private void showDealDetail(MyDealDetailEntityWrapper.MyDealDetailEntity response) {
        // Only a red mark of 1 shows the badge on the can-commission area.
        if (response.getGrant_red_mark() == 1) {
            canCommissionStateImage.setVisibility(View.VISIBLE);
        } else {
            canCommissionStateImage.setVisibility(View.GONE);
        }

        ViewUtils.setText(visitNumText, response.getCount_visit_sum() + "");
        // An empty contract total shows "0". Unlike the commission amounts, this value is not
        // hidden when the wallet is unbound.
        ViewUtils.setText(signNumText, TextUtils.isEmpty(response.getContract_total_sum_str()) ? "0" : MoneyUtils.format(MoneyUtils.parse(response.getContract_total_sum_str())));
        // Both commission amounts show "--" until walletBound is true; see formatMoney.
        ViewUtils.setText(canCommissionText, formatMoney(response.getGrant_total_sum_str()));
        ViewUtils.setText(hadCommissionText, formatMoney(response.getOrder_total_sum_str()));
    }

    private void showClients(MyClientsEntityWrapper.MyClientsEntity response) {
        // A null or empty list returns early, leaving the previous rows and the more button
        // unchanged.
        if (response == null || response.getItems() == null || response.getItems().size() == 0) {
            return;
        }
        clientMoreBtn.setVisibility(View.VISIBLE);
        // Old rows are cleared first so that repeated refreshes do not stack duplicates.
        myClientLayout.removeAllViews();
        // The item is final so the row's click listener can capture its recommend id.
        for (final MyClientsEntityWrapper.MyClientsEntity.ItemsBean item : response.getItems()) {
            View clientItem = View.inflate(getSelfActivity(), R.layout.item_ydd_my_recommand_client, null);

            TextView txtNameAndPhone = (TextView) clientItem.findViewById(R.id.txtNameAndPhone);
            TextView txtBuild = (TextView) clientItem.findViewById(R.id.txtBuild);
            TextView txtAgentName = (TextView) clientItem.findViewById(R.id.txtAgentName);
            TextView txtTime = (TextView) clientItem.findViewById(R.id.txtTime);

            ViewUtils.setText(txtNameAndPhone, item.getCst_name() + "  " + item.getCst_tels());
            ViewUtils.setText(txtBuild, "报备项目:" + item.getProject_name());
            ViewUtils.setText(txtAgentName, item.getLatest_status());
            ViewUtils.setText(txtTime, item.getCreate_on());

            clientItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail URL carries both the broker id and this client's recommend id.
                    NormalWebActivity.start(getSelfActivity(), "", AppConfig.smartshopBaseUrl + "/rfhouse-front/#/recommendDetail?broker_id=" + brokerBean.getBroker_id() + "&recommend_id=" + item.getRecommend_id(), true);
                }
            });

            myClientLayout.addView(clientItem);
        }


    }

    private String formatMoney(String amount) {
        // An empty amount, or any amount while the wallet is unbound, shows as "--"; otherwise the
        // amount is parsed and then reformatted.
        if (TextUtils.isEmpty(amount) || !walletBound) {
            return "--";
        }
        return MoneyUtils.format(MoneyUtils.parse(amount));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the isRegistered-guarded registration in onActivityCreated, so the
        // instance receives no events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers to methods named onEvent. This takes the broker of the user now
     * logged in and marks a reload as pending; the reload itself happens on the next onResume.
     */
    public void onEvent(EventBusObject event) {
        if ("LOGIN_STATE_CHANGE".equals(event.getKey())) {
            // Setting the flag forces the next refreshData to fetch clients as well; this handler
            // only swaps layouts right away.
            needRefresh = true;
            refreshBrokerState();
        }
    }

}
