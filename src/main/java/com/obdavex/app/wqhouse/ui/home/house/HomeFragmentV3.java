/*
 * Shows the home screen as one paging list built from four sections requested in turn: a top area
 * assembled from three chained requests, then pre-build listings, build listings and surrounding
 * listings. The paging view asks for each section through onLoadPage, which picks a loader by the
 * view's item type index, and each loader hands its rows back through the LoadCallback. Inline
 * more rows fetch further pages of the pre-build or build sections and splice them straight into
 * the adapter's items, tracking the last page fetched. EventBus events either reload everything
 * after a city change or scroll past the top area, with scrollPending and listLoaded deferring
 * that scroll until the pre-build section has arrived.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.AdEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.CityActivitiesEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.CommonConfigByGroupEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.HomeBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePageAreaEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePreBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.OverSeasActUrlEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.model.entity.ShareEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.SurroundingBuildListEntityWrapper;
import com.obdavex.app.wqhouse.ui.building.BuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.building.PreBuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.common.ShareNormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.AdClickHandler;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;
import com.obdavex.app.wqhouse.ui.home.recommendbuild.RecommendBuildActivity;
import com.obdavex.app.wqhouse.ui.integralmall.IntegralMallActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.usercenter.LoginCallback;
import com.obdavex.app.wqhouse.ui.usercenter.TaskRouter;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class HomeFragmentV3 extends BaseFragment {

    private RelativeLayout titleBar;
    private TextView titleText;

    private PagingNewListView pagingListView;
    private HomeListAdapter adapter;
    /**
     * Holds the callback from the most recent onLoadPage. Load-more requests have no callback of
     * their own and reuse this one, so their failures are reported through whichever section
     * request came last.
     */
    private PagingNewListView.LoadCallback pagingCallback;

    /**
     * Results of the first two chained requests, kept until loadHomePageArea attaches them to the
     * area entity. A failed request leaves the value from the previous load in place, or null on
     * the first load.
     */
    private List<CommonConfigByGroupEntityWrapper.CommonConfigByGroupEntity> commonConfigList;
    private CityActivitiesEntityWrapper.CityActivitiesEntity activitiesEntity;
    /**
     * Set by the share event while the list is still loading. Only the initial pre-build response
     * clears it, after performing the scroll.
     */
    private boolean scrollPending = false;
    /**
     * False from the start of an area load until the first pre-build response arrives, whether or
     * not that response has rows.
     */
    private boolean listLoaded = false;
    /**
     * Count of rows ahead of the listings. It is set to items.size() after the area row is added,
     * and since items is fresh for every request, that makes it 1.
     */
    private int headerCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater does not apply the root element's layout params from the
        // XML.
        return inflater.inflate(R.layout.fragment_home_v3, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when this fragment is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        titleBar = (RelativeLayout) getView().findViewById(R.id.viewRealTitleBar);
        titleText = (TextView) getView().findViewById(R.id.txtTitleName);
        pagingListView = (PagingNewListView) getView().findViewById(R.id.pagingListView);
        // initPagingList must run before refreshList, so the paging listener and adapter factory
        // exist before any page is requested.
        initPagingList();
        refreshList();
        addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_V_0);
    }

    private void addReportEvent(String event) {
        ReportRecordHelper.getInstance().addEvent(ReportConfigs.PageAHMHome.PAGE_AHM_HOME, event);
    }

    /**
     * Shared between onLoadPage, which replaces it, and the loaders, which append to it before
     * passing it to the callback. Load-more responses never touch it and write to the adapter's
     * list instead.
     */
    ArrayList<HomeListAdapter.Item> items = new ArrayList<>();

    private void initPagingList() {
        // Four item types match the four section indices, 0 to 3, that onLoadPage switches on.
        pagingListView.setItemTypeCount(4);
        pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
            @Override
            public void onLoadPage(Paging paging, PagingNewListView.LoadCallback callback) {

                pagingCallback = callback;
                // Every request, whatever the section, starts a fresh list, so each onDataLoaded
                // call carries only that section's rows. Only a load from the top resets both
                // page counters to 1.
                items = new ArrayList<>();
                if (pagingListView.getItemTypeIndex() == 0) {
                    preBuildPage = 1;
                    buildPage = 1;
                }

                switch (pagingListView.getItemTypeIndex()) {
                    case 0:
                        loadConfig(callback);
                        break;
                    case 1:
                        loadPreBuildList(callback, paging);
                        break;
                    case 2:
                        loadBuildList(callback, paging);
                        break;
                    case 3:
                        loadSurroundingList(callback, paging);
                        break;
                }
            }

            @Override
            public BaseAdapter createAdapter(List list) {
                adapter = new HomeListAdapter(list);
                adapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {
                    @Override
                    public void onAdClick(AdEntityWrapper.AdEntity adEntity, int modulePosition) {
                        // Repeated taps within the fast-click window are dropped before any
                        // navigation or reporting happens.
                        if (UrlUtils.isFastClick()) {
                            return;
                        }
                        AdClickHandler.handleClick(getSelfActivity(), adEntity);
                        // The module position is appended to the event name, so a tap on the ad in
                        // module 3 reports EVENT_AHM_HOME_C_24 followed by "_3".
                        addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_24 + "_" + modulePosition);
                    }

                    @Override
                    public void onBuildClick(HomeBuildListEntityWrapper.HomeBuildListEntity data) {
                        addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_20);
                        BuildDetailActivityV2.start(getSelfActivity(), data.getId() + "");
                    }

                    @Override
                    public void onPreBuildClick(HomePreBuildListEntityWrapper.HomePreBuildListEntity data) {
                        addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_19);
                        PreBuildDetailActivityV2.start(getSelfActivity(), data.getId() + "");
                    }

                    @Override
                    public void onLoadMorePreBuild(int position) {
                        // Builds its own Paging one past the last page loaded. Right after a load
                        // from the top, preBuildPage is 1, so the first tap asks for page 2. The
                        // position tells the response where to splice its rows into the adapter.
                        Paging paging = new Paging();
                        paging.setPage(preBuildPage + 1);
                        loadPreBuildList(pagingCallback, paging, position);
                    }

                    @Override
                    public void onLoadMoreBuild(int position) {
                        Paging paging = new Paging();
                        paging.setPage(buildPage + 1);
                        loadBuildList(pagingCallback, paging, position);
                    }

                    @Override
                    public void onIconClick(HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean data) {
                        // Icons are matched by id string, and any id without a case does nothing
                        // because the switch has no default.
                        switch (data.getId()) {
                            case "12":
                                addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_27);
                                RecommendBuildActivity.launch(getSelfActivity());
                                break;
                            case "13":
                                addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_28);
                                NormalWebActivity.start(getSelfActivity(), "", AppConfig.calculatorUrl, true);
                                break;
                            case "14":
                                addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_30);
                                ((HomeActivity) getSelfActivity()).selectTab(2);
                                break;
                            case "15":
                                addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_6);
                                // The integral mall opens only from onLoginSuccess, so when
                                // TaskRouter does not report a successful login, nothing further
                                // happens.
                                TaskRouter.route(getContext(), "jifen_task", "12", "-110", "", new LoginCallback() {
                                    @Override
                                    public void onLoginSuccess() {
                                        IntegralMallActivity.start(getSelfActivity());
                                    }
                                });
                                break;
                            case "16":
                                addReportEvent(ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_29);
                                AppManager.getInstance().getSettings().getOverseasActUrl(new ApiCallback<OverSeasActUrlEntityWrapper>() {
                                    @Override
                                    public void onResponse(OverSeasActUrlEntityWrapper data) {
                                        // A response with no data returns silently, without a
                                        // toast.
                                        if (data.getData() == null) {
                                            return;
                                        }
                                        ShareEntityWrapper wrapper = new ShareEntityWrapper();
                                        ShareNormalWebActivity.start(getSelfActivity(), "", data.getData().getUrl(), true, "1", wrapper);
                                    }

                                    @Override
                                    public void onErrorResponse(String code, String msg) {
                                        ToastUtils.show(msg);
                                    }
                                }, null);
                        }
                    }
                });
                return adapter;
            }
        });
    }

    // First page loads in a chain: config, then city activities, then the home page area.
    private void loadConfig(final PagingNewListView.LoadCallback callback) {
        // A failed config request still continues the chain, so only a failure of the final area
        // request fails the first page.
        AppManager.getInstance().getSettings().getCommonConfigByGroup(new ApiCallback<CommonConfigByGroupEntityWrapper>() {
            @Override
            public void onResponse(CommonConfigByGroupEntityWrapper data) {
                commonConfigList = data.getData();

                loadCityActivities(callback);
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                loadCityActivities(callback);
            }
        }, getSelfActivity());
    }


    private void loadCityActivities(final PagingNewListView.LoadCallback callback) {
        Paging paging = new Paging();
        paging.setPage(1);
        // Asks for the first page of city activities with a page size of 2, for the currently
        // selected city.
        paging.setSize(2);
        AppManager.getInstance().getSettings().getCityActivities(paging, "2", UserSession.getInstance().getSelectedCity().getId(), new ApiCallback<CityActivitiesEntityWrapper>() {
            @Override
            public void onResponse(CityActivitiesEntityWrapper data) {

                activitiesEntity = data.getData();

                loadHomePageArea(callback);
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                loadHomePageArea(callback);
            }
        }, getSelfActivity());
    }

    private void loadHomePageArea(final PagingNewListView.LoadCallback callback) {
        // Both values are reset as the area request starts, so a share event arriving mid-reload
        // defers its scroll instead of trusting a stale position.
        listLoaded = false;
        headerCount = 0;
        AppManager.getInstance().getSettings().getHomePageArea(UserSession.getInstance().getSelectedCity().getId(), new ApiCallback<HomePageAreaEntityWrapper>() {
            @Override
            public void onResponse(HomePageAreaEntityWrapper data) {
                HomePageAreaEntityWrapper.HomePageAreaEntity entity = data.getData();
                entity.setCommonConfigByGroupEntity(commonConfigList);
                entity.setActivitiesEntity(activitiesEntity);
                items.add(new HomeListAdapter.Item(HomeListAdapter.TYPE_AREA, entity));
                headerCount = items.size();
                // The area page passes false as the second argument, while the three listing
                // sections pass true.
                callback.onLoadSuccess(items, false);
                // The flag is deliberately left set here, because the pre-build response that
                // follows scrolls again and only then clears it.
                if (scrollPending) {
                    pagingListView.getListView().setSelection(headerCount);
                }
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                callback.onLoadFail(msg);
                ToastUtils.show(msg);
            }
        }, getSelfActivity());
    }

    private int preBuildPage = 1;
    private int buildPage = 1;

    /**
     * The varargs positions selects between two modes. With no positions, this is a section load
     * started by the paging view and it appends to items. With one position, it is a load-more
     * that inserts at that adapter index.
     */
    private void loadPreBuildList(final PagingNewListView.LoadCallback callback, final Paging paging, final int... positions) {
        String cityId = UserSession.getInstance().getSelectedCity().getId();
        AppManager.getInstance().getSettings().getHomePreBuildList(paging, cityId, 8, new ApiCallback<HomePreBuildListEntityWrapper>() {
            @Override
            public void onResponse(HomePreBuildListEntityWrapper data) {
                if (positions.length > 0) {
                    // An empty load-more hides the more row and shows a no-more-data toast, and
                    // preBuildPage stays unchanged.
                    if (data.getData() == null || data.getData().size() <= 0) {
                        adapter.getPreBuildMoreHolder().moreView.setVisibility(View.GONE);
                        ToastUtils.show("没有更多数据了");
                    } else {
                        // Eight rows is the page size sent in the request, so a full page keeps
                        // the more row visible. For example, 8 rows keeps it shown, while 5 rows
                        // hides it.
                        if (data.getData().size() >= 8) {
                            adapter.getPreBuildMoreHolder().moreView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.getPreBuildMoreHolder().moreView.setVisibility(View.GONE);
                        }
                        // The page counter advances only when rows came back, so the next tap
                        // after an empty or failed response asks for the same page again.
                        preBuildPage = paging.getPage();
                        // New rows go directly into the adapter's list at the tapped position,
                        // then notifyDataSetChanged redraws, bypassing the paging callback.
                        adapter.getItems().addAll(positions[0], HomeListAdapter.buildItems(HomeListAdapter.TYPE_PRE_BUILD, data.getData()));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // This marks the list as loaded even when the section is empty.
                    listLoaded = true;
                    // The section header is added only on page 1, and only when that page has
                    // rows.
                    if (paging.getPage() == 1 && data.getData() != null && data.getData().size() > 0) {
                        items.add(new HomeListAdapter.Item(HomeListAdapter.TYPE_HEADER, new HomeListAdapter.Header("即将开盘", "限时折扣，手慢无哟", null, false, true)));
                    }
                    items.addAll(HomeListAdapter.buildItems(HomeListAdapter.TYPE_PRE_BUILD, data.getData()));
                    if (data.getData() != null && data.getData().size() >= 8) {
                        // The pre-build more row's holder may not exist yet on the first load,
                        // hence the null check.
                        items.add(new HomeListAdapter.Item(HomeListAdapter.TYPE_PRE_BUILD_MORE));
                        if (adapter.getPreBuildMoreHolder() != null) {
                            adapter.getPreBuildMoreHolder().moreView.setVisibility(View.VISIBLE);
                        }
                    }
                    callback.onLoadSuccess(items, true);

                    // This completes a scroll requested before loading finished. The flag is
                    // cleared so later pre-build loads do not scroll again.
                    if (scrollPending) {
                        scrollPending = false;
                        pagingListView.getListView().setSelection(headerCount);
                    }
                }
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                // On the load-more path, callback is pagingCallback, so a failed load-more also
                // reports onLoadFail to the paging view.
                callback.onLoadFail(msg);
                ToastUtils.show(msg);
            }
        }, getSelfActivity());
    }

    /**
     * This mirrors loadPreBuildList for the build section, but it neither marks the list loaded
     * nor performs a pending scroll.
     */
    private void loadBuildList(final PagingNewListView.LoadCallback callback, final Paging paging, final int... positions) {
        String cityId = UserSession.getInstance().getSelectedCity().getId();
        AppManager.getInstance().getSettings().getHomeBuildList(paging, cityId, null, 8, new ApiCallback<HomeBuildListEntityWrapper>() {
            @Override
            public void onResponse(HomeBuildListEntityWrapper data) {
                if (positions.length > 0) {
                    if (data.getData() == null || data.getData().size() <= 0) {
                        adapter.getBuildMoreHolder().moreView.setVisibility(View.GONE);
                        ToastUtils.show("没有更多数据了");
                    } else {
                        if (data.getData().size() >= 8) {
                            adapter.getBuildMoreHolder().moreView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.getBuildMoreHolder().moreView.setVisibility(View.GONE);
                        }
                        // buildPage advances only on a non-empty response, following the same rule
                        // as preBuildPage.
                        buildPage = paging.getPage();
                        adapter.getItems().addAll(positions[0], HomeListAdapter.buildItems(HomeListAdapter.TYPE_BUILD, data.getData()));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (paging.getPage() == 1 && data.getData() != null && data.getData().size() > 0) {
                        items.add(new HomeListAdapter.Item(HomeListAdapter.TYPE_HEADER, new HomeListAdapter.Header("火热在售", "优质房源，火爆抢购", null, false, true)));
                    }
                    items.addAll(HomeListAdapter.buildItems(HomeListAdapter.TYPE_BUILD, data.getData()));
                    if (data.getData() != null && data.getData().size() >= 8) {
                        // The build more row follows the same 8-row rule and null check as the
                        // pre-build section.
                        items.add(new HomeListAdapter.Item(HomeListAdapter.TYPE_BUILD_MORE));
                        if (adapter.getBuildMoreHolder() != null) {
                            adapter.getBuildMoreHolder().moreView.setVisibility(View.VISIBLE);
                        }
                    }
                    callback.onLoadSuccess(items, true);
                }
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                callback.onLoadFail(msg);
                ToastUtils.show(msg);
            }
        }, getSelfActivity());
    }

    /**
     * The surrounding section has no more row and no page counter, so further pages come only
     * through the paging view's own Paging.
     */
    private void loadSurroundingList(final PagingNewListView.LoadCallback callback, final Paging paging) {
        String cityId = UserSession.getInstance().getSelectedCity().getId();
        AppManager.getInstance().getSettings().getSurroundingBuildList(paging, cityId, new ApiCallback<SurroundingBuildListEntityWrapper>() {
            @Override
            public void onResponse(SurroundingBuildListEntityWrapper data) {
                List<HomeListAdapter.Item> surroundingItems = new ArrayList<>();
                // The header needs page 1 and a non-empty nested list. A null data object or a
                // null list both skip it.
                if (paging.getPage() == 1 && data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                    surroundingItems.add(new HomeListAdapter.Item(HomeListAdapter.TYPE_HEADER, new HomeListAdapter.Header("更多推荐", "更多心动房源，一键探寻", null, false, true)));
                }
                // Surrounding listings are rendered as TYPE_BUILD rows, and a null data object
                // passes a null list to buildItems.
                surroundingItems.addAll(HomeListAdapter.buildItems(HomeListAdapter.TYPE_BUILD, data.getData() != null ? data.getData().getList() : null));

                callback.onLoadSuccess(surroundingItems, true);
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                callback.onLoadFail(msg);
                ToastUtils.show(msg);
            }
        }, getSelfActivity());
    }

    /**
     * Called on first creation and again when the city changes.
     */
    private void refreshList() {
        pagingListView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventBusObject busObject) {
        // Every loader reads the selected city id when it sends its request, so a full refresh
        // reloads all sections for the new city.
        if ("CITY_CHANGE".equals(busObject.getKey())) {
            refreshList();
        } else if ("INTEGRAL_MALL_SHARE_HOME_BUILD".equals(busObject.getKey())) {
            // If the list isn't loaded yet, scroll again once it is
            if (!listLoaded) {
                scrollPending = true;
            }
            // The scroll always runs at once. During a reload, headerCount is 0, so this lands at
            // the top, and the pending flag repeats the scroll once the pre-build section has
            // loaded.
            pagingListView.getListView().setSelection(headerCount);
        }
    }
}
