/*
 * Checks how the chat screen opens and what it shows. The test logs in as an agent, builds a
 * ChatUser for a user with id 2 that carries a banner type and parameter, and opens the chat
 * through entryActivity with the chat permissions granted. The house and team-event banners load a
 * card that opens the matching screen. A missing pre-build shows the server's message. An empty id
 * or the agent's own id opens nothing. Without the permissions, a dialog asks first, and Cancel
 * closes the chat.
 */
package com.obdavex.app.wqhouse.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.ui.house.HouseDetailActivity;
import com.obdavex.app.wqhouse.ui.promotion.NewEventTeamDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The application whose permissions the tests grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen the chat is opened from. */
    private Activity host;

    @Before
    public void logIn() {
        // Log in before each test, so the chat and its id checks run as this agent.
        TestBackend.logIn("agent01", "agent123");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A chat with 李娜 (id 2), about the given banner. */
    private ChatUser lina(String bannerType, String bannerParam) {
        ChatUser user = new ChatUser();
        user.setAvatarName("李娜");
        user.setAvatarId("2");
        // User id "1" is the logged-in agent's own id; entryActivity rejects it as a chat partner
        // in the test below.
        user.setUserId("1");
        // The banner type chooses which card the chat loads, and the parameter is that card's id.
        // Both are null for a plain chat.
        user.setBanner_type(bannerType);
        user.setBanner_param(bannerParam);
        return user;
    }

    /** Opens the chat as entryActivity starts it, with the chat permissions held. */
    private ChatActivity open(ChatUser user) {
        // Permissions are granted before the start so the chat builds its content at once instead
        // of showing the asking dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ChatActivity.entryActivity(host, "2", user);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        // The title view exists only once the chat has set up its content, which the permission
        // path may post later; the poll's result is not asserted.
        TestBackend.idleUntil(() -> chat.findViewById(R.id.titleBarTitle) != null);
        return chat;
    }

    @Test
    public void openingAChatShowsTheOthersNameAndGivesTheImTheirTestId() {
        ChatActivity chat = open(lina(null, null));
        assertEquals("李娜", ((TextView) chat.findViewById(R.id.titleBarTitle)).getText().toString());
        // With no banner, the house card stays hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.houseListItem).getVisibility());
        // the manifest's ENV_NAME_VALUE is Dev: ids take the "test" prefix
        assertEquals("test2", chat.getParam().get("to"));
    }

    @Test
    public void aHouseBannerShowsTheHouseCardAndATapOpensTheHouse() {
        // Banner type "1" loads house 101 from the server, so the card becomes visible only after
        // the answer arrives.
        ChatActivity chat = open(lina("1", "101"));
        View card = chat.findViewById(R.id.houseListItem);
        assertTrue(TestBackend.idleUntil(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("滨江花园 3栋1单元1201", ((TextView) card.findViewById(R.id.txtHouseTitle)).getText().toString());
        // Tapping the card opens the house detail with the banner's parameter as its house id.
        card.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("houseId"));
    }

    @Test
    public void aTeamEventBannerOpensTheTeamDetailAndAMissingPreBuildShowsTheServersMessage() {
        // Banner type "3" loads team event 322.
        ChatActivity chat = open(lina("3", "322"));
        View card = chat.findViewById(R.id.eventListItem);
        assertTrue(TestBackend.idleUntil(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("南沙湾一号认筹会", ((TextView) card.findViewById(R.id.txtEventTitle)).getText().toString());
        card.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(NewEventTeamDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("322", next.getStringExtra("id"));

        // 云山雅苑 (12) is on sale, not a pre-build
        ChatActivity other = open(lina("4", "12"));
        // The server's error message for the pre-build request comes back as a toast, and the
        // pre-build card stays hidden.
        assertTrue(TestBackend.idleUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, other.findViewById(R.id.preBuildIMItem).getVisibility());
    }

    @Test
    public void anEmptyIdOrOnesOwnIdOpensNoChat() {
        // An empty partner id is turned away with a toast before anything starts.
        ChatActivity.entryActivity(host, "", lina(null, null));
        assertEquals("找不到对方信息", ShadowToast.getTextOfLatestToast());
        // The agent's own id, "1", is also turned away.
        ChatActivity.entryActivity(host, "1", lina(null, null));
        assertEquals("无法和自己聊天", ShadowToast.getTextOfLatestToast());
        // Neither call started an activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void withoutThePermissionsTheChatAsksAndCancelClosesIt() {
        // No permissions are granted in this test, so setting up the chat shows the asking dialog.
        ChatActivity.entryActivity(host, "2", lina(null, null));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The content is not built while the permissions are still missing.
        assertNull(chat.findViewById(R.id.titleBarTitle));
        // The left button is Cancel, and it finishes the chat.
        ask.findViewById(R.id.confirmDialogLeft).performClick();
        assertTrue(chat.isFinishing());
    }
}
