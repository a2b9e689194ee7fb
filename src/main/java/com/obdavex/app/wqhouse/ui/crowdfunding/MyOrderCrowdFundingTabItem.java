package com.obdavex.app.wqhouse.ui.crowdfunding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The crowdfunding card of the chat screen; no chat fills it, so it only shows or hides.
 */
public class MyOrderCrowdFundingTabItem extends LinearLayout {

    public MyOrderCrowdFundingTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
