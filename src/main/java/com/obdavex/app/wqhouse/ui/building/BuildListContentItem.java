/*
 * Renders one building row in a list. The constructors inflate a fixed layout and cache its child
 * views once, and bindData then fills them from a HomeBuildListEntity, so the same instance can be
 * rebound as a list recycles rows. Binding sets the text, price, commission block, feature tags,
 * cover image and VR and video badges. The recommend tap also reads the shared UserSession report
 * entry, at click time rather than bind time.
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
import com.obdavex.app.wqhouse.model.entity.HomeBuildListEntityWrapper;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.usercenter.LoginCallback;
import com.obdavex.app.wqhouse.ui.usercenter.TaskRouter;
import com.obdavex.app.wqhouse.ui.widget.BuildFlowLayout;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

public class BuildListContentItem extends FrameLayout {
    private ImageView ivPic;
    private ImageView ivVideoIcon;

    private TextView titleView;
    private TextView addressView;
    private BuildFlowLayout featureLayout;
    private TextView moneyView;

    private TextView commissionView;
    private View commissionIconView;
    private TextView recommendView;

    private View lineView;
    private View commissionLineView;
    private TextView vrView;

    private LinearLayout recommendLayout;

    public BuildListContentItem(Context context) {
        super(context);
        initViews();
    }

    public BuildListContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Must run before bindData, since every field it assigns is used there without null checks.
     * Inflating with this as the root attaches the layout directly under the FrameLayout.
     */
    private void initViews() {
        inflate(getContext(), R.layout.item_building_list_content, this);
        ivPic = (ImageView) findViewById(R.id.ivPic);
        ivVideoIcon = (ImageView) findViewById(R.id.ivVideoIcon);

        titleView = (TextView) findViewById(R.id.txtBuildTitle);
        addressView = (TextView) findViewById(R.id.txtBuildAddress);
        featureLayout = (BuildFlowLayout) findViewById(R.id.flowLayout);
        moneyView = (TextView) findViewById(R.id.txtBuildMoney);
        commissionIconView = findViewById(R.id.viewIcon);
        commissionView = (TextView) findViewById(R.id.txtBuildCommission);
        recommendView = (TextView) findViewById(R.id.txtRecommend);

        lineView = findViewById(R.id.line);
        commissionLineView = findViewById(R.id.lineCommission);
        vrView = (TextView) findViewById(R.id.txtVR);

        recommendLayout = (LinearLayout) findViewById(R.id.viewRecommand);
    }

    public void bindData(final HomeBuildListEntityWrapper.HomeBuildListEntity entity, final String pageName, final String eventName) {
        ViewUtils.setText(titleView, entity.getTitle());
        ViewUtils.setText(addressView, entity.getArea_title());
        // A price of 0 is shown as a dash instead of being formatted; any other value gets the
        // money type and a per-square-metre unit appended.
        if (entity.getHouse_price() == 0) {
            ViewUtils.setText(moneyView, "-");
        } else {
            ViewUtils.setText(moneyView, MoneyUtils.format(entity.getHouse_price()) + entity.getMoney_type() + "/㎡");
        }

        // 佣金显示判断
        if (!TextUtils.isEmpty(entity.getCommission_award())
                && entity.getArea_type() != 2) {

            // Commission widgets appear only when the award text is non-empty and the area type is
            // anything but 2. In the else branch the amount is INVISIBLE, so it keeps its layout
            // space, while the icon, recommend block and divider are GONE and collapse.
            commissionView.setVisibility(VISIBLE);
            commissionIconView.setVisibility(VISIBLE);
            recommendLayout.setVisibility(VISIBLE);
            commissionLineView.setVisibility(VISIBLE);

        } else {
            commissionView.setVisibility(INVISIBLE);
            commissionIconView.setVisibility(GONE);
            recommendLayout.setVisibility(GONE);
            commissionLineView.setVisibility(GONE);
        }
        ViewUtils.setText(commissionView, entity.getCommission_award() + "");

        bindFeatures(entity);

        String url;
        // A missing head picture falls back to an empty path, which is still passed through
        // UrlUtils.getFullUrl, so the loader is called for this view on every bind.
        if (entity.getHead_pic() == null) {
            url = "";
        } else {
            url = entity.getHead_pic().getUrl();
        }

        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(url), ivPic, ImageOptions.defaultOptions());

        if (UserSession.getInstance().getReportEntity() != null && !TextUtils.isEmpty(UserSession.getInstance().getReportEntity().getUrl())
                && (entity.getArea_type() != 2)) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setVisibility(View.GONE);
        }

        // VR逻辑
        if (!TextUtils.isEmpty(entity.getVirtual_reality_cover()) && !TextUtils.isEmpty(entity.getVirtual_reality_link()) && entity.getVirtual_reality_flag() != 0) {
            vrView.setVisibility(VISIBLE);
        } else {
            vrView.setVisibility(GONE);
        }

        // The video badge needs all four conditions: video flag 1, a non-empty cover, a non-empty
        // link, and upload type 2. Failing any one of them hides the badge.
        if (1 != entity.getVideo_flag() || TextUtils.isEmpty(entity.getVideo_cover()) || TextUtils.isEmpty(entity.getVideo_link())
                || 2 != entity.getVideo_upload_type()) {
            ivVideoIcon.setVisibility(View.GONE);
        } else {
            ivVideoIcon.setVisibility(View.VISIBLE);
        }

        // The listener is recreated on each bind, so the captured entity, pageName and eventName
        // match the current data. A tap records the event first, then routes with the entity id
        // passed twice as a string.
        recommendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportRecordHelper.getInstance().addEvent(pageName, eventName);
                TaskRouter.route(getContext(), "APP-quanminjingjiren", "8", entity.getId() + "", entity.getId() + "", new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        // The report URL is read from UserSession inside the login callback, not
                        // captured at bind time, so it reflects the session at that moment.
                        NormalWebActivity.start(getContext(), "", UserSession.getInstance().getReportEntity().getUrl(), true);
                    }
                });
            }
        });
    }

    /**
     * Clears previous tags before adding new ones, so a rebound row does not accumulate them. The
     * entity and its characters list are iterated directly here and must be non-null.
     */
    private void bindFeatures(HomeBuildListEntityWrapper.HomeBuildListEntity entity) {
        featureLayout.removeAllViews();
        for (final BuildDetailEntityWrapper.BuildDetailEntity.CharacterBean item :
                entity.getCharacters()) {
            // Inflated with a null root, so the call returns the tag view itself, which is then
            // added to the flow layout explicitly. The tag is marked selected only when its red
            // mark status is 1.
            View view = inflate(getContext(), R.layout.item_house_feature, null);
            TextView txtFeature = (TextView) view.findViewById(R.id.txtFeature);
            ViewUtils.setText(txtFeature, item.getTitle());
            txtFeature.setSelected(item.getRed_mark_status() == 1);
            featureLayout.addView(view);
        }
    }
}
