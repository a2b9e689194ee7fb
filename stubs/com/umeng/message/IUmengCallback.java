// Stand-in for the Umeng push SDK's enable callback (not served by any registry).
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String msg);
}
