/*
 * Tests the live-room list screen for an agent logged in as agent01, against the server that
 * TestBackend runs. The list loads three broadcasts: a tap on an ended one shows a toast and stays
 * on the list, while a tap on a live or upcoming one opens LiveOnActivity for its room. The second
 * test aims the base URL at a failing path during opening, restores it, and checks that a tap
 * first brings up a retry dialog and a getTIMUserSig request before it enters. open sets the list
 * and grid fields that the other helpers use, so it must run first.
 */
package com.obdavex.app.wqhouse.live.demo.liveon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.model.entity.VideoLiveActListEntityWrapper;
import com.obdavex.app.wqhouse.server.BackendServer;
import com.obdavex.app.wqhouse.ui.widget.pagingGridView.PagingGridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRomeListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private LiveRomeListActivity list;
    private GridView grid;

    @Before
    public void logIn() {
        // TestBackend's before step runs ahead of this, so each test logs in on freshly reset
        // state.
        TestBackend.logIn("agent01", "agent123");
    }

    private void open() {
        list = Robolectric.buildActivity(LiveRomeListActivity.class).setup().get();
        // The adapter and item clicks belong to the grid inside PagingGridView.
        grid = ((PagingGridView) list.findViewById(R.id.pagingGridView)).getGridView();
    }

    private int signatureCalls() {
        int n = 0;
        for (BackendServer.Call call : backend.server().calls()) {
            n += "getTIMUserSig".equals(call.path) ? 1 : 0;
        }
        return n;
    }

    private boolean shown() {
        // The paging view becomes visible once a load ends, even a failed one, as the second test
        // relies on.
        return list.findViewById(R.id.pagingGridView).getVisibility() == View.VISIBLE;
    }

    /** Taps the row showing the given title, after the double-tap guard's time has passed. */
    private void tap(String title) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter to read its title; the position doubles as
            // the item id.
            View row = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                grid.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String enteredRoom() {
        // null means the tap started nothing, which callers treat as staying on the list.
        Intent next = shadowOf(list).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(LiveOnActivity.class.getName(), next.getComponent().getClassName());
        LiveOnActivity room = Robolectric.buildActivity(LiveOnActivity.class, next).setup().get();
        TextView content = (TextView) room.findViewById(R.id.txtContent);
        // Content text starting with 直播间 is the sign that the room has loaded. The wait's result
        // is ignored, and the next line asserts with the text as its message.
        TestBackend.idleUntil(() -> content.getText().toString().startsWith("直播间"));
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("直播间"));
        // The room id is read from the tapped item carried in the liveAct extra.
        return ((VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean) next.getSerializableExtra("liveAct")).getRoom_id();
    }

    @Test
    public void listShowsTheActivitiesAndATapAfterTheLiveLoginEntersItsRoomButAnEndedOneStays() {
        open();
        // Both must hold: three items in the adapter and the grid visible.
        assertTrue(TestBackend.idleUntil(() -> grid.getAdapter().getCount() == 3 && shown()));
        View live = grid.getAdapter().getView(0, null, grid);
        assertEquals("滨江花园直播看房", ((TextView) live.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("直播中", ((TextView) live.findViewById(R.id.txtState)).getText().toString());

        tap("云山雅苑样板间讲解");
        // An ended broadcast only shows a toast, and nothing is started.
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        tap("滨江花园直播看房");
        assertEquals("9001", enteredRoom());
    }

    @Test
    public void aFailedSignatureStillShowsTheListAndATapRetriesTheLiveLoginBeforeEntering() {
        String base = AppConfig.smartshopBaseUrl;
        // Appending /down makes the requests fail while the screen opens. The list still becomes
        // visible, with the 数据解析失败 toast.
        AppConfig.smartshopBaseUrl = base + "/down";
        open();
        assertTrue(TestBackend.idleUntil(this::shown));
        assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
        AppConfig.smartshopBaseUrl = base;
        ((PagingGridView) list.findViewById(R.id.pagingGridView)).refresh();
        assertTrue(TestBackend.idleUntil(() -> grid.getAdapter().getCount() == 3));

        tap("滨江花园直播看房");
        // Without a completed live login, the tap shows a retry dialog instead of entering.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        // The first getTIMUserSig entry in the log comes after the tap, before any button is
        // pressed.
        assertTrue(TestBackend.idleUntil(() -> signatureCalls() == 1));
        retry.findViewById(R.id.confirmDialogRight).performClick();
        // the signature's answer and the live login that follows it show nothing new: give them time
        long until = System.currentTimeMillis() + 1500;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > until);

        tap("南沙湾一号开盘预告");
        // An upcoming broadcast shows the 直播未开始 toast yet still enters its room, unlike the ended
        // one.
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        assertEquals("9002", enteredRoom());
    }
}
