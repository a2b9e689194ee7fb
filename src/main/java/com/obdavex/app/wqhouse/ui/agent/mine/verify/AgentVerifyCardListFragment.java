/*
 * Shows the agent's verified cards in a PagingNewListView that loads pages lazily from the
 * settings API. Each loaded page also reports the card and order totals to the hosting
 * AgentMyVerifyActivity for its tab titles. Tapping a card opens AgentPromotionCheckActivity and
 * logs a click event.
 */
package com.obdavex.app.wqhouse.ui.agent.mine.verify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obdavex.app.wqhouse.LazyLoadFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.MyVerifyCardEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.ui.agent.promotion.AgentPromotionCheckActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.UserOperateActionEntity;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import java.util.List;

/**
 * 卡券列表
 */
public class AgentVerifyCardListFragment extends LazyLoadFragment {

  private PagingNewListView pagingListView;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_paging_list_view, null);
    return view;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The view returned by onCreateView is available here, so the list can be found and its
    // listeners wired.
    pagingListView = (PagingNewListView) getView().findViewById(R.id.pagingListView);

    setupPagingList();
  }

  @Override protected void loadData() {
    // Refreshes the list through the listener installed in setupPagingList, so it relies on
    // onActivityCreated having run first.
    refreshList();
  }

  private void setupPagingList() {
    pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
      // Called by the list for each page to fetch; each API reply ends in either onLoadSuccess or
      // onLoadFail on loadCallback.
      @Override public void onLoadPage(Paging paging, final PagingNewListView.LoadCallback loadCallback) {
        AppManager.getInstance().getSettings().getMyVerifyCardList(paging, new ApiCallback<MyVerifyCardEntityWrapper>() {
          @Override
          public void onResponse(MyVerifyCardEntityWrapper response) {
            // The reply can arrive after the fragment has left its activity, when getActivity is
            // null; the instanceof check also limits the update to this screen. Both tab counts
            // come from this reply, so whichever list loaded last sets them.
            if (getActivity() != null && getActivity() instanceof AgentMyVerifyActivity) {
              AgentMyVerifyActivity myActivity = ((AgentMyVerifyActivity) getActivity());
              myActivity.setTabCount(response.getData().getCardtotal(), 0);
              myActivity.setTabCount(response.getData().getOrdertotal(), 1);
            }
            // If reading the card list throws, cards stays null and that null is passed on as the
            // page data.
            List<MyVerifyCardEntityWrapper.MyVerifyCardBean.CardlistBean> cards = null;
            try {
              cards = response.getData().getCardlist();
            } catch (Exception e) {

            }
            loadCallback.onLoadSuccess(cards);
          }

          @Override
          public void onErrorResponse(String errorCode, String error) {
            // Reports the failure to the list, then shows the server's message as a toast.
            loadCallback.onLoadFail(error);
            ToastUtils.show(error);
          }
        }, getSelfActivity());
      }

      // The list items are CardlistBean, which the click handler below relies on when it casts
      // getItem's result.
      @Override public BaseAdapter createAdapter(List dataSet) {
        return new CardListAdapter(dataSet);
      }
    });

    pagingListView.setOnItemClickListener(new PagingNewListView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the tap when UrlUtils.isFastClick returns true.
        if (UrlUtils.isFastClick()) return;
        MyVerifyCardEntityWrapper.MyVerifyCardBean.CardlistBean card =
            (MyVerifyCardEntityWrapper.MyVerifyCardBean.CardlistBean) parent.getAdapter()
                .getItem(position);

        // Opens the check screen with the card's box id and code, then logs click event C_0 for
        // this page with the broker id, or an empty string when no one is logged in, and no stay
        // time.
        AgentPromotionCheckActivity.start(getSelfActivity(), card.getCard_box_id(), card.getCard_code(),false);
        //添加页面事件
        UserOperateActionEntity.UserOperateActionBean bean =
            new UserOperateActionEntity.UserOperateActionBean();
        bean.setPage(ReportConfigs.PageAMVAgentMyVerify.PAGE_AMV_AGENT_MY_VERIFY);
        bean.setPage_action_code(ReportConfigs.PageAMVAgentMyVerify.EVENT_AMV_AGENT_MY_VERIFY_C_0);
        bean.setBroker_user_id(UserSession.getInstance().getLoginEntity() != null
            ? UserSession.getInstance().getLoginEntity().getId() : "");
        ReportRecordHelper.getInstance().addEvent(bean);
      }
    });
  }

  private void refreshList() {
    pagingListView.refresh();
  }
}
