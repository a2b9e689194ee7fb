/*
 * Shows an assigned consultant card that moves between three panels: an introduction dialog, a tip
 * overlay and a chat bar. The constructors start with only the dialog visible. bindData fills in
 * the name and avatar, may skip straight to the chat bar, styles the IM button according to
 * whether the video button is shown, and wires the clicks. The tipVisible flag is shared by the
 * tip and chat handlers, so the first chat tap while the tip is up only dismisses it. Button taps
 * are forwarded to a ShadowItemClickListener, which may be set at any time.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.ArrangeConsultantEntityWrapper;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

public class BuildShadowImItem extends FrameLayout {
    private ImageView agentHeadView;

    private RelativeLayout agentDialogView;
    private LinearLayout dialogContentView;

    private RelativeLayout shadowTipView;

    private LinearLayout chatView;

    private TextView agentNameView;
    private ImageView agentImgView;

    private FrameLayout rfVideoView;
    private TextView rfImView;

    private TextView chatLaterView;

    /**
     * Starts true and is only ever cleared: by hasShowDialog, by a tap on the tip, or by the first
     * chat tap while it is set.
     */
    private boolean tipVisible = true;

    private ShadowItemClickListener itemClickListener;

    public interface ShadowItemClickListener {
        public void onRfVideoClick();

        public void onRfImClick();

        public void onChatClick();
    }

    public BuildShadowImItem(Context context) {
        super(context);
        initViews(context);
    }

    public BuildShadowImItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setItemClickListener(ShadowItemClickListener listener) {
        itemClickListener = listener;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_build_shadow_im, this);
        shadowTipView = (RelativeLayout) findViewById(R.id.viewShadowTip);

        chatView = (LinearLayout) findViewById(R.id.viewChat);

        agentHeadView = (ImageView) findViewById(R.id.ivAgentHead);

        agentDialogView = (RelativeLayout) findViewById(R.id.viewAgentDialog);
        dialogContentView = (LinearLayout) findViewById(R.id.viewDialogContent);

        agentNameView = (TextView) findViewById(R.id.txtAgentName);
        rfVideoView = (FrameLayout) findViewById(R.id.viewRFVideo);
        rfImView = (TextView) findViewById(R.id.viewRFIM);
        chatLaterView = (TextView) findViewById(R.id.txtChatLater);

        agentImgView = (ImageView) findViewById(R.id.ivAgentImg);
        chatLaterView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        agentDialogView.setVisibility(View.VISIBLE);
        shadowTipView.setVisibility(View.GONE);
        chatView.setVisibility(View.GONE);
    }

    public void bindData(ArrangeConsultantEntityWrapper.ArrangeConsultantEntity entity,
                         boolean hasShowDialog, int videoMode) {
        // A null consultant hides the whole item and returns before any other view is touched.
        if (entity==null){
            setVisibility(GONE);
            return;
        }
        ViewUtils.setText(agentNameView, String.format("我是您的专属置业顾问%s", entity.getMini_shop_user_name()));
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(entity.getMini_shop_user_pic()), agentHeadView, ImageOptions.defaultOptions());
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(entity.getMini_shop_user_pic()), agentImgView, ImageOptions.defaultOptions());
        // When the dialog was already shown, the card goes straight to the chat bar. When false,
        // the panels keep the state left by construction or earlier taps, since nothing resets
        // them here.
        if (hasShowDialog) {
            agentDialogView.setVisibility(View.GONE);
            shadowTipView.setVisibility(View.GONE);
            chatView.setVisibility(VISIBLE);
            tipVisible = false;
        }

        if (videoMode == 0) {
            rfVideoView.setVisibility(View.VISIBLE);
        } else {
            rfVideoView.setVisibility(View.GONE);
        }

        // Reads back the visibility just set. With the video button shown (videoMode 0), the IM
        // button gets the white-background shape and blue text; otherwise it gets the filled blue
        // shape and white text.
        if (rfVideoView.getVisibility() == View.VISIBLE) {
            rfImView.setBackgroundResource(R.drawable.shape_blue_white_round_5dp);
            rfImView.setTextColor(getResources().getColor(R.color.normal_blue));
        } else {
            rfImView.setBackgroundResource(R.drawable.shape_blue_round_5dp);
            rfImView.setTextColor(getResources().getColor(R.color.white));
        }

        shadowTipView.setOnClickListener(null);
        agentDialogView.setOnClickListener(null);

        // Choosing later hides the dialog and shows the tip over the chat bar. tipVisible is left
        // as it is, so on a fresh item it is still true.
        chatLaterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agentDialogView.setVisibility(View.GONE);
                shadowTipView.setVisibility(View.VISIBLE);
                chatView.setVisibility(View.VISIBLE);
            }
        });

        rfVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so taps made before setItemClickListener
                // are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onRfVideoClick();
                }
            }
        });

        rfImView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRfImClick();
                }
            }
        });

        shadowTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowTipView.setVisibility(View.GONE);
                tipVisible = false;
            }
        });
        // Example on a fresh item: tap later, then tap chat once to dismiss the tip, then tap chat
        // again to reach onChatClick.
        chatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipVisible) {
                    shadowTipView.setVisibility(View.GONE);
                    tipVisible = false;
                } else if (itemClickListener != null) {
                    itemClickListener.onChatClick();
                }
            }
        });
    }
}
