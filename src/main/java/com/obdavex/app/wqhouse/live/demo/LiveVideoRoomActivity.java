/*
 * Shows the room that LiveDemoManager currently holds and closes itself when a close event is
 * posted. The room parameters come from the manager, not the intent, so enterRoom must set them
 * before it starts this screen. With none set, the screen finishes at once.
 */
package com.obdavex.app.wqhouse.live.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.LiveParamEntity;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import de.greenrobot.event.EventBus;

/**
 * The video viewing room that LiveDemoManager.enterRoom opens: the building and the person on the
 * other side of the manager's current room. It closes when the user logs out ("LIVE_VIDEO_ROOM_CLOSS").
 */
public class LiveVideoRoomActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LiveVideoRoomActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while BaseActivity's
        // onCreate runs.
        isNeedVideoCheck = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        LiveParamEntity param = LiveDemoManager.getInstance().getLiveParam();
        if (param == null) {
            finish();
            return;
        }
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle(param.buildingName + "视频带看");
        ((TextView) findViewById(R.id.txtContent)).setText("房间号：" + param.roomId + "\n对方：" + param.fromUserName);
        // Registered last, only once the room is shown; EventBus hands String posts to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any other String event is ignored.
     */
    public void onEvent(String event) {
        if ("LIVE_VIDEO_ROOM_CLOSS".equals(event)) {
            finish();
        }
    }
}
