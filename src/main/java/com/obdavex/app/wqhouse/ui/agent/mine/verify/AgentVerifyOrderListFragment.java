/*
 * Lists the agent's verified earnest-money orders in a PagingNewListView fed page by page from the
 * settings API. Each reply updates the card and order counts on the hosting AgentMyVerifyActivity
 * tabs. Tapping an order saves its refund state to UserSession, then opens either the refund
 * progress screen or the order check screen depending on refund status and type, and logs click
 * event C_1.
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
import com.obdavex.app.wqhouse.model.entity.MyVerifyOrderEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.ui.agent.mine.refund.AgentRefundProgressActivity;
import com.obdavex.app.wqhouse.ui.agent.order.AgentOrderCheckActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.UserOperateActionEntity;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import java.util.List;

/**
 * 订单列表
 */
public class AgentVerifyOrderListFragment extends LazyLoadFragment {

  private PagingNewListView pagingListView;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_paging_list_view, null);
    return view;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The listener is installed right after the view lookup, before loadData's refresh needs it.
    pagingListView = (PagingNewListView) getView().findViewById(R.id.pagingListView);

    setupPagingList();
  }

  @Override protected void loadData() {
    refreshList();
  }

  private void setupPagingList() {
    pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
      @Override public void onLoadPage(Paging paging, final PagingNewListView.LoadCallback loadCallback) {
        AppManager.getInstance().getSettings().getMyVerifyOrderList(paging, new ApiCallback<MyVerifyOrderEntityWrapper>() {
          @Override
          public void onResponse(MyVerifyOrderEntityWrapper response) {
            // Only updates tabs while attached to an AgentMyVerifyActivity; a reply after
            // detachment sees a null activity. Both counts are overwritten by this reply, as they
            // are by the card list's.
            if (getActivity() != null && getActivity() instanceof AgentMyVerifyActivity) {
              AgentMyVerifyActivity myActivity = ((AgentMyVerifyActivity) getActivity());
              myActivity.setTabCount(response.getData().getCardtotal(), 0);
              myActivity.setTabCount(response.getData().getOrdertotal(), 1);
            }
            // A throw while reading the list leaves orderLists null, and null is what reaches
            // onLoadSuccess.
            List<MyVerifyOrderEntityWrapper.MyVerifyOrderBean.OrderlistBean> orderLists = null;
            try {
              orderLists = response.getData().getOrderlist();
            } catch (Exception e) {

            }
            loadCallback.onLoadSuccess(orderLists);
          }

          @Override
          public void onErrorResponse(String errorCode, String error) {
            // Tells the list the load failed, then shows the error text as a toast.
            loadCallback.onLoadFail(error);
            ToastUtils.show(error);
          }
        }, getSelfActivity());
      }

      // Items are OrderlistBean, matching the cast in the click handler.
      @Override public BaseAdapter createAdapter(List dataSet) {
        return new OrderListAdapter(dataSet);
      }
    });

    pagingListView.setOnItemClickListener(new PagingNewListView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the tap when UrlUtils.isFastClick returns true.
        if (UrlUtils.isFastClick()) return;
        MyVerifyOrderEntityWrapper.MyVerifyOrderBean.OrderlistBean
            orderBean =
            (MyVerifyOrderEntityWrapper.MyVerifyOrderBean.OrderlistBean) parent.getAdapter()
                .getItem(position);

        String requestRefund = orderBean.getRefund_status();
        String refundType = orderBean.getRefund_type();
        // The refund status and type are stored in UserSession with the order id before either
        // screen starts, with an empty string as the last argument.
        UserSession.getInstance()
            .saveRefundMap(requestRefund, refundType, orderBean.getId(),"");

        // Only refund status "4" with refund type "2", "4" or "5" leads to the refund progress
        // screen; status "4" with type "3", or any other status, opens the order check screen.
        if ("4".equals(requestRefund)) {
          if ("2".equals(refundType) || "4".equals(refundType) || "5".equals(refundType)) {
            AgentRefundProgressActivity.start(getSelfActivity(), orderBean.getId());
          } else {
            AgentOrderCheckActivity.start(getSelfActivity(), orderBean.getId(),false);
          }
        } else {
          AgentOrderCheckActivity.start(getSelfActivity(), orderBean.getId(),false);
        }

        //添加页面事件
        UserOperateActionEntity.UserOperateActionBean bean =
            new UserOperateActionEntity.UserOperateActionBean();
        // Logged after navigation with the broker id, or an empty string when no one is logged in,
        // and no stay time.
        bean.setPage(ReportConfigs.PageAMVAgentMyVerify.PAGE_AMV_AGENT_MY_VERIFY);
        bean.setPage_action_code(ReportConfigs.PageAMVAgentMyVerify.EVENT_AMV_AGENT_MY_VERIFY_C_1);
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
