/*
 * Builds a consultant row by inflating item_build_agent into itself, so the row is the layout's
 * parent and its views are found once, in the constructor. bind writes photo, name and title and
 * sets a fresh click listener on the call text; setBuildTypeId and setFromType only store values
 * on the row.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.AgentListEntityWrapper;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

/**
 * One consultant of a building's house type: photo, name, title, and a button that dials them.
 */
public class BuildAgentItem extends LinearLayout {
    private ImageView headerImage;
    private TextView nameText;
    private TextView titleText;
    private TextView callText;
    private String buildTypeId;
    private int fromType;

    public BuildAgentItem(Context context) {
        super(context);
        inflate(context, R.layout.item_build_agent, this);
        headerImage = (ImageView) findViewById(R.id.ivHeader);
        nameText = (TextView) findViewById(R.id.txtName);
        titleText = (TextView) findViewById(R.id.txtTitle);
        callText = (TextView) findViewById(R.id.txtCall);
    }

    public void setBuildTypeId(String buildTypeId) {
        this.buildTypeId = buildTypeId;
    }

    /** Where the row is shown (3 = an order's detail). */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void bind(final AgentListEntityWrapper.AgentListEntity.ListBean agent, String houseTypeId, boolean first,
                     boolean second, int index, String buildingId, String buildingName) {
        // The pic value becomes an image URL through UrlUtils.getImageUrl and loads with the
        // shared default options.
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(agent.getPic()), headerImage, ImageOptions.defaultOptions());
        ViewUtils.setText(nameText, agent.getName());
        ViewUtils.setText(titleText, agent.getTitle());
        // Set anew on each bind, so a recycled row dials the consultant it now shows, held in the
        // final agent parameter.
        callText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.callPhone(getContext(), agent.getPhone());
            }
        });
    }
}
