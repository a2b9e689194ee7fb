package com.obdavex.app.wqhouse.live.demo.liveon;

/**
 * Hands the live room that the list screen signed in to on to the room screen.
 */
public class LiveOnHelper {

    /** The app id of the live-room service. */
    public static int LIVE_IM_APPID = 1400000001;

    private static LiveOnHelper instance;

    private MLVBLiveRoom liveRoom;

    public static synchronized LiveOnHelper getInstance() {
        if (instance == null) {
            instance = new LiveOnHelper();
        }
        return instance;
    }

    public void setLiveRoom(MLVBLiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public MLVBLiveRoom getLiveRoom() {
        return liveRoom;
    }
}
