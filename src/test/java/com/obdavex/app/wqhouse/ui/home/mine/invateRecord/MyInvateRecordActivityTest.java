/*
 * Logs in through ApiClient and reads the invited counts, then starts MyInvateRecordActivity with
 * them through its start helper from a plain host activity. The tests check the counts in the tab
 * titles, each tab's rows, the tab switch and the invite button. rows finds a tab's fragment by
 * its "index" argument and builds every adapter row, so rows off screen are read as well.
 */
package com.obdavex.app.wqhouse.ui.home.mine.invateRecord;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.data.cache.ApiClient;
import com.obdavex.app.wqhouse.model.entity.GetInvitedDataCountEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.ui.home.mine.invatePosterShare.InvatePosterShareActivity;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInvateRecordActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Logs in and reads the counts the broker dashboard hands to this screen. */
    private int[] loginAndReadCounts() {
        // A one-element array lets the anonymous callbacks store the result, since captured locals
        // must be effectively final; it stays null until the count response arrives.
        final int[][] counts = new int[1][];
        // The count request is made inside the login callback, so it runs only after login
        // succeeds; either error leaves counts null and the wait below fails.
        ApiClient.getInstance().passwordLogin("agent01", "agent123", "", new ApiCallback<LoginEntityWrapper>() {
            @Override
            public void onResponse(LoginEntityWrapper response) {
                ApiClient.getInstance().getInvitedDataCount(new ApiCallback<GetInvitedDataCountEntityWrapper>() {
                    @Override
                    public void onResponse(GetInvitedDataCountEntityWrapper response) {
                        // The first value ends up in txtRegisterNum and the second in
                        // txtInvateNum, as the test's 2 and 1 show.
                        counts[0] = new int[]{response.getData().getNo_open_wallet_num(), response.getData().getOpen_wallet_num()};
                    }

                    @Override
                    public void onErrorResponse(String code, String msg) {
                    }
                }, null);
            }

            @Override
            public void onErrorResponse(String code, String msg) {
            }
        }, null);
        assertTrue(TestBackend.idleUntil(() -> counts[0] != null));
        return counts[0];
    }

    /** The phones a tab's list shows, each with whether its row shows the wallet-open section. */
    private List<String> rows(Activity screen, String type) {
        List<String> rows = new ArrayList<>();
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Only the fragments whose "index" argument matches the type are read; the tests use
            // "1" and "4".
            if (!type.equals(fragment.getArguments().getString("index"))) {
                continue;
            }
            ListView list = ((PagingNewListView) fragment.getView().findViewById(R.id.pagingListView)).getListView();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // getView with a null convertView builds each row fresh, so every item is read
                // whatever the scroll; items without a txtPhone view are skipped.
                View row = adapter.getView(i, null, list);
                if (row.findViewById(R.id.txtPhone) != null) {
                    // Each entry is the masked phone and whether the row's viewInvate is VISIBLE.
                    rows.add(((TextView) row.findViewById(R.id.txtPhone)).getText() + " "
                            + (row.findViewById(R.id.viewInvate).getVisibility() == View.VISIBLE));
                }
            }
        }
        return rows;
    }

    @Test
    public void theTabsListTheInvitationsPerTypeWithTheCountsInTheTitles() {
        int[] counts = loginAndReadCounts();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyInvateRecordActivity.start(host, counts);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(MyInvateRecordActivity.class, intent).setup().get();
        // Waits until both tabs have loaded: two rows under "1" and one under "4"; the result is
        // not asserted, so the checks below report any shortfall.
        TestBackend.idleUntil(() -> rows(screen, "1").size() == 2 && rows(screen, "4").size() == 1);

        assertEquals("2", ((TextView) screen.findViewById(R.id.txtRegisterNum)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtInvateNum)).getText().toString());
        // Type "1" rows hide the wallet-open section and the type "4" row shows it.
        assertEquals("[137****0012 false, 158****0013 false]", rows(screen, "1").toString());
        assertEquals("[137****0011 true]", rows(screen, "4").toString());

        // viewSign turns the pager to page 1 and moves the underline from register to sign.
        screen.findViewById(R.id.viewSign).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewSignLine).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.viewRegisterLine).getVisibility());

        // The invite button opens the poster share screen.
        screen.findViewById(R.id.txtInvateBtn).performClick();
        assertEquals(InvatePosterShareActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
