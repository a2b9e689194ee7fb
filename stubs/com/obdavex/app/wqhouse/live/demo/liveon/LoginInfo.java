// Stand-in for the live-room SDK's login parameters (the streaming service is not served here).
package com.obdavex.app.wqhouse.live.demo.liveon;

public class LoginInfo {
    public int sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
