/*
 * Opens the room of one live activity passed in the intent and enters it through the live room
 * that LiveOnHelper holds. The helper's room must be set before this screen starts. While it
 * enters, the text shows the room id. Success replaces that with the room id and the begin time.
 * Failure shows the error, posts "LIVEON_ROOM_EXCETION" and closes the screen.
 */
package com.obdavex.app.wqhouse.live.demo.liveon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.VideoLiveActListEntityWrapper;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import de.greenrobot.event.EventBus;

/**
 * The room of one live activity: enters it through the live room the list signed in to; a failure
 * closes this screen and, through "LIVEON_ROOM_EXCETION", the list.
 */
public class LiveOnActivity extends BaseActivity {

    private VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean liveAct;
    private TextView txtContent;

    public static void entryActivity(Context context, VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean liveAct) {
        Intent intent = new Intent(context, LiveOnActivity.class);
        // The live activity travels as a Serializable extra, read back with getSerializableExtra
        // in onCreate.
        intent.putExtra("liveAct", liveAct);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        liveAct = (VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean) getIntent().getSerializableExtra("liveAct");
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle(liveAct.getTitle());
        // Kept in a field so the enter callback can rewrite it later.
        txtContent = (TextView) findViewById(R.id.txtContent);
        txtContent.setText("正在进入直播间 " + liveAct.getRoom_id());
        LiveOnHelper.getInstance().getLiveRoom().enterRoom(liveAct.getRoom_id(), new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.show(errMsg);
                // Posted as an EventBusObject rather than a plain String, so only subscribers of
                // that type receive it.
                EventBus.getDefault().post(new EventBusObject("LIVEON_ROOM_EXCETION"));
                finish();
            }

            @Override
            public void onSuccess() {
                txtContent.setText("直播间 " + liveAct.getRoom_id() + "\n开始时间：" + liveAct.getBegin_time());
            }
        });
    }
}
