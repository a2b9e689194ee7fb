package com.obdavex.app.wqhouse.ui.house;

import android.content.Context;
import android.util.AttributeSet;

import com.obdavex.app.wqhouse.ui.home.house.HouseHomeListItem;

/**
 * The house card above a chat: the same row as the home list's house row.
 */
public class HouseListItem extends HouseHomeListItem {

    public HouseListItem(Context context) {
        super(context);
    }

    public HouseListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
