// Stand-in for the live-room SDK (the streaming service is not served here): one shared room client that
// keeps its login, answering on the main thread as the service's client does.
package com.obdavex.app.wqhouse.live.demo.liveon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MLVBLiveRoom {

    private static MLVBLiveRoom instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMLVBLiveRoomListener listener;
    private LoginInfo loginInfo;

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (instance == null) {
            instance = new MLVBLiveRoom();
        }
        return instance;
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    /** Signs in with the app id, user id and signature; any of them missing is refused. */
    public void login(final LoginInfo info, final IMLVBLiveRoomListener.LoginCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info.sdkAppID <= 0 || TextUtils.isEmpty(info.userID) || TextUtils.isEmpty(info.userSig)) {
                    loginInfo = null;
                    callback.onError(-1, "登录失败：缺少应用ID、用户ID或签名");
                    return;
                }
                loginInfo = info;
                if (listener != null) {
                    listener.onDebugLog("login " + info.userID);
                }
                callback.onSuccess();
            }
        });
    }

    public void logout() {
        loginInfo = null;
    }

    /** Enters a room; only a signed-in user may. */
    public void enterRoom(final String roomID, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginInfo == null) {
                    callback.onError(-2, "未登录直播间");
                    return;
                }
                callback.onSuccess();
            }
        });
    }
}
