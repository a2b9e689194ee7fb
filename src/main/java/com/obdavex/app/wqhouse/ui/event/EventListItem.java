/*
 * Event card: the constructor inflates the event row layout into this LinearLayout and keeps its
 * image, title and time views. setData then loads the picture through the shared image loader and
 * writes the title and the span from start to end time.
 */
package com.obdavex.app.wqhouse.ui.event;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.EventEntityWrapper;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

/**
 * An event card: picture, title and its time.
 */
public class EventListItem extends LinearLayout {
    private ImageView ivEventImg;
    private TextView txtEventTitle;
    private TextView txtEventTime;

    public EventListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_event_list, this);
        ivEventImg = (ImageView) findViewById(R.id.ivEventImg);
        txtEventTitle = (TextView) findViewById(R.id.txtEventTitle);
        txtEventTime = (TextView) findViewById(R.id.txtEventTime);
    }

    public void setData(EventEntityWrapper.EventEntity entity) {
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(entity.getImg()), ivEventImg, ImageOptions.defaultOptions());
        ViewUtils.setText(txtEventTitle, entity.getTitle());
        // Start and end are joined with " 至 " between them; for start "9:00" and end "18:00" the
        // line reads "9:00 至 18:00".
        ViewUtils.setText(txtEventTime, entity.getStart_time() + " 至 " + entity.getEnd_time());
    }
}
