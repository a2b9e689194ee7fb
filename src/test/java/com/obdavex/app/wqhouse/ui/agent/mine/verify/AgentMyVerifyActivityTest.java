/*
 * Tests AgentMyVerifyActivity's two paged lists, cards on page 0 and orders on page 1, against the
 * server's seeded records, which the tests edit in place before the screen loads. page and list
 * fetch a page's fragment view by index from the fragment manager. rows counts list entries
 * without the footer, and pagesAsked reads the page field of each recorded call so paging can be
 * checked. tapRow clicks a row and builds whatever it started through follow, so every screen
 * under test is created from a real intent.
 */
package com.obdavex.app.wqhouse.ui.agent.mine.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.server.BackendServer;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.mine.refund.AgentRefundProgressActivity;
import com.obdavex.app.wqhouse.ui.agent.order.AgentOrderCheckActivity;
import com.obdavex.app.wqhouse.ui.agent.promotion.AgentPromotionCheckActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentMyVerifyActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Logs the seeded agent in with its record as the server keeps it. */
    private void logInAgent() {
        String agent = backend.server().records("users").getJSONObject(0).toJSONString();
        // Feature.SupportNonPublicField lets fastjson fill LoginEntity's non-public fields
        // straight from the server record's keys.
        UserSession.getInstance().setLoginEntity(JSON.parseObject(agent, LoginEntityWrapper.LoginEntity.class, Feature.SupportNonPublicField));
    }

    private Activity follow(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String tabTitle(Activity verify, int index) {
        View tab = ((SmartTabLayout) verify.findViewById(R.id.tabs)).getTabAt(index);
        return ((TextView) tab.findViewById(R.id.txtTabName)).getText().toString();
    }

    /** The view of the given page of the screen's ViewPager (0 cards, 1 orders). */
    private static View page(Activity verify, int index) {
        // Relies on the fragment manager listing the pager's fragments in page order, so index 1
        // is the order list.
        return ((AgentMyVerifyActivity) verify).getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static ListView list(Activity verify, int index) {
        return (ListView) page(verify, index).findViewById(R.id.pagingList);
    }

    private static int rows(ListView list) {
        // The adapter also counts footer views, so ten list entries plus one footer reports 11
        // from getCount and 10 rows here.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Taps the row at the given position a second after the last tap and returns the screen it opened. */
    private Activity tapRow(Activity verify, ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The child index is the position minus the first visible position, because a ListView
        // holds child views only for visible rows.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        return follow(verify);
    }

    private static String text(Activity target) {
        return ((TextView) target.findViewById(R.id.txtContent)).getText().toString();
    }

    private List<String> pagesAsked(String call) {
        List<String> pages = new ArrayList<>();
        for (BackendServer.Call c : backend.server().calls()) {
            if (call.equals(c.path)) {
                // Collects the page field of every matching call in request order, e.g. [1, 2]
                // after two card loads.
                pages.add(c.fields.get("page"));
            }
        }
        return pages;
    }

    @Test
    public void theCardTabListsTheCardsPageByPageWithTheTotalsInTheTitlesAndARowOpensItsCheck() {
        logInAgent();
        // Adds nine cards for user 1, i from 4 to 12; i = 12 gives card_box_id "70" + 22 = 7022,
        // code C12 and use_time day 12 % 9 + 1 = 4.
        for (int i = 4; i <= 12; i++) {
            backend.server().records("cards").add(new JSONObject().fluentPut("user_id", "1")
                    .fluentPut("card_box_id", "70" + (10 + i)).fluentPut("card_code", "C" + i)
                    .fluentPut("use_time", "2020-03-0" + (i % 9 + 1) + " 10:00:00").fluentPut("title", "卡券" + i));
        }
        // Opened the way the agent opens it: the Mine tab's "my verifications".
        Activity home = Robolectric.buildActivity(AgentHomeActivity.class).setup().get();
        home.findViewById(R.id.txtVerify).performClick();
        Activity verify = follow(home);
        assertTrue(verify instanceof AgentMyVerifyActivity);

        ListView cards = list(verify, 0);
        // The first page fills ten rows, while the tab title carries the total the server
        // reported.
        assertTrue(TestBackend.idleUntil(() -> rows(cards) == 10));
        assertEquals("卡券核销(12)", tabTitle(verify, 0));
        assertEquals("诚意金核销(2)", tabTitle(verify, 1));
        assertEquals("券号：283746501928", ((TextView) cards.getChildAt(0).findViewById(R.id.txtOrderNo)).getText().toString());

        // Selecting the tenth row scrolls to the end of the list, which makes it request page 2
        // and grow to 12 rows; the order list has still not been requested.
        cards.setSelection(9);
        assertTrue(TestBackend.idleUntil(() -> rows(cards) == 12));
        assertEquals("[1, 2]", pagesAsked("getMyVerifyCardList").toString());
        assertEquals("[]", pagesAsked("getMyVerifyOrderList").toString());

        // Row 11 is the card built with i = 12, so its check screen shows box 7022 and code C12.
        Activity check = tapRow(verify, cards, 11);
        assertTrue(check instanceof AgentPromotionCheckActivity);
        assertEquals("卡券：7022\n券号：C12", text(check));
    }

    @Test
    public void anOrderRefundingWithTypeTwoFourOrFiveOpensTheRefundProgressAndAnyOtherTheOrderCheck() throws Exception {
        logInAgent();
        JSONObject order201 = backend.server().records("orders").getJSONObject(0);
        // Orders 0 and 2 are both refunding with status 4 but with types 1 and 5; only type 5 is
        // among two, four or five, so order 203 opens the refund progress and order 201 the order
        // check.
        order201.fluentPut("refund_status", "4").fluentPut("refund_type", "1");
        backend.server().records("orders").getJSONObject(2).fluentPut("refund_status", "4").fluentPut("refund_type", "5");
        Activity verify = Robolectric.buildActivity(AgentMyVerifyActivity.class).setup().get();
        ((ViewPager) verify.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView orders = list(verify, 1);
        assertTrue(TestBackend.idleUntil(() -> rows(orders) == 2));
        assertEquals("订单号：P201", ((TextView) orders.getChildAt(0).findViewById(R.id.txtOrderNo)).getText().toString());

        // Row 1 is order 203, the one given refund type 5.
        Activity progress = tapRow(verify, orders, 1);
        assertTrue(progress instanceof AgentRefundProgressActivity);
        assertEquals("订单：203\n退款状态：4\n退款类型：5", text(progress));

        Activity check = tapRow(verify, orders, 0);
        assertTrue(check instanceof AgentOrderCheckActivity);
        assertTrue(TestBackend.idleUntil(() -> text(check).startsWith("订单号：P201\n房源：滨江花园 3栋1单元1201")));
        // Opening the check of order 201 records its id in UserSession's refund map.
        assertEquals("201", UserSession.getInstance().getRefundMap().get("orderId"));
        // After a restart the saved refund state is read back.
        Field session = UserSession.class.getDeclaredField("instance");
        session.setAccessible(true);
        // Nulling the private static instance by reflection makes getInstance build a fresh
        // session, which must read the refund map back from where it was saved rather than from
        // memory.
        session.set(null, null);
        assertEquals("201", UserSession.getInstance().getRefundMap().get("orderId"));
    }

    @Test
    public void aRefusedListShowsTheServersMessageAndTheRetryTextAndAnEmptyOneTheEmptyView() {
        // Nobody logged in: the server refuses the list.
        Activity verify = Robolectric.buildActivity(AgentMyVerifyActivity.class).setup().get();
        // Without a logged-in user the server refuses the request; its message arrives as a toast,
        // and the paging state view offers a retry.
        assertTrue(TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        TextView state = (TextView) page(verify, 0).findViewById(R.id.pagingState);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("加载失败，点击重试", state.getText().toString());

        // The second seeded user has no cards: the list answers empty.
        String user = backend.server().records("users").getJSONObject(1).toJSONString();
        // The second seeded user has no cards, so a fresh screen for that user must show the empty
        // state instead of the retry text.
        UserSession.getInstance().setLoginEntity(JSON.parseObject(user, LoginEntityWrapper.LoginEntity.class, Feature.SupportNonPublicField));
        Activity empty = Robolectric.buildActivity(AgentMyVerifyActivity.class).setup().get();
        TextView emptyState = (TextView) page(empty, 0).findViewById(R.id.pagingState);
        assertTrue(TestBackend.idleUntil(() -> emptyState.getVisibility() == View.VISIBLE));
        assertEquals("暂无数据", emptyState.getText().toString());
    }
}
