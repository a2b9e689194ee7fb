/*
 * Checks the customer app's clipboard share flow. A share code on the clipboard, seen when a
 * screen resumes, leads to a join dialog, and entering from that dialog leads to the video room
 * with the live parameters stored in UserSession. resumeWithClipboard sets the clipboard, builds a
 * BaseActivity, lets its delayed check run, waits for one more createShareWordCommand call in the
 * server's log, then idles a while longer. The last step checks that a code shared by the
 * logged-in user herself adds no dialog.
 */
package com.obdavex.app.wqhouse.live.demo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.LiveParamEntity;
import com.obdavex.app.wqhouse.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveDemoManagerTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private int shareCalls() {
        int n = 0;
        // Counts matching entries in the server's call log, so a caller can wait for one call more
        // than a snapshot.
        for (BackendServer.Call call : backend.server().calls()) {
            n += "createShareWordCommand".equals(call.path) ? 1 : 0;
        }
        return n;
    }

    /** Copies the text, then comes back to a screen of the customer app, as after switching apps. */
    private Activity resumeWithClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
        // The snapshot is taken before the screen is built, so the wait below sees only this
        // resume's call.
        int before = shareCalls();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The clipboard check runs 300 ms after the screen appears, so the clock is moved that far
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(TestBackend.idleUntil(() -> shareCalls() > before));
        // the answer shows nothing when no dialog is due: give it time
        long until = System.currentTimeMillis() + 1500;
        // No condition can show that nothing was displayed, so this only idles for 1.5 s of wall
        // time and ignores the result.
        TestBackend.idleUntil(() -> System.currentTimeMillis() > until);
        return activity;
    }

    @Test
    public void aShareCodeShowsTheJoinDialogThatEntersTheVideoRoomAndAnOwnShareShowsNone() {
        // a customer (the agent app never checks the clipboard): 李娜, id 2
        TestBackend.logIn("lina", "lina123");
        UserSession.getInstance().setAgent(false);
        // Camera, audio and storage are granted up front, so the path into the video room needs no
        // permission step in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The code is wrapped in other text, showing that it is still found inside a longer
        // message.
        Activity screen = resumeWithClipboard("复制这条消息₤HX8K2P₤打开好房看房");
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join.isShowing());
        assertEquals("欢迎加入滨江花园好房星带看", ((TextView) join.findViewById(R.id.txtShareContent)).getText().toString());

        join.findViewById(R.id.viewEnterBtn).performClick();
        assertFalse(join.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveVideoRoomActivity.class.getName(), next.getComponent().getClassName());
        LiveParamEntity param = UserSession.getInstance().getLiveParamEntity();
        // The parameters name room 9001 from the share and the logged-in user 2, with the inviter
        // field set to 1.
        assertEquals(9001, param.roomId);
        assertEquals("2", param.userId);
        assertEquals("1", param.invate_user_id);
        // The room is built from the started intent to confirm it starts and shows the broadcast's
        // own title.
        Activity room = Robolectric.buildActivity(LiveVideoRoomActivity.class, next).setup().get();
        assertEquals("滨江花园视频带看", ((TextView) room.findViewById(R.id.titleBarTitle)).getText().toString());

        // her own share (from user 2) brings no dialog
        int dialogs = ShadowDialog.getShownDialogs().size();
        resumeWithClipboard("₤NS13PR₤");
        // resumeWithClipboard has already waited for the answer plus 1.5 s, so an unchanged count
        // means her own share was answered with no dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
