// Stand-in for Bugly's upgrade check (the served AAR only works against Bugly's own upgrade server,
// which cannot be reached here): there is no newer version to offer, so a check finds none.
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
