/*
 * Serves as the base for app screens, tying each activity's lifecycle to analytics, push start-up,
 * chat registration and event reporting. On resume, for users who are not agents, it checks the
 * clipboard 300 ms later for a share command marked with "₤". It asks the server to resolve the
 * command and may show a dialog inviting the user into a live video room. Entering the room needs
 * camera, storage and audio permissions and then a login through TaskRouter, after which
 * LiveDemoManager is given a filled LiveParamEntity. setDefaultCitiy separately listens for a
 * location and stores a matching city from the session's lists, with fixed defaults when none
 * matches.
 */
package com.obdavex.app.wqhouse;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.BDLocation;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.live.demo.LiveDemoManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.ChatApi;
import com.obdavex.app.wqhouse.model.manager.LocationHelper;
import com.obdavex.app.wqhouse.model.manager.base.ActiveAgentHolder;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.manager.base.ContractCache;
import com.obdavex.app.wqhouse.model.entity.CityEntityWrapper.CityEntity;
import com.obdavex.app.wqhouse.model.entity.CreateShareWordCommandEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.IsCongratulationEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LiveParamEntity;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.OverseasCountryNameEntityWrapper;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.UserOperateActionEntity;
import com.obdavex.app.wqhouse.ui.usercenter.LoginCallback;
import com.obdavex.app.wqhouse.ui.usercenter.TaskRouter;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.CustomDialog;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.LogUtil;
import com.obdavex.app.wqhouse.util.PermissionUtils;
import com.obdavex.app.wqhouse.util.StatusBarUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.UUID;

/**
 * Activity的基类
 */
public class BaseActivity extends FragmentActivity {
    private static final String TAG = "rf_page";
    /**
     * Subclasses can set this to false to skip the delayed clipboard check in onResume.
     */
    public boolean isNeedVideoCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.debug(TAG, getClass().getSimpleName());

        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share dialog is dismissed here so it doesn't stay attached to a destroyed activity's
        // window.
        ContractCache.getInstance().unregister(this);
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // ChatApi registration is paired with the register call in onResume, so it follows each
        // activity's foreground period.
        ChatApi.getInstance().unregister(BaseActivity.this);
        ReportRecordHelper.getInstance().postAtOnce();
    }

    @Override
    protected void onResume() {
        // activity is set before super.onResume(), so it already points here for the rest
        // of resume.
        ActiveAgentHolder.activity = BaseActivity.this;
        super.onResume();
        MobclickAgent.onResume(this);
        ChatApi.getInstance().register(BaseActivity.this);
        if (isNeedVideoCheck
                && !UserSession.getInstance().isAgent()) {
            // The check runs on AppManager's handler 300 ms after resume. Nothing here cancels it
            // if the activity pauses within that time.
            AppManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doClipCopy();
                }
            },300);
        }
    }

    /**
     * On Lollipop and later, the window gets a translucent status bar, draws the system bar
     * backgrounds and lays out full screen. KitKat only gets the translucent flag, and older
     * versions get nothing. Both branches then call the notchWindow hook.
     */
    public void onRefreshStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                notchWindow();
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                notchWindow();
            }
        }
    }

    /**
     * 刷新状态栏颜色
     */
    public void onRefreshStatusBarColor(boolean isLight) {
        // The flag is passed straight to StatusBarUtils; below KitKat the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isLight) {
                StatusBarUtils.setLightStatusBar(getSelfActivity(), true);
            } else {
                StatusBarUtils.setLightStatusBar(getSelfActivity(), false);
            }

        }
    }

    public BaseActivity getSelfActivity(){
        return BaseActivity.this;
    }


    private CustomDialog customDialog;

    /**
     * Empty hook called by onRefreshStatusBar so that subclasses can adjust for display cutouts.
     */
    public void notchWindow() {

    }


    public void doClipCopy() {
        String clipStr = LiveDemoManager.getInstance().getClipboardText();
        // Only text that contains the "₤" marker goes to the server. Any other clipboard content
        // closes a share dialog that is still open, for example after the user copied something
        // else.
        if (!TextUtils.isEmpty(clipStr)&&clipStr.contains("₤")) {
            AppManager.getInstance().getSettings().createShareWordCommand(clipStr, new ApiCallback<CreateShareWordCommandEntityWrapper>() {
                @Override
                public void onResponse(CreateShareWordCommandEntityWrapper object) {
                    handleShareResponse(object);
                }

                public void handleShareResponse(CreateShareWordCommandEntityWrapper obj) {
                    // No dialog is shown when the answer carries no data, when the share was created
                    // by the logged-in user (ids compared as strings) or when a share dialog is
                    // already open.
                    if (obj.getData() == null
                            || ((UserSession.getInstance().getLoginEntity() != null
                            && UserSession.getInstance().getLoginEntity().getId().equals(obj.getData().getFromUserId() + "")) || isVideoDialogShow)) {
                        return;
                    }
                    showShareDialog(obj.getData());

                }

                @Override
                public void onErrorResponse(String code, String msg) {

                }
            }, null);
        } else {
            if (isVideoDialogShow == true && customDialog != null) {
                customDialog.dismiss();
                isVideoDialogShow = false;
            }
        }

    }

    /**
     * Set when showShareDialog shows the dialog. Cleared by the close button, by a successful room
     * entry, or when doClipCopy finds no marker.
     */
    private boolean isVideoDialogShow = false;

    private void showShareDialog(final CreateShareWordCommandEntityWrapper.CreateShareWordCommandEntity data) {
        View dialogView = View.inflate(getSelfActivity(), R.layout.dialog_live_entry_room, null);
        LinearLayout viewDialogContent = (LinearLayout) dialogView.findViewById(R.id.viewDialogContent);
        LinearLayout viewEnterBtn = (LinearLayout) dialogView.findViewById(R.id.viewEnterBtn);
        TextView tvShardMsg = (TextView) dialogView.findViewById(R.id.txtShareContent);
        ImageView ivBuildingImg = (ImageView) dialogView.findViewById(R.id.ivBuildImg);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivCloseDialog);
        customDialog = new CustomDialog(getSelfActivity(), dialogView);
        customDialog.setCanceledOnTouchOutside(false);
        String url = "";
        // Only the first picture is used. With no pictures the url stays "", and
        // UrlUtils.getFullUrl builds the image address from whichever value is set.
        if (data.getPics() != null && data.getPics().size() > 0) {
            url = data.getPics().get(0).getUrl();
        }
        ViewUtils.setText(tvShardMsg, "欢迎加入" + data.getBuildingName() + "好房星带看");
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(url), ivBuildingImg, ImageOptions.defaultOptions());
        customDialog.show();
        // This is cleared by the close button, after login in entryVideoRoom, or when doClipCopy
        // dismisses the dialog. doClipCopy reads it to avoid a second dialog.
        isVideoDialogShow = true;
        // The view event is reported once the dialog is on screen.
        report(ReportConfigs.PageHFCVOIPCALL.EVENT_HFCVOIPCALL_VIDEOCALL_V_3, data);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                isVideoDialogShow = false;
                // Closing also resets LiveDemoManager, so the same clipboard share is handled
                // afresh by its state.
                LiveDemoManager.getInstance().resetState();
            }
        });

        viewEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the permission check, so it is recorded even if
                // entry never happens.
                report(ReportConfigs.PageHFCVOIPCALL.EVENT_HFCVOIPCALL_VIDEOCALL_C_12, data);
                // All four permissions must be held. If any is missing, an explanation dialog
                // comes first and the request follows "我知道了". The room is entered only when
                // hasPermission reports isAllSame, and a denial leaves the share dialog open.
                if (!PermissionUtils.hasPermissions(getSelfActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ConfirmDialog dlg = ConfirmDialog.create(getSelfActivity(), "权限申请声明", "使用视频相关功能，需要赋予相机，手机存储以及录音相关权限，否则此功能将无法正常使用。", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            PermissionUtils.requestPermissions(getSelfActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void hasPermission(List<String> permissions, boolean isAllSame) {

                                    if (isAllSame) {
                                        // customDialog is read when the callback runs, so it is
                                        // whichever dialog the field holds at that moment.
                                        entryVideoRoom(customDialog, data);
                                    }
                                }

                                @Override
                                public void noPermission(List<String> permissions, boolean isAllSame) {

                                }
                            });
                        }
                    });
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.show();

                } else {
                    entryVideoRoom(customDialog, data);

                }
            }
        });
    }


    private void entryVideoRoom(final CustomDialog dialog, final CreateShareWordCommandEntityWrapper.CreateShareWordCommandEntity data) {
        // The room is entered only inside onLoginSuccess, after TaskRouter has a logged-in user.
        TaskRouter.route(getSelfActivity(), "", "", "", "", new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                dialog.dismiss();
                isVideoDialogShow = false;
                LiveDemoManager.getInstance().resetState();
                LoginEntityWrapper.LoginEntity loginEntity = UserSession.getInstance().getLoginEntity();
                LiveParamEntity param = new LiveParamEntity();
                // The share's "to" user, the broker, becomes fromUser, and the user who shared
                // goes to invate_user_id. For example, a share from user 12 to broker 34 gives
                // fromUserId "34" and invate_user_id "12".
                param.buildingId = data.getBuildId() + "";
                param.buildingName = data.getBuildingName();
                param.fromUserId = data.getToUserId() + "";
                param.fromUserIcon = data.getToUserIcon();
                param.fromUserName = data.getToUserName();
                // An isBuild value of 0 marks the building as pre-sale (buildingIsPre true); any
                // other value gives false.
                param.buildingIsPre = data.getIsBuild() == 0 ? true : false;
                param.userId = loginEntity.getId() + "";
                // Integer.parseInt throws NumberFormatException if the room id is not a decimal
                // integer.
                param.roomId = Integer.parseInt(data.getRoomId());
                param.isBuildType = false;
                // A fresh upper-case random UUID identifies each room entry.
                param.callId = UUID.randomUUID().toString().toUpperCase();
                param.invate_user_id = data.getFromUserId() + "";
                LiveDemoManager.getInstance().enterRoom(getSelfActivity(), param);
            }
        });
    }

    /**
     * Builds one event for the video-call page, turning the numeric ids into strings by
     * concatenation, and queues it with ReportRecordHelper.
     */
    private void report(String eventCode, CreateShareWordCommandEntityWrapper.CreateShareWordCommandEntity data) {
        UserOperateActionEntity.UserOperateActionBean bean = new UserOperateActionEntity.UserOperateActionBean();
        bean.setPage(ReportConfigs.PageHFCVOIPCALL.PAGE_HFCVOIPCALL_VIDEOCALL);
        bean.setPage_action_code(eventCode);
        bean.setBuilding_id(data.getBuildId() + "");
        bean.setBroker_user_id(data.getToUserId() + "");
        bean.setInvite_id(data.getFromUserId() + "");
        ReportRecordHelper.getInstance().addEvent(bean);
    }

    private List<IsCongratulationEntityWrapper.IsCongratulationEntity> list;
    private IsCongratulationEntityWrapper.IsCongratulationEntity isActivityCongratulationEntity;


    /**
     * 根据定位，设置默认城市
     */
    public void setDefaultCitiy() {
        // Each call adds another listener, so calling this twice makes every location update
        // choose a city twice.
        LocationHelper.getInstance().addListener(new LocationHelper.LocationListener() {
            @Override
            public void onLocation(BDLocation location) {
                // The flag starts at "false" and becomes "true" only when a list entry matches.
                UserSession.getInstance().setLocationInCityList("false");
                if( LocationHelper.getLocationInfo().getLocation()!=null)
                {
                    String country = "";
                    // An empty country is treated as 中国, so the domestic city list is searched.
                    if(TextUtils.isEmpty( LocationHelper.getLocationInfo().getLocation().getCountry()))
                    {
                        country ="中国";
                    }
                    else {
                        country = LocationHelper.getLocationInfo().getLocation().getCountry();
                    }
                    String city = LocationHelper.getLocationInfo().getLocation().getCity();
                    String district = LocationHelper.getLocationInfo().getLocation().getDistrict();
                    if("中国".equals(country))
                    {

                        boolean isfind = false;
                        CityEntity selectCity = null;
                        // Within each entry, district is checked before city, and the first entry
                        // that matches either one wins. For example, with entries [广州市, 天河区] and a
                        // location of city 广州市 in district 天河区, the first entry matches on city
                        // and the loop stops before reaching 天河区.
                        for (CityEntity cityEntity : UserSession.getInstance().getCityList().getData()
                                ) {
                            if (cityEntity.getTitle().equals(district)) {
                                isfind = true;
                                UserSession.getInstance().setLocationInCityList("true");
                                selectCity = cityEntity;
                                break;
                            }
                            if (cityEntity.getTitle().equals(city)) {
                                isfind = true;
                                selectCity = cityEntity;
                                UserSession.getInstance().setLocationInCityList("true");
                                break;
                            }
                        }
                        // Without a match, a fixed 广州市 entry (id 440100, type 1) is stored.
                        if (isfind == false) {//默认广州
                            selectCity = new CityEntity();
                            selectCity.setId("440100");
                            selectCity.setPic("/uploads/images/20150508/1431076856123c.jpg");
                            selectCity.setTitle("广州市");
                            selectCity.setType(1);
                        }
                        UserSession.getInstance().setLocationCity(selectCity);
                    }
                    else
                    {
                        // For other countries, the server maps the country to a name, which is
                        // matched against the session's overseas list by title. Errors are
                        // ignored, so the stored city is left unchanged while the flag stays
                        // "false".
                        AppManager.getInstance().getSettings().getOverseasCountryName(country, new ApiCallback<OverseasCountryNameEntityWrapper>() {
                            @Override
                            public void onResponse(OverseasCountryNameEntityWrapper object) {
                                handleOverseasResponse(object);
                            }

                            public void handleOverseasResponse(OverseasCountryNameEntityWrapper overseasCountryNameEntityWrapper) {
                                CityEntity selectCity = null;
                                boolean isfind = false;
                                for (CityEntity cityEntity :UserSession.getInstance().getOverseasCityList().getData()
                                ) {
                                    if (!cityEntity.getTitle().equals(overseasCountryNameEntityWrapper.getData().getTitle())) continue;
                                    isfind = true;
                                    selectCity = cityEntity;
                                    UserSession.getInstance().setLocationInCityList("true");
                                    break;
                                }
                                // Without a match, a fixed 澳大利亚 entry (id 910100, type 2, no
                                // picture) is stored.
                                if (isfind == false) {//默认澳大利亚
                                    selectCity = new CityEntity();
                                    selectCity.setId("910100");
                                    selectCity.setPic("");
                                    selectCity.setTitle("澳大利亚");
                                    selectCity.setType(2);
                                }
                                UserSession.getInstance().setLocationCity(selectCity);
                            }

                            @Override
                            public void onErrorResponse(String action, String message) {

                            }
                        },getSelfActivity());
                    }
                }
            }

            @Override
            public void onLocationFailed() {

            }
        });
    }

}
