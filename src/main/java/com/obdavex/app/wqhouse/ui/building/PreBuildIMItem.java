/*
 * Card view for a pre-sale building. The constructor inflates its layout into this FrameLayout and
 * keeps the picture, title and time views, and setData fills them from one detail entity. Call
 * setData after construction; calling it again shows another building in the same card.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.PreBuildDetailEntityWrapper;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

/**
 * The card of a building not yet on sale, shown above a chat: picture, title and opening time.
 */
public class PreBuildIMItem extends FrameLayout {

    private ImageView picView;
    private TextView titleView;
    private TextView timeView;

    public PreBuildIMItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pre_build_im_item, this);
        picView = (ImageView) findViewById(R.id.ivPic);
        titleView = (TextView) findViewById(R.id.txtBuildTitle);
        timeView = (TextView) findViewById(R.id.txtBuildTime);
    }

    public void setData(PreBuildDetailEntityWrapper.PreBuildDetailEntity entity) {
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(entity.getHead_pic() == null ? "" : entity.getHead_pic().getUrl()),
                picView, ImageOptions.defaultOptions());
        ViewUtils.setText(titleView, entity.getTitle());
        // A missing head picture becomes an empty path for getFullUrl, and a missing opening date
        // leaves only the label, so neither null reaches the string building.
        ViewUtils.setText(timeView, "预计开盘时间: " + (entity.getStart_date_desc() == null ? "" : entity.getStart_date_desc()));
    }
}
