package com.obdavex.app.wqhouse.model.manager.base;

import android.app.Activity;

/**
 * The activity that was resumed last.
 */
public class ActiveAgentHolder {

    public static Activity activity;
}
