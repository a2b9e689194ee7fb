/*
 * Checks that the agent's crowdfunding verification list shows the logged-in agent's orders, and
 * that tapping a row starts the crowdfunding channel screen for that order. The data comes from
 * the fake server behind the TestBackend rule. The test logs in by copying the server's first user
 * record into UserSession, then adds the fragment to a bare FragmentActivity. It waits for the
 * paging list to load, checks the first row and clicks it.
 */
package com.obdavex.app.wqhouse.ui.agent.mine.verify;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.ui.agent.crowdfunding.AgentCrowdFundingChannelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentVerifyCrowdFundingListFragmentTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void hostedItListsTheAgentsCrowdfundingOrdersAndARowOpensItsCheck() {
        String agent = backend.server().records("users").getJSONObject(0).toJSONString();
        // The session is filled before the fragment is added, so any request the fragment makes
        // once it is attached runs as this agent. SupportNonPublicField lets fastjson fill fields
        // that have no public setter.
        UserSession.getInstance().setLoginEntity(JSON.parseObject(agent, LoginEntityWrapper.LoginEntity.class, Feature.SupportNonPublicField));
        // Nothing in the app hosts this list: a plain activity does.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AgentVerifyCrowdFundingListFragment fragment = new AgentVerifyCrowdFundingListFragment();
        // commitNow attaches the fragment synchronously, so getView is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.pagingList);
        // More than one child means at least one data row has been laid out besides the paging
        // footer.
        assertTrue(TestBackend.idleUntil(() -> list.getChildCount() > 1));
        // The adapter's count includes footer views, so subtracting them leaves the data rows:
        // exactly one order here.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("期号：8001", ((TextView) list.getChildAt(0).findViewById(R.id.txtActNo)).getText().toString());

        // Position 0 goes to the list's item-click listener as a tap on the first row would, and
        // the fragment then starts the next screen from the host activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AgentCrowdFundingChannelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CF8001", next.getStringExtra("payNo"));
    }
}
