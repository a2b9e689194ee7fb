/*
 * Builds the home screen as one paged list made of three sections, loaded in order by the list's
 * section index: 0 fetches the Xibao data and then the home page area (ad row plus custom areas),
 * 1 the upcoming-build list, and 2 the on-sale build list. The paging listener picks the loader,
 * and each loader hands its rows to the saved load callback. The fields items, page,
 * scrollPosition, pendingScroll and preBuildLoaded are shared between the loaders, the view-more
 * click and the event handler. EventBus events either reload everything for a new city or jump the
 * list to the start of the upcoming-build section.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.AdEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.HomeBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePageAreaEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePreBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.model.entity.XiBaoEntityWrapper;
import com.obdavex.app.wqhouse.ui.building.BuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.building.BuildFilterHouseActivity;
import com.obdavex.app.wqhouse.ui.building.BuildListActivity;
import com.obdavex.app.wqhouse.ui.building.PreBuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.AdClickHandler;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;
import com.obdavex.app.wqhouse.ui.home.city.CityActivity;
import com.obdavex.app.wqhouse.ui.home.house.HomePageAreaAdapter.HomeItemType;
import com.obdavex.app.wqhouse.ui.home.search.FilterResultActivity;
import com.obdavex.app.wqhouse.ui.house.HouseDetailActivity;
import com.obdavex.app.wqhouse.ui.integralmall.IntegralMallActivity;
import com.obdavex.app.wqhouse.ui.usercenter.LoginCallback;
import com.obdavex.app.wqhouse.ui.usercenter.TaskRouter;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Event key that makes onEvent update the city label and reload the list from the top.
     */
    private static final String CITY_CHANGE = "CITY_CHANGE";
    /**
     * Event key that makes onEvent scroll to scrollPosition, the row where the upcoming-build
     * section begins.
     */
    private static final String INTEGRAL_MALL_SHARE_HOME_BUILD = "INTEGRAL_MALL_SHARE_HOME_BUILD";

    private FrameLayout titleBar;
    private RelativeLayout realTitleBar;
    private View titleBarLine;
    private TextView titleName;
    private ImageView filterIcon;
    private TextView cityName;

    private PagingNewListView pagingListView;
    private HomePageAreaAdapter adapter;
    private PagingNewListView.LoadCallback pagingCallback;

    /**
     * Set when a scroll event comes in before the upcoming-build rows exist. Both response
     * handlers read it and scroll again once their rows are delivered, but only the upcoming-build
     * first load clears it.
     */
    private boolean pendingScroll = false;
    /**
     * Reset to false at the start of every section-0 load and set to true when the upcoming-build
     * first page arrives, so it tells onEvent whether the scroll target already has rows.
     */
    private boolean preBuildLoaded = false;
    /**
     * Index just past the home-area rows, taken from the item count when those rows are delivered.
     * It stays 0 while a reload is under way.
     */
    private int scrollPosition = 0;

    /**
     * Shared between the home-area and first upcoming-build loads, which both append to it. Each
     * onLoadPage replaces it, and loadBuildList fills a local list of the same name instead.
     */
    ArrayList<HomePageAreaAdapter.HomeItem> items = new ArrayList<>();
    /**
     * Last upcoming-build page known to hold data. A view-more click asks for page + 1, so after a
     * fresh load (page 1) the first click requests page 2. The value only advances when that page
     * comes back non-empty.
     */
    private int page = 1;
    /**
     * Holds the last Xibao data received. A failed request leaves the earlier value in place, so a
     * reload can show older Xibao data; before any success it is null.
     */
    private XiBaoEntityWrapper.XiBaoEntity xiBao = null;

    @Override public View onCreateView(LayoutInflater inflator, ViewGroup container,
            Bundle savedInstanceState) {
        return inflator.inflate(R.layout.fragment_home, null);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is paired with unregister in onDestroy, and it happens before the first
        // load so city-change events are not missed. A re-attach runs this method again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        titleBar = (FrameLayout) getView().findViewById(R.id.viewTitleBar);
        realTitleBar = (RelativeLayout) getView().findViewById(R.id.viewRealTitleBar);

        titleBarLine = getView().findViewById(R.id.viewTitleBarLine);
        titleName = (TextView) getView().findViewById(R.id.txtTitleName);
        filterIcon = (ImageView) getView().findViewById(R.id.ivFilter);
        pagingListView = (PagingNewListView) getView().findViewById(R.id.pagingListView);
        cityName = (TextView) getView().findViewById(R.id.txtCityName);

        // setupListeners installs the paging listener that does every load, so it runs before
        // refreshList starts the first one.
        setupListeners();
        refreshList();
    }

    private void setupListeners() {
        // Three section indices, matching cases 0 to 2 of the switch in onLoadPage.
        pagingListView.setItemTypeCount(3);
        pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
            @Override public void onLoadPage(Paging paging, PagingNewListView.LoadCallback callback) {
                // Kept so a view-more click, which happens outside the pager, can report a failed
                // load through the same callback.
                pagingCallback = callback;
                // Every load, whichever section it is for, starts a fresh item list. Only a load
                // from the top resets page to 1.
                items = new ArrayList<>();
                if (pagingListView.getItemTypeIndex() == 0)
                    page = 1;
                // There is no default case: an index outside 0 to 2 starts no request and never
                // answers the callback.
                switch (pagingListView.getItemTypeIndex()) {
                    case 0:
                        loadXiBao(callback);
                        break;
                    case 1:
                        loadPreBuildList(callback, paging);
                        break;
                    case 2:
                        loadBuildList(callback, paging);
                        break;
                }
            }

            // The adapter is kept in a field because the view-more insertion and the resume/pause
            // auto-scroll calls reach it outside this factory.
            @Override public BaseAdapter createAdapter(List list) {
                adapter = new HomePageAreaAdapter(list);
                adapter.setListener(new HomePageAreaAdapter.OnHomeItemClickListener() {
                    @Override public void onAdClick(AdEntityWrapper.AdEntity entity) {
                        // Ignores taps that come too soon after an earlier one. The icon, build
                        // and upcoming-build handlers below skip this check.
                        if (UrlUtils.isFastClick())
                            return;
                        AdClickHandler.handleClick(getSelfActivity(), entity);
                    }

                    @Override public void onCustomAreaClick(HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean bean) {
                        if (UrlUtils.isFastClick())
                            return;
                        // Reads the selected city at tap time, so a city change since the last
                        // load is already used here.
                        String cityId = UserSession.getInstance().getSelectedCity().getId();
                        FilterResultActivity.start(getSelfActivity(), bean.getTitle(), cityId, null,
                                null, null, null, bean.getArea_id(), false);
                    }

                    @Override public void onLimitTimeClick(HomePageAreaEntityWrapper.HomePageAreaEntity.LimitTimeAreaBean bean) {
                        if (UrlUtils.isFastClick())
                            return;
                        String cityId = UserSession.getInstance().getSelectedCity().getId();
                        // Expects the bean to hold at least one house, since the first house's
                        // vendible time is used as the filter value.
                        FilterResultActivity.start(getSelfActivity(), "限时抢购", cityId, null, null, null,
                                bean.getHouses().get(0).getVendible_time(),
                                null, false);
                    }

                    @Override public void onIconClick(HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean bean) {
                        // Icon ids 1, 2, 3, 6 and any unknown id open the build list. Id 4
                        // switches the host to tab 1 only when it is a HomeActivity, id 5 runs the
                        // report flow, and id 7 opens the integral mall after the task router's
                        // login step.
                        switch (bean.getId()) {
                            case "2":
                                BuildListActivity.start(getSelfActivity(), bean);
                                break;
                            case "3":
                                BuildListActivity.start(getSelfActivity(), bean);
                                break;
                            case "4":
                                if (getSelfActivity() instanceof HomeActivity){
                                    ((HomeActivity)getSelfActivity()).selectTab(1);
                                }
                                break;
                            case "5":
                                // Without a report entity or its URL, id 5 falls back to the plain
                                // build list. A selected city of type 2 gets a toast and goes no
                                // further.
                                if ((UserSession.getInstance().getReportEntity() == null
                                        || TextUtils.isEmpty(UserSession.getInstance().getReportEntity().getUrl()))) {
                                    BuildListActivity.start(getSelfActivity(), bean);
                                    break;
                                }
                                if (UserSession.getInstance().getSelectedCity().getType() == 2) {
                                    ToastUtils.show("海外项目报备尚未开通，敬请期待。");
                                    return;
                                }

                                TaskRouter.route(getContext(), "APP-quanminjingjiren", "8", "-110", "", new LoginCallback() {
                                    @Override
                                    public void onLoginSuccess() {
                                        // The report entity is read again when login succeeds, so
                                        // it must still be set at that point.
                                        String reportHomeUrl = UserSession.getInstance().getReportEntity().getReportHomeUrl();
                                        NormalWebActivity.start(getContext(), "", reportHomeUrl, true);
                                    }
                                });
                                break;
                            case "7":
                                TaskRouter.route(getContext(), "jifen_task", "12", "-110", "", new LoginCallback() {
                                    @Override
                                    public void onLoginSuccess() {
                                        IntegralMallActivity.start(getSelfActivity());
                                    }
                                });

                                break;
                            case "1":
                            case "6":
                            default:
                                BuildListActivity.start(getSelfActivity(), bean);
                                break;
                        }
                    }

                    @Override public void onHouseClick(HouseDetailEntityWrapper.HouseDetailEntity entity) {
                        if (UrlUtils.isFastClick())
                            return;
                        HouseDetailActivity.start(getSelfActivity(), entity.getId());
                    }

                    @Override public void onCustomAreaImageClick(HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean bean) {
                        if (UrlUtils.isFastClick())
                            return;
                        String cityId = UserSession.getInstance().getSelectedCity().getId();
                        FilterResultActivity.start(getSelfActivity(), bean.getTitle(), cityId, null,
                                null, null, null, bean.getArea_id(), false);
                    }

                    @Override public void onBuildClick(HomeBuildListEntityWrapper.HomeBuildListEntity entity) {
                        // Prefixing with an empty string turns the id into the String the detail
                        // screen takes, whatever the id's type.
                        BuildDetailActivityV2.start(getSelfActivity(), "" + entity.getId());
                    }

                    @Override public void onPreBuildClick(HomePreBuildListEntityWrapper.HomePreBuildListEntity entity) {
                        PreBuildDetailActivityV2.start(getSelfActivity(), "" + entity.getId());
                    }

                    // Tap on the view-more row. Passing the position makes loadPreBuildList insert
                    // the next page into the adapter at that index instead of going through the
                    // pager.
                    @Override public void onPositionClick(int position) {
                        Paging paging = new Paging();
                        paging.setPage(page + 1);
                        loadPreBuildList(pagingCallback, paging, position);
                    }
                });
                return adapter;
            }
        });

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BuildFilterHouseActivity.start(getSelfActivity());
            }
        });

        cityName.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CityActivity.start(getSelfActivity());
            }
        });
        // The label is set once here and refreshed on each city-change event.
        ViewUtils.setText(cityName, UserSession.getInstance().getSelectedCity().getTitle());
    }

    /**
     * Fetches Xibao first and then loads the home area whether or not that request succeeds, so a
     * Xibao failure never blocks the home page.
     */
    private void loadXiBao(final PagingNewListView.LoadCallback callback) {
        AppManager.getInstance().getSettings().getXiBao(new ApiCallback<XiBaoEntityWrapper>() {
            @Override public void onResponse(XiBaoEntityWrapper wrapper) {
                xiBao = wrapper.getData();
                loadHomePageArea(callback);
            }

            @Override public void onErrorResponse(String code, String msg) {
                loadHomePageArea(callback);
            }
        }, getSelfActivity());
    }

    private void loadHomePageArea(final PagingNewListView.LoadCallback callback) {
        // Both values are reset at the start of every section-0 load. A scroll event during the
        // reload then waits for the new upcoming-build rows instead of using old positions.
        preBuildLoaded = false;
        scrollPosition = 0;
        String cityId = UserSession.getInstance().getSelectedCity().getId();
        AppManager.getInstance().getSettings().getHomePageArea(cityId,
                new ApiCallback<HomePageAreaEntityWrapper>() {
                    @Override public void onResponse(HomePageAreaEntityWrapper wrapper) {
                        HomePageAreaEntityWrapper.HomePageAreaEntity data = wrapper.getData();
                        // The Xibao data travels inside the ad item, so it shows only if the
                        // home page area request succeeds.
                        data.setXiBaoEntity(xiBao);
                        items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_AD, data));
                        // A null area list leaves only the ad row. An area with no houses is
                        // skipped whatever its type.
                        if (data.getCustom_area() != null) {
                            for (HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean area : data.getCustom_area()) {
                                if (area.getHouses() == null || area.getHouses().size() == 0)
                                    continue;
                                // Type 1 shows the whole area as one horizontal topic row, type 2
                                // shows one house row per house, and type 3 shows one topic image
                                // row under a header built with the flag set to true. Any other
                                // type adds nothing.
                                switch (area.getType()) {
                                    case 1:
                                        items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_TITLE,
                                                toCustomItem(area)));
                                        items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_TOPIC_HORIZONTAL, area));
                                        break;
                                    case 2:
                                        items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_TITLE,
                                                toCustomItem(area)));
                                        items.addAll(HomePageAreaAdapter.wrapItems(HomeItemType.ITEM_TYPE_HOUSE, area.getHouses()));
                                        break;
                                    case 3:
                                        items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_TITLE,
                                                new HomePageAreaAdapter.HeaderItem(area.getTitle(), area.getSmall_title(),
                                                        area, true)));
                                        items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_TOPIC_IMAGE, area));
                                        break;
                                }
                            }
                        }
                        // Example: the ad row plus one type-1 area (title and topic rows) gives 3
                        // items, so scrollPosition is 3 and the upcoming-build header lands at
                        // index 3.
                        scrollPosition = items.size();
                        callback.onLoadSuccess(items, false);
                        // Scrolls here without clearing the flag, so the upcoming-build first load
                        // scrolls once more after its rows are added.
                        if (pendingScroll) {
                            pagingListView.getListView().setSelection(scrollPosition);
                        }
                    }

                    // Fails the section-0 load. The Xibao value fetched just before stays stored.
                    @Override public void onErrorResponse(String code, String msg) {
                        callback.onLoadFail(msg);
                        ToastUtils.show(msg);
                    }
                }, getSelfActivity());
    }

    /**
     * With no position argument this is the pager's first-page load for section 1. With one value
     * it is a view-more load whose rows go into the adapter at position[0]. Page size is 8 either
     * way.
     */
    private void loadPreBuildList(final PagingNewListView.LoadCallback callback, final Paging paging,
            final int... position) {
        String cityId = UserSession.getInstance().getSelectedCity().getId();
        AppManager.getInstance().getSettings().getHomePreBuildList(paging, cityId, 8,
                new ApiCallback<HomePreBuildListEntityWrapper>() {
                    @Override
                    public void onResponse(HomePreBuildListEntityWrapper wrapper) {
                        // View-more path: it changes the adapter's list directly and calls
                        // notifyDataSetChanged. The new rows go in at position[0], pushing the row
                        // there and all rows after it down.
                        if (position.length > 0) {
                            if (wrapper.getData() != null && wrapper.getData().size() > 0) {
                                // The holder must exist here, since the tap came from the
                                // view-more row it belongs to.
                                adapter.getMoreHolder().viewMore.setVisibility(View.VISIBLE);
                                page = paging.getPage();
                                adapter.getItems().addAll(position[0], HomePageAreaAdapter.wrapItems(HomeItemType.ITEM_TYPE_PRE_BUILD,
                                        wrapper.getData()));
                                adapter.notifyDataSetChanged();
                            } else {//没有更多数据,则隐藏查看更多
                                // An empty page leaves page unchanged, so if the row is shown
                                // again it asks for the same page.
                                adapter.getMoreHolder().viewMore.setVisibility(View.GONE);
                                ToastUtils.show("没有更多数据了");
                            }
                        } else { //第一次加载
                            preBuildLoaded = true;
                            // Only page 1 with data gets the section header, so an empty first
                            // page adds no header.
                            if (paging.getPage() == 1 && wrapper.getData() != null && wrapper.getData().size() > 0) { //避免分页加载再次添加大标题title
                                items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_BUILD_LIST_TITLE,
                                        new HomePageAreaAdapter.HeaderItem("即将开盘", "", null, false, true)));
                            }
                            items.addAll(HomePageAreaAdapter.wrapItems(HomeItemType.ITEM_TYPE_PRE_BUILD, wrapper.getData()));
                            // 8 matches the page size requested above. A first page shorter than
                            // that has nothing after it, so no view-more row is added.
                            if (wrapper.getData() != null && wrapper.getData().size() >= 8) { //数据大于等于8条,则会显示查看更多按钮
                                items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_MORE_POSITION));
                                // The holder exists only once the view-more row has been bound.
                                // When it does, this shows the row again after an earlier empty
                                // response had hidden it.
                                if (adapter.getMoreHolder() != null)
                                    adapter.getMoreHolder().viewMore.setVisibility(View.VISIBLE);
                            }
                            callback.onLoadSuccess(items, true);
                            // Clears the flag only after this scroll, since the upcoming-build
                            // rows now exist at scrollPosition.
                            if (pendingScroll) {
                                pendingScroll = false;
                                pagingListView.getListView().setSelection(scrollPosition);
                            }
                        }
                    }

                    @Override public void onErrorResponse(String code, String msg) {
                        callback.onLoadFail(msg);
                        ToastUtils.show(msg);
                    }
                }, getSelfActivity());

    }

    /**
     * Loads on-sale builds 20 per page for the selected city. Unlike the other loaders, it hands
     * the pager only this page's rows.
     */
    private void loadBuildList(final PagingNewListView.LoadCallback callback, final Paging paging) {
        String cityId = UserSession.getInstance().getSelectedCity().getId();
        AppManager.getInstance().getSettings().getHomeBuildList(paging, cityId, null, 20,
                new ApiCallback<HomeBuildListEntityWrapper>() {
                    @Override
                    public void onResponse(HomeBuildListEntityWrapper wrapper) {
                        // A local list, so build pages never touch the field shared by the
                        // home-area and upcoming-build loads.
                        ArrayList<HomePageAreaAdapter.HomeItem> items = new ArrayList<>();
                        // Only page 1 with data gets the header, so later pages add build rows
                        // alone.
                        if (paging.getPage() == 1 && wrapper.getData() != null && wrapper.getData().size() > 0) { //避免分页加载再次添加大标题title
                            items.add(new HomePageAreaAdapter.HomeItem(HomeItemType.ITEM_TYPE_BUILD_LIST_TITLE,
                                    new HomePageAreaAdapter.HeaderItem("火热在售", "", null, false, true)));
                        }
                        items.addAll(HomePageAreaAdapter.wrapItems(HomeItemType.ITEM_TYPE_BUILD, wrapper.getData()));
                        callback.onLoadSuccess(items, true);
                    }

                    @Override public void onErrorResponse(String code, String msg) {
                        callback.onLoadFail(msg);
                        ToastUtils.show(msg);
                    }
                }, getSelfActivity());
    }

    /**
     * Builds the three-argument header used for type 1 and type 2 areas. Type 3 builds its own
     * header with the extra flag.
     */
    private HomePageAreaAdapter.HeaderItem toCustomItem(HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean bean) {
        return new HomePageAreaAdapter.HeaderItem(bean.getTitle(), bean.getSmall_title(), bean);
    }

    /**
     * The reload goes through the paging view, which calls back into onLoadPage starting at
     * section 0.
     */
    private void refreshList() {
        pagingListView.refresh();
    }

    @Override public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed. The null check covers a resume
        // before the adapter has been created.
        if (adapter != null)
            adapter.startAutoScroll();
    }

    @Override public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.stopAutoScroll();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated, so the bus stops delivering events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the thread that posted the event, and it changes views, so events
     * must be posted from the main thread.
     */
    public void onEvent(EventBusObject object) {
        if (CITY_CHANGE.equals(object.getKey())) {
            ViewUtils.setText(cityName, UserSession.getInstance().getSelectedCity().getTitle());
            refreshList();
        }else if (INTEGRAL_MALL_SHARE_HOME_BUILD.equals(object.getKey())){
            // If the upcoming-build rows are not loaded yet, the flag makes the loaders scroll
            // again when they arrive. The call below still runs at once with the current
            // scrollPosition.
            if (!preBuildLoaded)
                pendingScroll = true;
            pagingListView.getListView().setSelection(scrollPosition);
        }
    }

}
