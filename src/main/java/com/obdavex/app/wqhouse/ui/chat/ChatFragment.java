/*
 * Shows the chat screen for one peer, with the peer's avatar name as the title. Above the message
 * list, at most one card describes what the chat is about, chosen by the ChatUser's banner_type.
 * Card data comes either from process-wide static caches keyed by banner_param or from a settings
 * request. That request's callback object fills the cache and calls back into the matching update
 * method. Each update method shows its own card and hides the others, so the last data to arrive
 * decides which card is visible.
 */
package com.obdavex.app.wqhouse.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.entity.EventEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.PreBuildDetailEntityWrapper;
import com.obdavex.app.wqhouse.ui.building.PreBuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.building.PreBuildIMItem;
import com.obdavex.app.wqhouse.ui.crowdfunding.MyOrderCrowdFundingTabItem;
import com.obdavex.app.wqhouse.ui.event.EventListItem;
import com.obdavex.app.wqhouse.ui.house.HouseDetailActivity;
import com.obdavex.app.wqhouse.ui.house.HouseListItem;
import com.obdavex.app.wqhouse.ui.promotion.NewEventTeamDetailActivity;
import com.obdavex.app.wqhouse.ui.promotion.PromotionDetailActivity;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import java.util.HashMap;

public class ChatFragment extends BaseFragment {
    private NormalTitleBar titleBar;
    private HouseListItem houseListItem;
    private EventListItem activityListItem;
    private MyOrderCrowdFundingTabItem myOrderCrowdFundingTabItem;
    private PreBuildIMItem mPreBuildIMItem;
    private EaseChatMessageList msgList;
    ChatUser chatUser;
    /**
     * Static caches, one per card kind, keyed by banner_param and shared by every ChatFragment
     * instance. A card fetched once is shown from memory in later chats; the callback classes in
     * this package write to these maps.
     */
    static HashMap<String, HouseDetailEntityWrapper.HouseDetailEntity> houseInfos = new HashMap<>();
    static HashMap<String, EventEntityWrapper.EventEntity> activityInfos = new HashMap<>();
    private static HashMap<String, EventEntityWrapper.EventEntity> crowdFundingInfos = new HashMap<>();
    static HashMap<String, PreBuildDetailEntityWrapper.PreBuildDetailEntity> preBuildInfos = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_chat, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before requestOtherInfo, which hides them all, so this order has to
        // stay.
        titleBar = (NormalTitleBar) getView().findViewById(R.id.title_bar);
        houseListItem = (HouseListItem) getView().findViewById(R.id.houseListItem);
        activityListItem = (EventListItem) getView().findViewById(R.id.eventListItem);
        myOrderCrowdFundingTabItem = (MyOrderCrowdFundingTabItem) getView().findViewById(R.id.myOrderCrowdFundingTabItem);
        mPreBuildIMItem = (PreBuildIMItem) getView().findViewById(R.id.preBuildIMItem);
        msgList = (EaseChatMessageList) getView().findViewById(R.id.msgList);
        // onActivityCreated里参数解析和赋值动作
        chatUser = (ChatUser) getArguments().getSerializable("chatUser");
        titleBar.setTitle(chatUser.getAvatarName());
        requestOtherInfo();
    }

    /**
     * banner_type "1" is a house, "2" and "3" an event, "4" a pre-build; banner_param is its id. A
     * card already fetched is shown from the cache.
     */
    private void requestOtherInfo() {
        // All four cards start hidden, so an empty banner_param or an unknown banner_type leaves
        // none of them shown.
        houseListItem.setVisibility(View.GONE);
        activityListItem.setVisibility(View.GONE);
        myOrderCrowdFundingTabItem.setVisibility(View.GONE);
        mPreBuildIMItem.setVisibility(View.GONE);
        if (chatUser != null) {
            String id = chatUser.getBanner_param();
            if (TextUtils.isEmpty(id)) {
                return;
            }
            String type = chatUser.getBanner_type();
            if ("1".equals(type)) {
                if (houseInfos.containsKey(id)) {
                    updateHouseInfo(houseInfos.get(id));
                } else {
                    // On a cache miss, the request runs with a HouseInfoCallback that caches the
                    // result and then calls updateHouseInfo. For example, id "42" fetched once is
                    // later read from houseInfos without a new request.
                    AppManager.getInstance().getSettings().getHouseDetail("1", id, new HouseInfoCallback(this), getActivity());
                }
            } else if ("2".equals(type) || "3".equals(type)) {
                if (activityInfos.containsKey(id)) {
                    updateActivityInfo(activityInfos.get(id), chatUser);
                } else {
                    AppManager.getInstance().getSettings().getActivityBannerInfo(id, new ActivityInfoCallback(this), getActivity());
                }
            } else if ("4".equals(type)) {
                if (preBuildInfos.containsKey(id)) {
                    updatePreBuildInfo(preBuildInfos.get(id));
                } else {
                    AppManager.getInstance().getSettings().getPreBuildDetail(id, new PreBuildInfoCallback(this), getActivity());
                }
            }
        }
    }

    /**
     * Shows only the house card; the listener captures this entity, and each call replaces the
     * previous listener.
     */
    final void updateHouseInfo(final HouseDetailEntityWrapper.HouseDetailEntity houseDetailEntity) {
        houseListItem.setVisibility(View.VISIBLE);
        activityListItem.setVisibility(View.GONE);
        myOrderCrowdFundingTabItem.setVisibility(View.GONE);
        mPreBuildIMItem.setVisibility(View.GONE);
        houseListItem.setData(houseDetailEntity);
        houseListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseDetailActivity.start(ChatFragment.this.getActivity(), houseDetailEntity.getId());
            }
        });
    }

    /**
     * The target screen is decided at tap time from the chatUser passed in. banner_type "2" opens
     * the promotion detail and "3" the team event detail, both using banner_param as the id; any
     * other type does nothing.
     */
    final void updateActivityInfo(final EventEntityWrapper.EventEntity eventEntity, final ChatUser chatUser) {
        houseListItem.setVisibility(View.GONE);
        myOrderCrowdFundingTabItem.setVisibility(View.GONE);
        mPreBuildIMItem.setVisibility(View.GONE);
        activityListItem.setVisibility(View.VISIBLE);
        activityListItem.setData(eventEntity);
        activityListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(chatUser.getBanner_type())) {
                    PromotionDetailActivity.start(chatUser.getBanner_param(), ChatFragment.this.getActivity());
                } else if ("3".equals(chatUser.getBanner_type())) {
                    NewEventTeamDetailActivity.start(ChatFragment.this.getActivity(), chatUser.getBanner_param());
                }
            }
        });
    }

    final void updatePreBuildInfo(final PreBuildDetailEntityWrapper.PreBuildDetailEntity preBuildDetailEntity) {
        houseListItem.setVisibility(View.GONE);
        activityListItem.setVisibility(View.GONE);
        myOrderCrowdFundingTabItem.setVisibility(View.GONE);
        mPreBuildIMItem.setVisibility(View.VISIBLE);
        mPreBuildIMItem.setData(preBuildDetailEntity);
        mPreBuildIMItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" converts the id to a String for the detail screen.
                PreBuildDetailActivityV2.start(ChatFragment.this.getActivity(),preBuildDetailEntity.getId()+"");
            }
        });
    }
}
