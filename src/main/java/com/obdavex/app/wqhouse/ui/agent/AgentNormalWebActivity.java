/*
 * Starts the inherited web page under this subclass, passing title, url and the two booleans as
 * intent extras.
 */
package com.obdavex.app.wqhouse.ui.agent;

import android.content.Context;
import android.content.Intent;

import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;

/**
 * The agent app's web page: the same page as NormalWebActivity, started under its own name.
 */
public class AgentNormalWebActivity extends NormalWebActivity {

    public static void entryActivity(Context context, String title, String url, boolean isTitleChangeByPage, boolean isShowCloseButton) {
        Intent intent = new Intent(context, AgentNormalWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isTitleChangeByPage", isTitleChangeByPage);
        intent.putExtra("isShowCloseButton", isShowCloseButton);
        // NEW_TASK lets the call work from a context that is not an activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
