/*
 * Renders one building row from a BuildDetailEntity. It applies the same commission, VR, video
 * badge and feature-tag rules as BuildListContentItem, and adds a preheat switch between price and
 * opening-time text and a cover taken from the picture list first. The owner sets showAward and an
 * OnItemClickListener, then calls setData for each entity. setData reads showAward at that moment,
 * so the flag must be set before binding to take effect. A tap anywhere on the row is forwarded to
 * the listener with the entity last bound.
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
import com.obdavex.app.wqhouse.ui.widget.BuildFlowLayout;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

public class BuildListContentItemNew extends FrameLayout {
    private ImageView ivPic;
    private ImageView ivVideoIcon;

    private TextView titleView;
    private TextView addressView;
    private BuildFlowLayout featureLayout;
    private TextView moneyView;
    private TextView timeView;

    /**
     * 是否显示佣金
     */
    private boolean showAward = false;

    private TextView vrView;

    private LinearLayout recommendLayout;
    private LinearLayout commissionIconLayout;
    private TextView commissionView;
    private TextView recommendView;

    private OnItemClickListener onItemClickListener;

    public BuildListContentItemNew(Context context) {
        super(context);
        initViews();
    }

    public BuildListContentItemNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The flag is read only inside setData, so calling this after binding changes nothing until
     * the next setData. Because it defaults to false, commission stays hidden unless this is
     * called with true first.
     */
    public void setShowAwaed(boolean showAwaed){
        this.showAward = showAwaed;
    }

    /**
     * The listener is checked at click time, so it may be set before or after setData; passing
     * null stops forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_building_list_content_new, this);
        ivPic = (ImageView) findViewById(R.id.ivPic);
        ivVideoIcon = (ImageView) findViewById(R.id.ivVideoIcon);

        titleView = (TextView) findViewById(R.id.txtBuildTitle);
        addressView = (TextView) findViewById(R.id.txtBuildAddress);
        featureLayout = (BuildFlowLayout) findViewById(R.id.flowLayout);
        moneyView = (TextView) findViewById(R.id.txtBuildMoney);
        timeView = (TextView) findViewById(R.id.txtBuildTime);

        vrView = (TextView) findViewById(R.id.txtVR);

        recommendLayout = (LinearLayout) findViewById(R.id.viewRecommand);
        commissionIconLayout = (LinearLayout) findViewById(R.id.viewIcon);
        commissionView = (TextView) findViewById(R.id.txtBuildCommission);
        recommendView = (TextView) findViewById(R.id.txtRecommend);
    }

    public void setData(final BuildDetailEntityWrapper.BuildDetailEntity entity) {

        // 佣金显示判断
        if (!TextUtils.isEmpty(entity.getCommission_award())
                && entity.getArea_type() != 2 && showAward) {

            // Shown only when the award text is non-empty, the area type is not 2, and showAward
            // is true. In the else branch the amount goes INVISIBLE to keep its space, while the
            // icon group and recommend block collapse.
            commissionView.setVisibility(VISIBLE);
            commissionIconLayout.setVisibility(VISIBLE);
            recommendLayout.setVisibility(VISIBLE);

        } else {
            commissionView.setVisibility(INVISIBLE);
            commissionIconLayout.setVisibility(GONE);
            recommendLayout.setVisibility(GONE);
        }
        ViewUtils.setText(commissionView, entity.getCommission_award() + "");

        if (UserSession.getInstance().getReportEntity() != null && !TextUtils.isEmpty(UserSession.getInstance().getReportEntity().getUrl())
                && (entity.getArea_type() != 2)) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setVisibility(View.GONE);
        }


        ViewUtils.setText(titleView, entity.getTitle());
        ViewUtils.setText(addressView, entity.getArea_title());
        // Preheat status 1 swaps the price line for the expected-opening-time line. Both texts are
        // still filled below, so only visibility depends on the status.
        if (entity.getPreheat_status() == 1){
            moneyView.setVisibility(GONE);
            timeView.setVisibility(VISIBLE);
        }else{
            moneyView.setVisibility(VISIBLE);
            timeView.setVisibility(GONE);
        }
        ViewUtils.setText(timeView, "预计开盘时间:" + (TextUtils.isEmpty(entity.getStart_date_desc()) ? "" : entity.getStart_date_desc()));
        // The prefix is price_mold_str, or a default average-price label when that is empty. A
        // price of 0 becomes a dash; otherwise the text is the formatted price, money type, "/",
        // area_mold_str, plus a trailing suffix character when price_mold is 1. Example: an empty
        // price_mold_str with price 0 yields the default label followed by "-".
        ViewUtils.setText(moneyView, (TextUtils.isEmpty(entity.getPrice_mold_str()) ? "均价:" : entity.getPrice_mold_str()) + (entity.getHouse_price() == 0 ?
                "-" :
                (MoneyUtils.format(entity.getHouse_price()) + entity.getMoney_type() + "/" + entity.getArea_mold_str()+(entity.getPrice_mold()==1?"起":"")) ));

        bindFeatures(entity);

        // The first entry of pics is preferred. The head picture is used only when pics is null,
        // empty, or its first URL is empty, and an empty string remains when neither source
        // exists.
        String url = "";
        if (entity.getPics() != null && entity.getPics().size() > 0){
            url = entity.getPics().get(0).getUrl();
        }

        if (TextUtils.isEmpty(url)){
            if (entity.getHead_pic() == null) {
                url = "";
            } else {
                url = entity.getHead_pic().getUrl();
            }
        }

        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(url), ivPic, ImageOptions.defaultOptions());

        // VR逻辑
        if (!TextUtils.isEmpty(entity.getVirtual_reality_cover()) && !TextUtils.isEmpty(entity.getVirtual_reality_link()) && entity.getVirtual_reality_flag() != 0) {
            vrView.setVisibility(VISIBLE);
        } else {
            vrView.setVisibility(GONE);
        }

        if (1 != entity.getVideo_flag() || TextUtils.isEmpty(entity.getVideo_cover()) || TextUtils.isEmpty(entity.getVideo_link())
                || 2 != entity.getVideo_upload_type()) {
            ivVideoIcon.setVisibility(View.GONE);
        } else {
            ivVideoIcon.setVisibility(View.VISIBLE);
        }

        // Set on the whole row at each bind, so the captured entity is always the one just bound.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(entity);
                }
            }
        });
    }

    private void bindFeatures(BuildDetailEntityWrapper.BuildDetailEntity entity) {
        // Clears before returning, so a row rebound with null characters shows no tags.
        featureLayout.removeAllViews();
        if(null==entity||entity.getCharacters()==null)return;
        for (final BuildDetailEntityWrapper.BuildDetailEntity.CharacterBean item :
                entity.getCharacters()) {
            View view = inflate(getContext(), R.layout.item_house_feature, null);
            TextView txtFeature = (TextView) view.findViewById(R.id.txtFeature);
            ViewUtils.setText(txtFeature, item.getTitle());
            txtFeature.setSelected(item.getRed_mark_status() == 1);
            featureLayout.addView(view);
        }
    }

    /**
     * Receives the entity captured by the latest setData call whenever the row is tapped.
     */
    public interface OnItemClickListener{
        /**
         * 全部点击走这个事件
         */
        public void onItemClick(BuildDetailEntityWrapper.BuildDetailEntity entity);
    }
}
