/*
 * Sets up the app process at start. The shared AppManager comes first, then chat when AppManager
 * reports it, then analytics with the app key from the manifest meta-data and the channel name.
 */
package com.obdavex.app.wqhouse;

import android.app.Application;

import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.ChannelUtils;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Everything that reads the app context (FileObjectStore, UserSession) comes after this.
        AppManager.getInstance().init(this);
        if (AppManager.getInstance().isChatInitialized()) {
            AppManager.getInstance().initChat(this);
        }
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this,
                AppInfo.getMetaData(this, "UMENG_APPKEY"), ChannelUtils.getChannel(this)));
    }
}
