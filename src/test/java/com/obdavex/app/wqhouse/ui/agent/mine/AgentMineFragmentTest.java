/*
 * Tests the Mine tab inside AgentHomeActivity against the server held by the TestBackend rule. The
 * tab shows the agent, and its entries open their screens. Scanning is gated first by login and
 * then by a permission dialog, and ends in an order check built from a decoded QR picture. Invite
 * sharing and the exam entry depend on server answers. A saved video room can be rejoined only
 * within a time limit, and queued events are posted when the tab pauses. nextStarted and
 * startedClass consume intents from the activity's shadow queue, so each call sees the next start;
 * AgentSettingActivityTest reuses them.
 */
package com.obdavex.app.wqhouse.ui.agent.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dtr.zxing.activity.CaptureActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.live.demo.LiveVideoRoomActivity;
import com.obdavex.app.wqhouse.live.demo.liveon.LiveRomeListActivity;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.LiveParamEntity;
import com.obdavex.app.wqhouse.ui.agent.AgentNormalWebActivity;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.mine.verify.AgentMyVerifyActivity;
import com.obdavex.app.wqhouse.ui.agent.order.AgentOrderCheckActivity;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;
import com.obdavex.app.wqhouse.ui.share.ShareUtilActivity;
import com.obdavex.app.wqhouse.util.qrcode.QrContentBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentMineFragmentTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Holds the QR picture that the scan test writes; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The next activity the given one started, passing over permission requests. */
    public static Intent nextStarted(Activity from) {
        Intent next;
        do {
            // An intent without a component is dropped and the next one read; the loop ends at the
            // first intent with a component, or at null when the queue is empty.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    public static String startedClass(Activity from) {
        Intent next = nextStarted(from);
        // null means no further screen was started, which tests use to assert that a tap opened
        // nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void grant(String... permissions) {
        // Permissions are granted on the application shadow, so checks made by any activity find
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static AgentHomeActivity home() {
        // setup() drives the activity through create, start and resume, so the tab has bound the
        // session's agent before the test inspects it.
        return Robolectric.buildActivity(AgentHomeActivity.class).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void tabShowsTheAgentAndEachEntryOpensItsScreen() {
        TestBackend.logIn("agent01", "agent123");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AgentHomeActivity home = home();

        assertEquals("张伟", ((TextView) home.findViewById(R.id.txtAgentName)).getText().toString());
        // Parallel arrays: tapping entries[i] must start screens[i], and both the detail text and
        // the avatar lead to AgentMyDetailActivity.
        int[] entries = {R.id.txtMyDetail, R.id.ivAgentHeader, R.id.txtSetting, R.id.txtVerify, R.id.txtLiveOn};
        Class<?>[] screens = {AgentMyDetailActivity.class, AgentMyDetailActivity.class, AgentSettingActivity.class,
                AgentMyVerifyActivity.class, LiveRomeListActivity.class};
        // Each startedClass call takes that tap's intent off the queue, so the next iteration sees
        // only its own tap's start.
        for (int i = 0; i < entries.length; i++) {
            tap(home, entries[i]);
            assertEquals(screens[i].getName(), startedClass(home));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAsksForLoginThenPermissionAndHandsTheDecodedTextToQrContentBuilder() throws Exception {
        AgentHomeActivity home = home();
        tap(home, R.id.ivScan);
        // Logged out, the scan tap shows a toast and opens the login screen; the null checks that
        // follow prove it started nothing else and showed no dialog.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(AgentLoginActivity.class.getName(), startedClass(home));
        assertNull(startedClass(home));
        assertNull(ShadowDialog.getLatestDialog());

        TestBackend.logIn("agent01", "agent123");
        tap(home, R.id.ivScan);
        // Logged in, the same tap shows a rationale dialog first and starts nothing until its
        // right-hand button is confirmed.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertNull(startedClass(home));
        rationale.findViewById(R.id.confirmDialogRight).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        grant(request.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // requested permission, so the activity goes on to open the scanner.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Intent scan = nextStarted(home);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner stand-in reads the picture named by its setting: the QR code of an order.
        File picture = folder.newFile("order.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture holds the QR code that QrContentBuilder builds for order 2001, so the
            // decoded text must lead back to that id.
            com.dtr.zxing.activity.QrCodeEncoder.encode(QrContentBuilder.build("2001", "")).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("dtr.zxing.capture.file", picture.getPath());
        try {
            Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
            // The capture screen finishes during setup once it has read the picture; its result
            // code and intent are then delivered to home by hand through receiveResult.
            assertTrue(capture.isFinishing());
            shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        } finally {
            // Clearing the property in finally keeps the picture path from leaking into later
            // tests in the same JVM, even when an assertion fails.
            System.clearProperty("dtr.zxing.capture.file");
        }
        Intent check = nextStarted(home);
        assertEquals(AgentOrderCheckActivity.class.getName(), check.getComponent().getClassName());
        // The order check receives the same id "2001" that was encoded into the picture.
        assertEquals("2001", check.getStringExtra("orderId"));
    }

    @Test
    public void inviteSharesTheServersInvitation() {
        TestBackend.logIn("agent01", "agent123");
        AgentHomeActivity home = home();
        tap(home, R.id.txtInvite);
        // The share screen starts only after the server answers, so the test idles until a start
        // is queued.
        TestBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent share = nextStarted(home);
        assertEquals(ShareUtilActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("张伟邀请您加入经纪人", share.getStringExtra("title"));
        // The link combines the server's base URL with inviter=1, the logged-in agent's id.
        assertEquals(backend.server().baseUrl() + "/h5/invite?inviter=1", share.getStringExtra("url"));
    }

    @Test
    public void rejoinsAVideoRoomOnlyWithinFourHours() {
        TestBackend.logIn("agent01", "agent123");
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveParamEntity param = new LiveParamEntity();
        param.userId = "1";
        // 4 * 3,600,000 ms plus 1000 ms puts the save one second past four hours, so the tap below
        // must refuse with a toast and start nothing.
        param.saveTime = System.currentTimeMillis() - 4 * 3600000L - 1000;
        UserSession.getInstance().setLiveParamEntity(param);
        AgentHomeActivity home = home();
        View rejoin = home.findViewById(R.id.txtVideoExit);
        assertEquals(View.VISIBLE, rejoin.getVisibility());

        rejoin.performClick();
        assertEquals("聊天已结束", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass(home));

        // Three hours is inside the limit; this time the tap opens the video room and refreshes
        // saveTime, which the last assertion checks is under a minute old.
        param.saveTime = System.currentTimeMillis() - 3 * 3600000L;
        UserSession.getInstance().setLiveParamEntity(param);
        rejoin.performClick();
        assertEquals(LiveVideoRoomActivity.class.getName(), startedClass(home));
        assertTrue(System.currentTimeMillis() - UserSession.getInstance().getLiveParamEntity().saveTime < 60000);
    }

    @Test
    public void examEntryShowsAndOpensTheServersUrlAndHidesWhenThereIsNone() {
        TestBackend.logIn("agent01", "agent123");
        AgentHomeActivity home = home();
        View exam = home.findViewById(R.id.txtMyExam);
        // The entry turns visible only once the server has answered for this agent.
        assertTrue(TestBackend.idleUntil(() -> exam.getVisibility() == View.VISIBLE));
        exam.performClick();
        TestBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent page = nextStarted(home);
        assertEquals(AgentNormalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.server().baseUrl() + "/h5/exam?user_id=1", page.getStringExtra("url"));

        // A user the server has no exam for: the next tap hides the entry and opens nothing.
        TestBackend.logIn("lina", "lina123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        exam.performClick();
        // For a user without an exam, the tap ends with the entry GONE and no screen queued.
        assertTrue(TestBackend.idleUntil(() -> exam.getVisibility() == View.GONE));
        assertNull(startedClass(home));
    }

    @Test
    public void eventsQueuedOnTheTabAreSentWhenItPauses() {
        TestBackend.logIn("agent01", "agent123");
        // Pausing the activity is what sends the queued events; nothing else in this test posts
        // them.
        Robolectric.buildActivity(AgentHomeActivity.class).setup().pause();
        assertTrue(TestBackend.idleUntil(() -> backend.server().calls().stream().anyMatch(c -> "postUserOperateActions".equals(c.path))));

        // The first postUserOperateActions call's json field is parsed as an array whose entries
        // follow queue order: the _0 event first, then the _1 event carrying broker id 1.
        JSONArray events = JSON.parseArray(backend.server().calls().stream()
                .filter(c -> "postUserOperateActions".equals(c.path)).findFirst().get().fields.get("json"));
        assertEquals("event_am_mine_v_0", events.getJSONObject(0).getString("page_action_code"));
        assertEquals("event_am_mine_v_1", events.getJSONObject(1).getString("page_action_code"));
        assertEquals("1", events.getJSONObject(1).getString("broker_user_id"));
    }
}
