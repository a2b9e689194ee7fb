/*
 * Robolectric test of the order list for the second seeded user. It waits for the tab title to
 * show a count of 3 and checks that the list holds three items besides its header and footer
 * views. It opens the first item through started(). It then creates a fourth order through
 * ApiClient and posts ORDER_CHANGE, which should make the list reload with the new count.
 */
package com.obdavex.app.wqhouse.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.data.cache.ApiClient;
import com.obdavex.app.wqhouse.model.entity.CreateOrderEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void myOrdersListsTheOrdersWithTheirCountAndOpensOne() {
        TestBackend.logIn("lina", "lina123");
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        TextView tab = orders.findViewById(R.id.txtTabName);
        assertTrue(TestBackend.idleUntil(() -> "诚意金(3)".equals(tab.getText().toString())));
        ListView list = ((PagingNewListView) orders.findViewById(R.id.pagingListView)).getListView();
        // Adapter positions include the header views, so the first order sits at position
        // getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        assertEquals(3, list.getAdapter().getCount() - first - list.getFooterViewsCount());

        list.performItemClick(null, first, 0);
        Intent detail = CreateOrderNewActivityTest.started(orders, OrderDetailActivity.class);
        // The first listed order is expected to be "203".
        assertEquals("203", detail.getStringExtra("order_id"));

        // A new order, announced as the order screens announce it, shows at once.
        ApiClient.getInstance().createOrder("李娜", "13900139000", 1, "440104199002023456", "104", "", new ApiCallback<CreateOrderEntityWrapper>() {
            @Override
            public void onResponse(CreateOrderEntityWrapper response) {
            }

            @Override
            public void onErrorResponse(String code, String msg) {
            }
        }, null);
        // The order is created directly through the API client, and the test waits until the
        // server holds four orders so that the reload triggered below sees the new one.
        assertTrue(TestBackend.idleUntil(() -> backend.server().records("orders").size() == 4));
        // The list refreshes on this event key; creating the order alone does not change the
        // count.
        EventBus.getDefault().post(new EventBusObject("ORDER_CHANGE"));
        assertTrue(TestBackend.idleUntil(() -> "诚意金(4)".equals(tab.getText().toString())));
    }
}
