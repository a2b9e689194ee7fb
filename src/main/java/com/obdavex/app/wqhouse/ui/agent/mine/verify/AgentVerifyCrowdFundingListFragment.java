/*
 * Lists crowdfunding verification orders in a PagingNewListView, fetched page by page from the
 * settings API once the lazy fragment loads. Each reply pushes the card, order and activity totals
 * to a hosting AgentMyVerifyActivity. Tapping an order opens AgentCrowdFundingChannelActivity with
 * its pay number.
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
import com.obdavex.app.wqhouse.model.entity.MyVerifyCrowdFundingEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.ui.agent.crowdfunding.AgentCrowdFundingChannelActivity;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import java.util.List;

/**
 * 众筹列表
 */
public class AgentVerifyCrowdFundingListFragment extends LazyLoadFragment {

  private PagingNewListView pagingListView;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_paging_list_view, null);
    return view;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Found in the view from onCreateView; installing the listener here lets loadData's refresh
    // fetch the first page.
    pagingListView = (PagingNewListView) getView().findViewById(R.id.pagingListView);

    setupPagingList();
  }

  @Override protected void loadData() {
    refreshList();
  }

  private void setupPagingList() {
    //线上数据
    pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
      @Override public void onLoadPage(Paging paging, final PagingNewListView.LoadCallback loadCallback) {
        AppManager.getInstance().getSettings().getMyVerifyCrowdFundingList(paging, new ApiCallback<MyVerifyCrowdFundingEntityWrapper>() {
          @Override
          public void onResponse(MyVerifyCrowdFundingEntityWrapper response) {
            // Skipped when the fragment is no longer attached to an AgentMyVerifyActivity. Index 2
            // stores actCount there, but the activity has only two tab views, so updateTabTitle
            // leaves that count off screen.
            if (getActivity() != null && getActivity() instanceof AgentMyVerifyActivity) {
              AgentMyVerifyActivity myActivity = ((AgentMyVerifyActivity) getActivity());
              myActivity.setTabCount(response.getData().getCardtotal(), 0);
              myActivity.setTabCount(response.getData().getOrdertotal(), 1);
              myActivity.setTabCount(response.getData().getActtotal(), 2);
            }
            // Stays null when reading the orders throws, and null is then handed to the list as
            // the page.
            List<MyVerifyCrowdFundingEntityWrapper.MyVerifyCrowdFundingEntity.OrderListsBean>
                orderLists = null;
            try {
              orderLists = response.getData().getOrderLists();
            } catch (Exception e) {

            }
            loadCallback.onLoadSuccess(orderLists);
          }

          @Override
          public void onErrorResponse(String errorCode, String error) {
            // The failure goes to the list first, then the message is shown as a toast.
            loadCallback.onLoadFail(error);
            ToastUtils.show(error);
          }
        }, getSelfActivity());
      }

      // Items are OrderListsBean; the click handler casts getItem's result to that type.
      @Override public BaseAdapter createAdapter(List dataSet) {
        return new CrowdFundingListAdapter(dataSet);
      }
    });

    pagingListView.setOnItemClickListener(new PagingNewListView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps for which UrlUtils.isFastClick returns true are ignored.
        if (UrlUtils.isFastClick()) return;
        MyVerifyCrowdFundingEntityWrapper.MyVerifyCrowdFundingEntity.OrderListsBean orderBean =
            (MyVerifyCrowdFundingEntityWrapper.MyVerifyCrowdFundingEntity.OrderListsBean) parent
                .getAdapter()
                .getItem(position);
        // Only the pay number is passed on; no click event is logged for this list, unlike the
        // card and order lists.
        AgentCrowdFundingChannelActivity.start(getSelfActivity(), orderBean.getPay_no(),false);
      }
    });
  }

  private void refreshList() {
    pagingListView.refresh();
  }
}
