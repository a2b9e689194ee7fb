package com.obdavex.app.wqhouse.ui.home.house;

import android.content.Context;
import android.util.AttributeSet;

import com.obdavex.app.wqhouse.R;

/**
 * The small card of a house (limited-time sale, horizontal topic list): picture, title and price.
 */
public class SmallHouseHomeListItem extends HouseHomeListItem {

    public SmallHouseHomeListItem(Context context) {
        super(context);
    }

    public SmallHouseHomeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_small_house_home_list_item;
    }
}
