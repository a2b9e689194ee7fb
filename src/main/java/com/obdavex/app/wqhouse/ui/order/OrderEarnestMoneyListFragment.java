/*
 * Lists the user's earnest-money orders in a PagingNewListView. The view asks the paging listener
 * for each page, and the listener calls getMyOrderList. On success the listener passes the order
 * total to the host MyOrderActivity's setTabCount and hands the page's items back through the load
 * callback. The paging view builds rows through createAdapter. The first load happens in loadData,
 * and refresh lets the host reload later. A tap on an order opens OrderDetailActivity with that
 * order's id.
 */
package com.obdavex.app.wqhouse.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdavex.app.wqhouse.LazyLoadFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.MyOrderListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.List;

/**
 * The user's earnest-money orders, paged, newest first; the total goes to MyOrderActivity's tab
 * title and a tap opens the order's detail.
 */
public class OrderEarnestMoneyListFragment extends LazyLoadFragment {
    /**
     * Assigned in onActivityCreated and null before that, which is why refresh checks it.
     */
    private PagingNewListView pagingListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the view; the list is looked up and wired once the activity exists, in
        // onActivityCreated.
        return inflater.inflate(R.layout.view_paging_list_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pagingListView = (PagingNewListView) getView().findViewById(R.id.pagingListView);
        // Lets the list display its empty state when a load returns no orders.
        pagingListView.setShowEmpty(true);
        pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
            @Override
            public void onLoadPage(Paging paging, final PagingNewListView.LoadCallback callback) {
                // The Paging object from the list is passed through unchanged, so the paging view
                // alone decides which page is requested.
                AppManager.getInstance().getSettings().getMyOrderList(paging, new ApiCallback<MyOrderListEntityWrapper>() {
                    @Override
                    public void onResponse(MyOrderListEntityWrapper response) {
                        // The total is reported only when the host is a MyOrderActivity; under any
                        // other host this step is skipped and the list still loads.
                        if (getActivity() instanceof MyOrderActivity) {
                            ((MyOrderActivity) getActivity()).setTabCount(response.getData().getTotal(), 0);
                        }
                        // Passes this page's orders to the paging view, which supplies the list
                        // that createAdapter receives.
                        callback.onLoadSuccess(response.getData().getList());
                    }

                    @Override
                    public void onErrorResponse(String code, String msg) {
                        // The server message goes to the paging view instead of a toast.
                        callback.onLoadFail(msg);
                    }
                }, getSelfActivity());
            }

            @Override
            public BaseAdapter createAdapter(List data) {
                return new OrderAdapter(data);
            }
        });
        pagingListView.setOnItemClickListener(new PagingNewListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the AdapterView rather than indexing the data; only
                // OrderBean rows open a detail, and any other item is ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof MyOrderListEntityWrapper.OrderBean) {
                    OrderDetailActivity.start(getSelfActivity(), ((MyOrderListEntityWrapper.OrderBean) item).getId());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load is simply a refresh of the paging view.
        pagingListView.refresh();
    }

    /**
     * Does nothing if called before onActivityCreated has found the list.
     */
    public void refresh() {
        if (pagingListView != null) {
            pagingListView.refresh();
        }
    }

    /**
     * Keeps the list it is given, so the count and rows follow that list.
     */
    private static class OrderAdapter extends BaseAdapter {
        private final List<MyOrderListEntityWrapper.OrderBean> list;

        OrderAdapter(List<MyOrderListEntityWrapper.OrderBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new one is inflated only when none is passed in, and every
            // field below is rewritten so no old text remains.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_my_order, null);
            }
            MyOrderListEntityWrapper.OrderBean order = list.get(position);
            // Building name and house title are joined by one space.
            ViewUtils.setText((TextView) convertView.findViewById(R.id.txtTitle),
                    order.getHouse().getBuilding_name() + " " + order.getHouse().getHouseTilte());
            // The amount is parsed and reformatted, then labelled 诚意金 and suffixed 元.
            ViewUtils.setText((TextView) convertView.findViewById(R.id.txtAmount),
                    "诚意金：" + MoneyUtils.format(MoneyUtils.parse(order.getAmount())) + "元");
            ViewUtils.setText((TextView) convertView.findViewById(R.id.txtState), stateText(order.getStatus()));
            ViewUtils.setText((TextView) convertView.findViewById(R.id.txtTime), order.getCreate_time());
            return convertView;
        }

        /** Status 2 waits for payment, 1 is paid, 3 is closed. */
        private static String stateText(String status) {
            // Any status other than "2" or "1", null included, is shown as closed.
            if ("2".equals(status)) {
                return "待支付";
            } else if ("1".equals(status)) {
                return "已支付";
            }
            return "已关闭";
        }
    }
}
