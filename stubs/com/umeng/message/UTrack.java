// Stand-in for the Umeng push SDK's alias tracker types (not served by any registry).
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
