/*
 * Runs the agent's "mine" tab, which shows the logged-in agent's name and avatar and sends each
 * tap to its own destination: profile, settings, verification, QR scanning, an invite share, the
 * live room list, rejoining a saved video chat, or an exam web page. Each tap and each
 * resume/pause goes through reportEvent, with onResume stamping startTime and onPause reporting
 * the milliseconds since then. Actions that need camera, storage or audio check permissions first
 * and show an explanation dialog before requesting them. State shared across callbacks is the
 * cached liveParam, the exam data returned by the server, and the EventBus registration that
 * refreshes the profile views.
 */
package com.obdavex.app.wqhouse.ui.agent.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dtr.zxing.activity.CaptureActivity;
import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.live.demo.LiveDemoManager;
import com.obdavex.app.wqhouse.live.demo.liveon.LiveRomeListActivity;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.InviteRegisterEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LiveParamEntity;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.MyExamUrlEntityWrapper;
import com.obdavex.app.wqhouse.ui.agent.AgentNormalWebActivity;
import com.obdavex.app.wqhouse.ui.agent.mine.verify.AgentMyVerifyActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.UserOperateActionEntity;
import com.obdavex.app.wqhouse.ui.share.ShareUtilActivity;
import com.obdavex.app.wqhouse.ui.usercenter.CodeLoginActivity;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.PermissionUtils;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.util.qrcode.QrContentBuilder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 这个类是经纪人端“我的”tab 页
 */
public class AgentMineFragment extends BaseFragment {


    /**
     * View references stay null until onActivityCreated looks them up, so listener binding and
     * profile refresh must run after those lookups.
     */
    private FrameLayout titleBar;
    private ImageView headerImage;
    private ImageView scanImage;
    private TextView verifyText;
    private TextView settingText;
    private TextView agentNameText;
    private TextView myDetailText;
    private TextView videoExitText;
    private TextView inviteText;
    private TextView liveOnText;
    private TextView myExamText;
    /**
     * Holds the dialog shown by fetchInviteAndShare so that both the success and the error
     * callback can dismiss it; each invite tap replaces it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Loaded from UserSession on every resume and again when the rejoin entry is tapped;
     * joinLiveChat stamps a new saveTime and writes it back to the session.
     */
    private LiveParamEntity liveParam;//直播聊天参数缓存
    /**
     * Millisecond timestamps for the stay-time report, e.g. resume at 1000 and pause at 61000
     * reports "60000".
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Replaced by every successful exam-URL response, possibly with null; the entry is shown only
     * when it carries a non-empty URL.
     */
    private MyExamUrlEntityWrapper.DataBean examData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout_* attributes are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_agent_mine, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Matched by EventBus.getDefault().unregister(this) in onDestroy. Move or remove both calls together.
        EventBus.getDefault().register(this);

        // getView() is the view returned by onCreateView, which already exists by the time
        // onActivityCreated runs.
        titleBar = (FrameLayout) getView().findViewById(R.id.viewTitleBar);
        scanImage = (ImageView) getView().findViewById(R.id.ivScan);
        settingText = (TextView) getView().findViewById(R.id.txtSetting);
        myDetailText = (TextView) getView().findViewById(R.id.txtMyDetail);
        agentNameText = (TextView) getView().findViewById(R.id.txtAgentName);
        verifyText = (TextView) getView().findViewById(R.id.txtVerify);
        headerImage = (ImageView) getView().findViewById(R.id.ivAgentHeader);
        videoExitText = (TextView) getView().findViewById(R.id.txtVideoExit);
        inviteText = (TextView) getView().findViewById(R.id.txtInvite);
        liveOnText = (TextView) getView().findViewById(R.id.txtLiveOn);
        myExamText = (TextView) getView().findViewById(R.id.txtMyExam);
        // Listeners are bound before the network check, because loadExamInfo may make the exam
        // entry visible, and a tap on it must then already work.
        bindClickListeners();
        // Runs in check-only mode: it only decides whether the exam entry is shown and does not
        // open the page.
        loadExamInfo();
        refreshUserInfo();
    }

    @Override
    public void onResume() {
        // Starts the stay timer and reports the page-view event each time the tab becomes visible
        // again.
        this.startTime = System.currentTimeMillis();
        this.reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_V_0);
        this.liveParam = UserSession.getInstance().getLiveParamEntity();
        // The video-chat rejoin entry is shown only while the session still holds saved live-chat
        // parameters.
        if(liveParam == null) {
            this.videoExitText.setVisibility(View.GONE);
        } else {
            this.videoExitText.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        this.endTime = System.currentTimeMillis();
        // The elapsed milliseconds are sent as the optional stay-time argument of reportEvent, as
        // a string.
        this.reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_V_1, "" + (this.endTime - this.startTime));
        super.onPause();
    }

    private void bindClickListeners() {
        // The detail text and the avatar open the same profile screen but report different action
        // codes (C_3 and C_1), so the two taps stay distinguishable in the reports.
        myDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_3);
                AgentMyDetailActivity.entryActivity(getSelfActivity());
            }
        });
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_1);
                AgentMyDetailActivity.entryActivity(getSelfActivity());
            }
        });
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_5);
                AgentSettingActivity.entryActivity(getSelfActivity());
            }
        });
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_4);
                AgentMyVerifyActivity.start(getSelfActivity());
            }
        });
        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_0);
                scanQrCode();
            }
        });
        inviteText.setOnClickListener(new View.OnClickListener() {//邀请经纪人注册
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_2);
                fetchInviteAndShare();
            }
        });
        videoExitText.setOnClickListener(new View.OnClickListener() {//视频聊天入口(重进)
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_6);
                // Re-reads the parameters at tap time instead of relying on the value cached in
                // onResume, so any change made in the session since then is picked up.
                liveParam = UserSession.getInstance().getLiveParamEntity();
                checkLivePermissionsAndEnter();
            }
        });
        liveOnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportEvent(ReportConfigs.PageAMAgentMine.EVENT_AM_MINE_C_7);
                openLiveRoom();
            }
        });
        myExamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped; a tap that gets through fetches the URL with
                // checkOnly false, so a success opens the exam page.
                if (UrlUtils.isFastClick())
                    return;//防连点
                fetchExamUrl(false);
            }
        });
    }

    /**
     * 用户在经纪人app“我的--邀请”
     * 调用接口，拉取分享报文
     */
    private void fetchInviteAndShare() {
        // The loading dialog is shown before the request and dismissed in whichever callback runs.
        loadingDialog = LoadingDialog.showLoading(getSelfActivity());
        AppManager.getInstance().getSettings().getInviteRegisterInfo(new ApiCallback<InviteRegisterEntityWrapper>() {
            @Override
            public void onResponse(InviteRegisterEntityWrapper inviteRegisterEntityWrapper) {
                loadingDialog.dismiss();
                // Share type 11 with an empty first text; share_content is passed for two separate
                // arguments, followed by the SMS text, the short and long share URLs, and a
                // trailing null.
                ShareUtilActivity.start(getSelfActivity(), 11, ""
                        , inviteRegisterEntityWrapper.getData().getShare_title()
                        , inviteRegisterEntityWrapper.getData().getShare_content()
                        , inviteRegisterEntityWrapper.getData().getShare_content()
                        , inviteRegisterEntityWrapper.getData().getShare_sms_content()
                        , inviteRegisterEntityWrapper.getData().getShare_url()
                        , inviteRegisterEntityWrapper.getData().getShare_longurl()
                        , null);
            }

            @Override
            public void onErrorResponse(String errorCode, String errorMessage) {
                // On failure the dialog is closed and the server's message is shown as a toast;
                // nothing is shared.
                loadingDialog.dismiss();
                ToastUtils.show(errorMessage);
            }
        }, getSelfActivity());
    }

    /**
     * 用户行为上报,便捷方法
     *
     * @param actionCode :页面行为编码
     * @param stayTime   :停留时间(目前非必须)
     */
    private void reportEvent(String actionCode, String... stayTime) {
        UserOperateActionEntity.UserOperateActionBean userOperateActionBean = new UserOperateActionEntity.UserOperateActionBean();
        userOperateActionBean.setPage(ReportConfigs.PageAMAgentMine.PAGE_AM_Mine);
        userOperateActionBean.setPage_action_code(actionCode);
        // Reports an empty broker id when no login entity is stored, so events are still recorded
        // for anonymous views.
        userOperateActionBean.setBroker_user_id(UserSession.getInstance().getLoginEntity() != null ? UserSession.getInstance().getLoginEntity().getId() : "");
        // Only the first varargs value is used, e.g. reportEvent(code) sends "" and
        // reportEvent(code, "60000") sends "60000".
        userOperateActionBean.setStay_time(stayTime.length > 0 ? stayTime[0] : "");
        ReportRecordHelper.getInstance().addEvent(userOperateActionBean);
    }


    /**
     * 扫描二维码
     */
    private void scanQrCode() {
        // Scanning needs a logged-in user: otherwise a "please log in first" toast is shown, the
        // login screen is opened, and the method stops.
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录");
            CodeLoginActivity.start(getSelfActivity());
            return;
        }
        //动态申请权限
        if (!PermissionUtils.hasPermissions(getSelfActivity()
                , "android.permission.CAMERA"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
        )) {
            // When camera or storage permission is missing, an explanation dialog appears first;
            // Cancel only closes it, while the confirm button requests both permissions and
            // launches the scanner only in the granted branch, because the denial callback is
            // empty.
            ConfirmDialog errorDialog = ConfirmDialog.create(
                    getSelfActivity(),
                    "权限申请声明",
                    "使用相机相关功能，需要赋予相机与手机存储相关权限，否则此功能将无法正常使用。",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    },
                    "我知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            PermissionUtils.requestPermissions(getSelfActivity(), new String[]{
                                    "android.permission.CAMERA"
                                    , "android.permission.WRITE_EXTERNAL_STORAGE"
                            }, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void hasPermission(List<String> list, boolean granted) {
                                    if (granted) {//有相机权限
                                        Intent intent = new Intent();
                                        intent.setClass(getSelfActivity(), CaptureActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Request code 1001 is the one onActivityResult handles to
                                        // read the scan result.
                                        startActivityForResult(intent, 1001);
                                    }
                                }

                                @Override
                                public void noPermission(List<String> list, boolean granted) {

                                }
                            });
                        }
                    }
            );
            // Touching outside does not close the dialog, so the user has to choose one of the two
            // buttons.
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
            return;
        }
        // With both permissions already granted, the scanner opens directly using the same intent
        // as the granted-callback path.
        Intent intent = new Intent();
        intent.setClass(getSelfActivity(), CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1001);
    }


    /**
     * 进入远程视频房间
     */
    private void openLiveRoom() {
        //先动态权限申请
        if (!PermissionUtils.hasPermissions(getSelfActivity()
                , "android.permission.CAMERA"
                , "android.permission.RECORD_AUDIO"
        )) {
            // Same explain-then-request flow as scanning, but for camera and audio, and it ends by
            // opening the live room list.
            ConfirmDialog errorDialog = ConfirmDialog.create(
                    getSelfActivity(),
                    "权限申请声明",
                    "使用视频通话相关功能，需要赋予相机以及录音相关权限，否则此功能将无法正常使用。",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    },
                    "我知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            PermissionUtils.requestPermissions(getSelfActivity(), new String[]{
                                    "android.permission.CAMERA"
                                    , "android.permission.RECORD_AUDIO"
                            }, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void hasPermission(List<String> list, boolean granted) {
                                    if (granted) {//有相机权限
                                        LiveRomeListActivity.entryActivity(getSelfActivity());
                                    }
                                }

                                @Override
                                public void noPermission(List<String> list, boolean granted) {

                                }
                            });
                        }
                    }
            );
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
            return;
        }
        LiveRomeListActivity.entryActivity(getSelfActivity());
    }

    /**
     * Rejoining a video chat needs camera, both storage permissions and audio; once all are
     * granted, either already or through the dialog, it continues to joinLiveChat.
     */
    private void checkLivePermissionsAndEnter() {
        //需要有远程视频聊天的权限
        if (!PermissionUtils.hasPermissions(getSelfActivity()
                , "android.permission.CAMERA"
                , "android.permission.WRITE_EXTERNAL_STORAGE"
                , "android.permission.RECORD_AUDIO"
                , "android.permission.READ_EXTERNAL_STORAGE"
        )) {
            ConfirmDialog errorDialog = ConfirmDialog.create(
                    getSelfActivity(),
                    "权限申请声明",
                    "使用视频通话相关功能，需要赋予相机，手机存储以及录音相关权限，否则此功能将无法正常使用。",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    },
                    "我知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            PermissionUtils.requestPermissions(getSelfActivity(), new String[]{
                                    "android.permission.CAMERA"
                                    , "android.permission.WRITE_EXTERNAL_STORAGE"
                                    , "android.permission.RECORD_AUDIO"
                                    , "android.permission.READ_EXTERNAL_STORAGE"
                            }, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void hasPermission(List<String> list, boolean granted) {
                                    if (granted) {//有相机权限
                                        joinLiveChat();
                                    }
                                }

                                @Override
                                public void noPermission(List<String> list, boolean granted) {

                                }
                            });
                        }
                    }
            );
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
            return;
        }
        UserSession.getInstance().getLoginEntity();
        joinLiveChat();
    }

    /**
     * 加入远程视频直播间
     */
    private void joinLiveChat() {
        // With no saved parameters, the chat is treated as ended and the user gets a "chat has
        // ended" toast.
        if (liveParam == null) {
            ToastUtils.show("聊天已结束");
            return;
        }
        // 14400000 ms is four hours, so parameters saved at t=0 are rejected from t=14400000 on,
        // while a rejoin at 14399999 is still allowed.
        if (System.currentTimeMillis() - liveParam.saveTime >= 14400000L) {
            ToastUtils.show("聊天已结束");
            return;
        }
        // Refreshing saveTime restarts the four-hour window from this rejoin; the updated
        // parameters are stored in both the session and the live manager before entering the room.
        liveParam.saveTime = System.currentTimeMillis();
        UserSession.getInstance().setLiveParamEntity(liveParam);
        LiveDemoManager.getInstance().setLiveParam(liveParam);
        LiveDemoManager.getInstance().enterRoom(getSelfActivity(), liveParam);
    }

    /**
     * 拉取考试界面的URL
     */
    private void loadExamInfo() {
        // Check-only mode decides whether the exam entry is shown, and it does not open the page
        // or show errors.
        fetchExamUrl(true);
    }

    private void fetchExamUrl(final boolean checkOnly) {
        AppManager.getInstance().getSettings().getMyExamUrl(new ApiCallback<MyExamUrlEntityWrapper>() {
            @Override
            public void onResponse(MyExamUrlEntityWrapper urlEntityWrapper) {
                // A response with null data or an empty URL hides the entry; only a non-empty URL
                // shows it, and only a user-started fetch also opens the web page.
                examData = urlEntityWrapper.getData();
                if (examData != null && !TextUtils.isEmpty(examData.getUrl())) {
                    //非空有正确链接才展示入口
                    myExamText.setVisibility(View.VISIBLE);
                    if (!checkOnly) {
                        AgentNormalWebActivity.entryActivity(getSelfActivity(),
                                "", examData.getUrl(), true, true);
                    }
                } else {
                    myExamText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(String errorCode, String errorMessage) {
                // Errors during the background check are silent and leave the entry's visibility
                // unchanged; errors from a tap are shown as a toast.
                if (!checkOnly) {
                    ToastUtils.show(errorMessage);
                }
            }
        }, null);
    }


    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // When nobody is logged in, the name and avatar views keep whatever they already show.
        if (!UserSession.getInstance().isLoggedIn())
            return;
        LoginEntityWrapper.LoginEntity entity = UserSession.getInstance().getLoginEntity();
        ViewUtils.setText(this.agentNameText, entity.getName());
        // The avatar address is built from the entity's pic value by UrlUtils.getImageUrl and
        // loaded asynchronously with the default image options.
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(entity.getPic()), this.headerImage, ImageOptions.defaultOptions());
    }


    /**
     * 监听 EventBus,响应用户资料变更
     */
    public void onEvent(EventBusObject event) {
        // EventBus delivers every EventBusObject posted to this subscriber, but only the
        // USER_INFO_CHANGE key reloads the name and avatar from the session.
        if ("USER_INFO_CHANGE".equals(event.getKey())) {
            refreshUserInfo();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code 1001 is handled; all other results are ignored.
        switch (requestCode) {
            case 1001:
                // A cancelled scan does nothing; on success the scanned text is read from the
                // "result" extra, and QrContentBuilder decides which screen it leads to.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");

                    // 先判断扫描的二维码类型，并转到相应的页面
                    new QrContentBuilder(getSelfActivity()).handleResult(result);

                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the destroyed fragment stops receiving
        // profile-change events.
        EventBus.getDefault().unregister(this);
    }
}
