/*
 * Shows the signed-in user's live activities in a two-column paged grid and logs the shared live
 * room in over IM so that a tapped item can open LiveOnActivity. onCreate attaches a listener to
 * the shared MLVBLiveRoom and hands the room to LiveOnHelper, then starts the first page load and
 * the signature request side by side. getTIMUserSig feeds internalInitializeLiveRoom, whose login
 * result sets isIMLoginScueess; the item click handler reads that flag to choose between opening
 * the room and prompting a retry. A matching EventBus key or a live room error closes the screen,
 * and onDestroy detaches the listener and logs the room out.
 */
package com.obdavex.app.wqhouse.live.demo.liveon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.model.entity.TIMUserSigEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.VideoLiveActListEntityWrapper;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.UserOperateActionEntity;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.ViewMulSwitcher;
import com.obdavex.app.wqhouse.ui.widget.pagingGridView.PagingGridView;
import com.obdavex.app.wqhouse.util.DisplayUtils;
import com.obdavex.app.wqhouse.util.LogUtil;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveRomeListActivity extends BaseActivity {
    private NormalTitleBar titleBar;
    private PagingGridView pagingGridView;
    private ViewMulSwitcher viewMulSwitcher;
    /**
     * Comes from sharedInstance on the application context and is also registered with
     * LiveOnHelper; onDestroy clears its listener and logs it out.
     */
    private MLVBLiveRoom liveRoom;
    private String uerSig;
    private LoginEntityWrapper.LoginEntity loginEntity;
    /**
     * Stays false until a login succeeds and goes back to false on a login error; only the item
     * click handler reads it.
     */
    private boolean isIMLoginScueess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_list);
        titleBar = findViewById(R.id.titleBar);
        pagingGridView = findViewById(R.id.pagingGridView);
        viewMulSwitcher = findViewById(R.id.viewMulSwitcher);
        report(ReportConfigs.PageLiveRoomList.EVENT_LRL_LIVE_ROOM_LIST_V_0);
        // Read once here; getTIMUserSig and internalInitializeLiveRoom call getId and getName on
        // it without a null check, so a signed-in session is a precondition of this screen.
        loginEntity = UserSession.getInstance().getLoginEntity();
        liveRoom = MLVBLiveRoom.sharedInstance(getApplicationContext());
        // The listener is attached before any login is started, so room errors raised during or
        // after login reach LiveRoomListener.
        liveRoom.setListener(new LiveRoomListener());
        LiveOnHelper.getInstance().setLiveRoom(liveRoom);
        //注册直播异常监听
        EventBus.getDefault().register(this);
        // init must run before requestData, because refresh relies on the paging listener that
        // init installs.
        init();
        requestData();
        getTIMUserSig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (liveRoom != null) {
            // The listener is cleared before logout, so no callbacks fired during logout reach
            // this finishing activity.
            liveRoom.setListener(null);
            liveRoom.logout();
        }
    }

    private void init() {
        titleBar.setTitle("我的直播");
        // Two columns, matching the halved cover width computed in LiveRoomListAdapter.ViewHolder.
        pagingGridView.getGridView().setNumColumns(2);//设置列数
        pagingGridView.getGridView().setHorizontalSpacing(DisplayUtils.dpToPx(10.0F));
        pagingGridView.setOnPagingListener(new PagingGridView.OnPagingListener() {
            @Override
            public void onLoadPage(Paging paging, final PagingGridView.PagingCallback callback) {
                // Each page request passes the grid's Paging through unchanged; the response list
                // goes to onLoaded and an error message goes to onError.
                AppManager.getInstance().getSettings().getLiveActList(paging, new ApiCallback<VideoLiveActListEntityWrapper>() {
                    @Override
                    public void onResponse(VideoLiveActListEntityWrapper entity) {
                        // Assumes the response always carries a data object.
                        callback.onLoaded(entity.getData().getList());
                    }

                    @Override
                    public void onErrorResponse(String errorCode, String errorMsg) {
                        callback.onError(errorMsg);
                    }
                }, getSelfActivity());
            }

            @Override
            public BaseAdapter createAdapter(List dataList) {
                return new LiveRoomListAdapter(dataList);
            }
        });
        pagingGridView.setOnItemClickListener(new PagingGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounces taps so that a rapid repeat tap does nothing.
                if (UrlUtils.isFastClick()) {
                    return;
                }
                // Rooms open only after the IM login has succeeded.
                if (isIMLoginScueess) {
                    // The adapter is the LiveRoomListAdapter built in createAdapter, whose getItem
                    // returns ListBean.
                    VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean itemData = (VideoLiveActListEntityWrapper.VideoLiveActListEntity.ListBean) parent.getAdapter().getItem(position);
                    // Passes details[0] = "" as the stay time and details[1] = room id as the
                    // business id.
                    report(ReportConfigs.PageLiveRoomList.EVENT_LRL_LIVE_ROOM_LIST_C_0, "", itemData.getRoom_id());
                    // Status 0 shows a toast and still opens the room, status 2 only shows a
                    // toast, and any other value opens the room directly.
                    if (itemData.getStatus() == 0) {
                        ToastUtils.show("直播未开始");
                        LiveOnActivity.entryActivity(view.getContext(), itemData);
                    } else if (itemData.getStatus() == 2) {
                        ToastUtils.show("直播已结束");
                    } else {
                        LiveOnActivity.entryActivity(view.getContext(), itemData);
                    }
                } else {
                    // The dialog button only dismisses; the retry below starts as soon as the
                    // dialog appears, not when the button is pressed.
                    ConfirmDialog.create(getSelfActivity(), "温馨提示", "IM登陆失败，需要重新登陆才能进入直播间，请点击重试按钮", "重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    getTIMUserSig();
                }
            }
        });
    }

    private void requestData() {
        pagingGridView.refresh();
    }

    //用户操作埋点
    private void report(String pageActionCode, String... details) {
        UserOperateActionEntity.UserOperateActionBean userOperateBean = new UserOperateActionEntity.UserOperateActionBean();
        userOperateBean.setPage(ReportConfigs.PageLiveRoomList.PAGE_LRL_LIVE_ROOM_LIST);
        userOperateBean.setPage_action_code(pageActionCode);
        // Maps details by position: report(code) leaves both fields empty, and report(code, "",
        // roomId) gives stay time "" and business id roomId.
        userOperateBean.setBusiness_id(details.length > 1 ? details[1] : "");
        userOperateBean.setBroker_user_id(UserSession.getInstance().getLoginEntity() != null ? UserSession.getInstance().getLoginEntity().getId() : "");
        userOperateBean.setStay_time(details.length > 0 ? details[0] : "");
        ReportRecordHelper.getInstance().addEvent(userOperateBean);
    }

    /**
     * On success the returned signature goes straight into the live room login. On an error its
     * message shows and so does the list; isIMLoginScueess stays false and the next item click
     * retries.
     */
    private void getTIMUserSig() {
        // The id is turned into a String by concatenating it with an empty string; the final
        // argument is null here rather than the activity.
        AppManager.getInstance().getSettings().getTIMUserSig(loginEntity.getId() + "", loginEntity.getName(), new ApiCallback<TIMUserSigEntityWrapper>() {
            @Override
            public void onResponse(TIMUserSigEntityWrapper entity) {
                uerSig = entity.getData().getUserSign();
                internalInitializeLiveRoom(uerSig);
            }

            @Override
            public void onErrorResponse(String errorCode, String errorMsg) {
                // The switcher shows its content on this failure path; on the success path, the
                // login callbacks do the same.
                viewMulSwitcher.showContent();
                ToastUtils.show(errorMsg);
            }
        }, null);
    }

    private void internalInitializeLiveRoom(String uerSig) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.sdkAppID = LiveOnHelper.LIVE_IM_APPID;
        // The IM user id is the account id prefixed with "anchor_", so id 42 becomes "anchor_42".
        loginInfo.userID = "anchor_" + loginEntity.getId();
        loginInfo.userSig = uerSig;
        loginInfo.userName = loginEntity.getName();
        loginInfo.userAvatar = loginEntity.getPic();
        liveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                viewMulSwitcher.showContent();
                ToastUtils.show(errorMsg);
                LogUtil.log(String.format("[Activity]LiveRoom初始化失败：{%s}", errorMsg));
                // Resetting the flag makes the next item tap show the retry dialog and request a
                // new signature.
                isIMLoginScueess = false;
            }

            @Override
            public void onSuccess() {
                viewMulSwitcher.showContent();
                LogUtil.logFormat("[Activity]LiveRoom初始化成功,userID{%s}", loginEntity.getId() + "");
                isIMLoginScueess = true;
            }
        });
    }

    public void onEvent(EventBusObject obj) {
        // Only the exact key "LIVEON_ROOM_EXCETION" closes the screen; every other key is ignored.
        if ("LIVEON_ROOM_EXCETION".equals(obj.getKey())) {
            finish();
        }
    }

    public static void entryActivity(Context context) {
        context.startActivity(new Intent(context, LiveRomeListActivity.class));
    }

    /**
     * Of the listener methods, only onError and onDebugLog do anything; every other room callback
     * is left empty.
     */
    private final class LiveRoomListener implements IMLVBLiveRoomListener {

        @Override
        public void onError(int errorCode, String errMsg, Bundle extraInfo) {
            // The dialog's only button dismisses the dialog and finishes the activity, and
            // finishing leads to the logout in onDestroy.
            ConfirmDialog.create(getSelfActivity(), "温馨提示", errMsg, "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        }

        @Override
        public void onDebugLog(String log) {
            LogUtil.log(log);
        }

        @Override
        public void onAnchorEnter(AnchorInfo anchorInfo) {
        }

        @Override
        public void onAnchorExit(AnchorInfo anchorInfo) {
        }

        @Override
        public void onAudienceEnter(AudienceInfo audienceInfo) {
        }

        @Override
        public void onAudienceExit(AudienceInfo audienceInfo) {
        }

        @Override
        public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {
        }

        @Override
        public void onKickoutJoinAnchor() {
        }

        @Override
        public void onRequestRoomPK(AnchorInfo anchorInfo) {
        }

        @Override
        public void onQuitRoomPK(AnchorInfo anchorInfo) {
        }

        @Override
        public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {
        }

        @Override
        public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        }

        @Override
        public void onRoomDestroy(String roomID) {
        }
    }
}
