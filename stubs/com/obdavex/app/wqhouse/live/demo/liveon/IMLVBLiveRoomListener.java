// Stand-in for the live-room SDK's listener and callback types (the streaming service is not served here).
package com.obdavex.app.wqhouse.live.demo.liveon;

import android.os.Bundle;

public interface IMLVBLiveRoomListener {

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    void onDebugLog(String log);

    void onAnchorEnter(AnchorInfo anchorInfo);

    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);

    void onKickoutJoinAnchor();

    void onRequestRoomPK(AnchorInfo anchorInfo);

    void onQuitRoomPK(AnchorInfo anchorInfo);

    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    void onRoomDestroy(String roomID);

    interface LoginCallback {
        void onError(int errCode, String errMsg);

        void onSuccess();
    }

    interface EnterRoomCallback {
        void onError(int errCode, String errMsg);

        void onSuccess();
    }
}
