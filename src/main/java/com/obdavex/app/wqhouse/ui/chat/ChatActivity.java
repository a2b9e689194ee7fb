/*
 * Opens a one-to-one chat screen and supplies the chat request parameters for the peer.
 * entryActivity checks the peer id against the logged-in user, adjusts the ChatUser for the build
 * environment and starts the activity with it as the "chatUser" extra. onCreate holds back the
 * ChatFragment until camera, storage and audio permissions are present, asking for them through a
 * dialog when they are not. init then hands the extras to the fragment and records the peer id
 * that getParam reads.
 */
package com.obdavex.app.wqhouse.ui.chat;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.ChatApi;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.PermissionUtils;
import com.obdavex.app.wqhouse.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Hosts ChatFragment in R.layout.view_fragment. The fragment is added only once camera,
 * storage and audio permissions are all held.
 */
public class ChatActivity extends BaseActivity implements ChatApi.ChatParamProvider {
    /**
     * Set by init and cleared in onDestroy, so it is null before the permissions are granted and
     * after the screen is destroyed.
     */
    public static ChatActivity activityInstance = null;
    private ChatFragment chatFragment;
    /**
     * Peer's avatar id, assigned in init; getParam passes it to ChatApi.getChatParam, so it is
     * null until init has run.
     */
    String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment);
        if (!PermissionUtils.hasPermissions(getSelfActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
            // Cancelling the explanation dialog closes the screen; confirming asks for all three
            // permissions, and init runs only when every one of them is granted.
            ConfirmDialog confirmDialog = ConfirmDialog.create(getSelfActivity(), "权限申请声明", "使用聊天相关功能，需要赋予相机，手机存储以及录音相关权限，否则此功能将无法正常使用。", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ChatActivity.this.finish();
                }
            }, "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PermissionUtils.requestPermissions(getSelfActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void hasPermission(List<String> permissions, boolean isAllGrant) {
                            if (isAllGrant) {
                                ChatActivity.this.init();
                            }
                        }

                        @Override
                        public void noPermission(List<String> permissions, boolean showTip) {
                            finish();
                        }
                    });

                }
            });
            // A touch outside cannot dismiss the dialog, so the user has to pick one of the two
            // buttons.
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            // Returning here keeps init from running before the permission result arrives.
            return;
        }
        init();
    }

    private void init() {
        ChatActivity.activityInstance = this;
        chatFragment = new ChatFragment();
        // The fragment reads its ChatUser from these extras under the "chatUser" key, the same key
        // entryActivity writes.
        chatFragment.setArguments(getIntent().getExtras());
        toChatUsername = ((ChatUser) getIntent().getSerializableExtra("chatUser")).getAvatarId();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatActivity.activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void entryActivity(Context context, String userId, ChatUser charUser) {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.show("找不到对方信息");
            return;
        }
        // The chat starts only when a login entity exists and its id differs from userId; with no
        // login entity the same self-chat toast is shown.
        if (UserSession.getInstance().getLoginEntity() != null && !UserSession.getInstance().getLoginEntity().getId().equals(userId)) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatUser", resetChatUser(context, charUser));
            context.startActivity(intent);
        } else {
            ToastUtils.show("无法和自己聊天");
        }
    }

    /**
     * Mutates and returns the passed object. In the Dev, Backed or Pre environments both ids get a
     * "test" prefix unless they already contain "test": "123" becomes "test123", while "test123"
     * is left as it is. The own-side image is then replaced by the logged-in user's picture.
     * Nothing changes when no one is logged in.
     */
    private static ChatUser resetChatUser(Context context, ChatUser charUser) {
        if (UserSession.getInstance().isLoggedIn()) {
            String envName = AppInfo.getMetaData(context, "ENV_NAME_VALUE");
            if ("Dev".equals(envName) || "Backed".equals(envName) || "Pre".equals(envName)) {
                charUser.setUserId(((charUser.getUserId().contains("test") ? "" : "test") + charUser.getUserId()));
                charUser.setAvatarId(((charUser.getAvatarId().contains("test") ? "" : "test") + charUser.getAvatarId()));
            }
            charUser.setUserImg(UserSession.getInstance().getLoginEntity().getPic());
        }
        return charUser;
    }

    @Override
    public HashMap<String, Object> getParam() {
        return ChatApi.getChatParam(toChatUsername);
    }
}
