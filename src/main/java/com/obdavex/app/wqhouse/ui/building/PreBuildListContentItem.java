/*
 * Binds one pre-sale building entity to a list row: title, area, expected opening time, commission
 * group, VR label, video icon, cover image and feature tags. The row inflates its layout once at
 * construction, and setData then fills the cached child views from the entity each time it is
 * called. Visibility of each optional group depends on several entity fields together, and the
 * recommend button routes through a login check before opening the report web page held in
 * UserSession.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.BuildDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePreBuildListEntityWrapper;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.usercenter.LoginCallback;
import com.obdavex.app.wqhouse.ui.usercenter.TaskRouter;
import com.obdavex.app.wqhouse.ui.widget.BuildFlowLayout;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

public class PreBuildListContentItem extends FrameLayout {

    private ImageView picImage;
    private ImageView videoIcon;
    private TextView titleText;
    private TextView addressText;
    private BuildFlowLayout featureLayout;
    private TextView timeText;
    private View commissionIcon;
    private TextView commissionText;
    private TextView recommendText;
    private TextView vrText;
    private View divider;
    private View commissionLine;
    private LinearLayout recommendLayout;

    public PreBuildListContentItem(Context context) {
        super(context);
        initViews();
    }

    public PreBuildListContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as the parent attaches the layout directly to the row, so findViewById
     * resolves on it; both constructors run this first, and setData depends on every field being
     * non-null.
     */
    private void initViews() {
        inflate(getContext(), R.layout.item_pre_building_list_content, this);
        picImage = findViewById(R.id.ivPic);
        videoIcon = findViewById(R.id.ivVideoIcon);
        titleText = findViewById(R.id.txtBuildTitle);
        addressText = findViewById(R.id.txtBuildAddress);
        featureLayout = findViewById(R.id.flowLayout);
        timeText = findViewById(R.id.txtBuildTime);
        commissionIcon = findViewById(R.id.viewIcon);
        commissionText = findViewById(R.id.txtBuildCommission);
        recommendText = findViewById(R.id.txtRecommend);
        vrText = findViewById(R.id.txtVR);
        divider = findViewById(R.id.line);
        commissionLine = findViewById(R.id.lineCommission);
        recommendLayout = findViewById(R.id.viewRecommand);
    }

    public void setData(HomePreBuildListEntityWrapper.HomePreBuildListEntity entity) {

        ViewUtils.setText(titleText, entity.getTitle());
        ViewUtils.setText(addressText, entity.getArea_title());
        // The fixed label prefix is joined to the description, so an empty description still shows
        // the label.
        ViewUtils.setText(timeText, "预计开盘时间: " + entity.getStart_date_desc());

        // An empty commission award or an area type of 2 hides the whole commission group;
        // commissionText uses INVISIBLE so it keeps its space while the icon, line and recommend
        // layout collapse with GONE.
        if (TextUtils.isEmpty(entity.getCommission_award()) || entity.getArea_type() == 2) {
            commissionText.setVisibility(INVISIBLE);
            commissionIcon.setVisibility(GONE);
            recommendLayout.setVisibility(GONE);
            commissionLine.setVisibility(GONE);
        } else {
            commissionText.setVisibility(VISIBLE);
            commissionIcon.setVisibility(VISIBLE);
            recommendLayout.setVisibility(VISIBLE);
            commissionLine.setVisibility(VISIBLE);
        }

        //虚拟现实
        if (!TextUtils.isEmpty(entity.getVirtual_reality_cover()) && !TextUtils.isEmpty(entity.getVirtual_reality_link()) && entity.getVirtual_reality_flag() != 0) {
            vrText.setVisibility(VISIBLE);
        } else {
            vrText.setVisibility(GONE);
        }

        //视频
        if (entity.getVideo_flag() == 1) {
            if (!TextUtils.isEmpty(entity.getVideo_cover()) && !TextUtils.isEmpty(entity.getVideo_link())
                    && entity.getVideo_upload_type() == 2) {
                videoIcon.setVisibility(VISIBLE);
            } else {
                videoIcon.setVisibility(GONE);
            }
        } else {
            videoIcon.setVisibility(GONE);
        }


        ViewUtils.setText(commissionText, "" + entity.getCommission_award());
        addFeatures(entity);
        // A null head picture becomes an empty string before the URL is built, which avoids
        // dereferencing null.
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(entity.getHead_pic() == null ? "" : entity.getHead_pic().getUrl()),
                picImage, ImageOptions.defaultOptions());

        if (UserSession.getInstance().getReportEntity() != null
                && !TextUtils.isEmpty(UserSession.getInstance().getReportEntity().getUrl()) && entity.getArea_type() != 2) {
            recommendText.setVisibility(GONE);
        } else {
            recommendText.setVisibility(GONE);
        }

        // The listener is replaced on each call, so it captures the entity currently bound. A
        // click records a report event, then routes with the entity id passed twice and opens the
        // web page only after login succeeds.
        recommendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ReportRecordHelper.getInstance().addEvent(ReportConfigs.PageAHMHome.PAGE_AHM_HOME, ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_0);
                TaskRouter.route(getContext(), "APP-quanminjingjiren",
                        "8", "" + entity.getId(), "" + entity.getId(), new LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                // The report URL is read from the session at login-success time,
                                // not when the row was bound.
                                NormalWebActivity.start(getContext(),
                                        "", UserSession.getInstance().getReportEntity().getUrl(), true);
                            }
                        });
            }

        });

    }

    private void addFeatures(HomePreBuildListEntityWrapper.HomePreBuildListEntity entity) {
        // Clearing first keeps repeated setData calls from appending tags from earlier entities.
        featureLayout.removeAllViews();
        for (BuildDetailEntityWrapper.BuildDetailEntity.CharacterBean characterBean : entity.getCharacters()) {
            // Inflating with a null root returns a detached view, which addView then attaches to
            // the flow layout.
            View view = inflate(getContext(), R.layout.item_house_feature, null);
            TextView textView = view.findViewById(R.id.txtFeature);
            ViewUtils.setText(textView, characterBean.getTitle());
            // A tag is drawn selected only when its red mark status equals 1.
            textView.setSelected(characterBean.getRed_mark_status() == 1);
            featureLayout.addView(view);
        }
    }

}
