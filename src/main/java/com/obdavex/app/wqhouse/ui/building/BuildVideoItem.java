/*
 * Displays one building video entry as a cover image, title and description inflated from a fixed
 * layout.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.BuildingVideoListEntityWrapper;
import com.obdavex.app.wqhouse.ui.widget.OvalImageView;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

public class BuildVideoItem extends FrameLayout {
    private OvalImageView coverView;
    private TextView titleView;
    private TextView descView;

    public BuildVideoItem(Context context) {
        super(context);
        initViews(context);
    }

    public BuildVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Child views are looked up once here and reused by every setData call.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.item_build_video, this);
        coverView = (OvalImageView) findViewById(R.id.ivVideoPic);
        titleView = (TextView) findViewById(R.id.txtVideoTitle);
        descView = (TextView) findViewById(R.id.txtVideoTip);
    }

    /**
     * Expects a non-null item. The cover path goes through UrlUtils.getFullUrl before loading, and
     * each call replaces all three values, so a recycled view can be rebound.
     */
    public void setData(BuildingVideoListEntityWrapper.BuildingVideoListEntity.ListBean data) {
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(data.getCover()), coverView, ImageOptions.defaultOptions());
        ViewUtils.setText(titleView, data.getTitle());
        ViewUtils.setText(descView, data.getDesc());
    }
}
