package com.obdavex.app.wqhouse.live.demo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.LiveParamEntity;

/**
 * The video room the user is in or about to enter, and the share code on the clipboard.
 */
public class LiveDemoManager {

    private static LiveDemoManager instance;

    private LiveParamEntity liveParam;

    public static synchronized LiveDemoManager getInstance() {
        if (instance == null) {
            instance = new LiveDemoManager();
        }
        return instance;
    }

    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) AppManager.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public void setLiveParam(LiveParamEntity liveParam) {
        this.liveParam = liveParam;
    }

    public LiveParamEntity getLiveParam() {
        return liveParam;
    }

    public void resetState() {
        liveParam = null;
    }

    /**
     * Sets the rooms up for this user: a room kept in the session for another user is dropped, so
     * it is never offered for re-entry.
     */
    public void initRoom(String userId) {
        LiveParamEntity saved = UserSession.getInstance().getLiveParamEntity();
        if (saved != null && !userId.equals(saved.userId)) {
            UserSession.getInstance().setLiveParamEntity(null);
        }
    }

    /**
     * Keeps the parameters in the session for four hours of re-entry, then opens the room.
     */
    public void enterRoom(Activity activity, LiveParamEntity param) {
        param.saveTime = System.currentTimeMillis();
        UserSession.getInstance().setLiveParamEntity(param);
        setLiveParam(param);
        LiveVideoRoomActivity.start(activity);
    }
}
