/*
 * Shows one coupon taken from a message: the promotion it belongs to, the user who got it, and the
 * card with its value, usage tip, validity period and state. onCreate reads the CouponBean extra,
 * finds the views and sizes the top area for a translucent status bar. It then calls
 * bindListeners, which sets up back, promotion and call clicks and ends by calling bindDetails to
 * fill every section. bindDetails shows a toast and closes the screen when the activity info or
 * the card type is missing. loadCardImage greys out a card whose state is anything other than "1".
 */
package com.obdavex.app.wqhouse.ui.agent.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ImageDisplayer;
import com.obdavex.app.wqhouse.model.entity.MessageEntityWrapper;
import com.obdavex.app.wqhouse.ui.promotion.PromotionDetailActivity;
import com.obdavex.app.wqhouse.util.DateUtils;
import com.obdavex.app.wqhouse.util.DisplayUtils;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.Date;

public class AgentPromotionVerificationDetailActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView locationView;
    private TextView timeRangeView;
    private TextView peopleView;
    private TextView timeView;
    private ImageView picImage;
    private MessageEntityWrapper.MessageEntity.CouponBean couponBean;
    private FrameLayout topLayout;
    private TextView verifyPhoneView;
    private TextView verifyTimeView;
    private TextView verifyNameView;
    private ImageView cardPicImage;
    private TextView cardTitleView;
    private TextView cardValueView;
    private TextView cardTipView;
    private TextView cardValueLogoView;
    private TextView cardTimeView;
    private ImageView cardStateImage;
    private FrameLayout callLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coupon must be read before bindListeners runs, because its click handlers and
        // bindDetails dereference it.
        couponBean=(MessageEntityWrapper.MessageEntity.CouponBean)getIntent().getSerializableExtra("couponBean");
        setContentView(R.layout.activity_agent_promotion_verification_detail);
        callLayout=(FrameLayout)findViewById(R.id.viewCall);
        cardStateImage=(ImageView)findViewById(R.id.ivCardState);
        cardTimeView=(TextView)findViewById(R.id.txtCardTime);
        cardTipView=(TextView)findViewById(R.id.txtCardUseTip);
        cardValueView=(TextView)findViewById(R.id.txtCardValue);
        cardValueLogoView=(TextView)findViewById(R.id.txtCardValueLogo);
        cardTitleView=(TextView)findViewById(R.id.txtCardTitle);
        cardPicImage=(ImageView)findViewById(R.id.ivCardPic);
        verifyPhoneView=(TextView)findViewById(R.id.txtVerificationPhone);
        verifyNameView=(TextView)findViewById(R.id.txtVerificationName);
        verifyTimeView=(TextView)findViewById(R.id.txtVerificationTime);
        topLayout=(FrameLayout)findViewById(R.id.viewTop);
        locationView=(TextView)findViewById(R.id.txtPromotionLocation);
        timeRangeView=(TextView)findViewById(R.id.txtPromotionTime);
        peopleView=(TextView)findViewById(R.id.txtPromotionPeople);
        titleView=(TextView)findViewById(R.id.txtActivityTitle);
        timeView=(TextView)findViewById(R.id.txtTime);
        backButton=(ImageView)findViewById(R.id.ivBack);
        picImage=(ImageView)findViewById(R.id.ivPic);
        // The top area is enlarged by the status bar height so its 180dp of content stays below
        // the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            topLayout.getLayoutParams().height=DisplayUtils.dpToPx(180.0F)+DisplayUtils.getStatusBarHeight();

        }
        bindListeners();
        init();
    }

    private void init() {
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the full promotion page using the id from the coupon's activity info.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionDetailActivity.start(couponBean.getActivityInfo().getId(), getSelfActivity());
            }
        });
        // Dials the phone number of the user who received the coupon.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.callPhone(getSelfActivity(), couponBean.getUserInfo().getPhone());
            }
        });
        bindDetails();
    }

    /**
     * Fills the promotion, user and card sections in that order. The activity-info check comes
     * first because the date logic and the promotion fields all read from that object.
     */
    private void bindDetails(){
        Date currentDate = new Date();
        // The click listeners are already set when this check runs, but finish closes the screen
        // before any other view is filled.
        if(couponBean.getActivityInfo()==null){
            ToastUtils.show("找不到活动信息");
            finish();
            return;
        }
        Date startDate = DateUtils.parseDateTime(couponBean.getActivityInfo().getStart_time());
        Date endDate = DateUtils.parseDateTime(couponBean.getActivityInfo().getEnd_time());
        long startMillis = startDate.getTime();
        long endMillis = endDate.getTime();
        long nowMillis = currentDate.getTime();
        // Uses the same three states as the group detail screen: not yet started shows the days
        // until the start on red, ended shows an empty grey label, and anything else shows the
        // days until the end on red.
        if (startMillis - nowMillis > 0) {
            //活动未开始
            long day=DateUtils.getDaysFromMillis(startMillis - nowMillis);
            ViewUtils.setBackground(timeView,R.drawable.pic_promotion_label_red);
            ViewUtils.setText(timeView, day + "");
        } else if(nowMillis - endMillis > 0){
            //活动已结束
            ViewUtils.setBackground(timeView,R.drawable.pic_promotion_label_grey);
            ViewUtils.setText(timeView, "");
        }else {
            //活动进行中
            long day=DateUtils.getDaysFromMillis( endMillis-nowMillis);
            ViewUtils.setBackground(timeView,R.drawable.pic_promotion_label_red);
            ViewUtils.setText(timeView, day + "");
        }
        ViewUtils.setText(titleView, couponBean.getActivityInfo().getTitle());
        ViewUtils.setText(peopleView, couponBean.getActivityInfo().getJoin_num() + "");
        // Only the start time is shown here, formatted as a day.
        ViewUtils.setText(timeRangeView, DateUtils.formatDay(DateUtils.parseDateTime(couponBean.getActivityInfo().getStart_time())) + "");
        ViewUtils.setText(locationView, couponBean.getActivityInfo().getPlace());
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(couponBean.getActivityInfo().getImg()), picImage, ImageOptions.defaultOptions());

        // The time the user got the coupon is shown as the verification time.
        ViewUtils.setText(verifyTimeView, couponBean.getUserInfo().getGet_time());
        ViewUtils.setText(verifyNameView, couponBean.getUserInfo().getName());
        ViewUtils.setText(verifyPhoneView, couponBean.getUserInfo().getPhone());

        ViewUtils.setText(cardTitleView, couponBean.getCardInfo().getTitle());
        // The full logo URL is built before the type check because the state branches below use it
        // to load the card picture.
        String url=UrlUtils.getFullUrl(couponBean.getCardInfo().getLogo_url());

        String type = couponBean.getCardInfo().getType();
        // An empty or missing type shows a toast and closes the screen. This check also guarantees
        // that type.equals below never runs on null.
        if(TextUtils.isEmpty(type)){
            ToastUtils.show("找不到卡券信息");
            finish();
            return;
        }
        // A cash card shows its reduce cost and short description, and the value logo stays
        // visible. A type outside the listed ones leaves the value and tip views as the layout
        // defines them.
        if ("CASH".equals(type)) {
            //代金券
            ViewUtils.setText(cardValueView,couponBean.getCardInfo().getReduce_cost());
            ViewUtils.setText(cardTipView,couponBean.getCardInfo().getShort_desc());

        }else if (type.equals("DISCOUNT")) {
            //折扣券 cardValueView
            ViewUtils.setText(cardValueView,couponBean.getCardInfo().getDiscount());
            ViewUtils.setText(cardTipView,couponBean.getCardInfo().getShort_desc());
            cardValueLogoView.setVisibility(View.GONE);
        }else if("GIFT".equals(type) || "GROUPON".equals(type) || "GENERAL_COUPON".equals(type)){
            //礼品券，团购券，优惠券 cardTipView
            cardValueView.setVisibility(View.GONE);
            cardValueLogoView.setVisibility(View.GONE);
            ViewUtils.setText(cardTipView,couponBean.getCardInfo().getShort_desc());
            ViewUtils.setTextSize(cardTipView,14.0F);
        }
        // The status is turned into text, so a numeric 1 and the string "1" both match the
        // comparisons below.
        String status=couponBean.getCardInfo().getStatus()+"";
        // Only status "1" uses the default image options and normal text colours. Statuses "3" and
        // "4" get the time-out logo, while "2" and any other value get the used logo; all of these
        // load through loadCardImage, which greys the card.
        if (status.equals("1")) {
            //未使用
            cardStateImage.setImageResource(R.drawable.pic_card_not_use_logo);
            ImageLoader.getInstance().displayImage(url, cardPicImage,ImageOptions.defaultOptions());

        } else if (status.equals("2")) {
            //已使用
            cardStateImage.setImageResource(R.drawable.pic_card_used_logo);
            loadCardImage(url);
        } else if (status.equals("3")) {
            //过期
            cardStateImage.setImageResource(R.drawable.pic_card_time_out_logo);
            loadCardImage(url);
        } else if (status.equals("4")) {
            cardStateImage.setImageResource(R.drawable.pic_card_time_out_logo);
            loadCardImage(url);
        } else {
            cardStateImage.setImageResource(R.drawable.pic_card_used_logo);
            loadCardImage(url);
        }
        // The effective and expire times are each formatted as year.month.day and joined with a
        // hyphen into one validity period.
        String start=DateUtils.formatDate(DateUtils.parseDateTime(couponBean.getCardInfo().getEffectie_time()), "yyyy.MM.dd");
        String end=DateUtils.formatDate(DateUtils.parseDateTime(couponBean.getCardInfo().getExpire_time()), "yyyy.MM.dd");
        ViewUtils.setText(cardTimeView, start+ "-"+ end);
    }
    // Grey placeholders and grey text for a card that can no longer be used
    public void loadCardImage(String url){
        // Shows grey while loading, when the URI is empty and when loading fails. Images are
        // cached in memory and on disk and decoded as RGB_565, which uses fewer bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.color.grey)
                .showImageOnLoading(R.color.grey)
                .showImageOnFail(R.color.grey)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new ImageDisplayer())
                .build();
        // These colours are set after the type branch, so the grey replaces whatever colour the
        // card text had before.
        cardTipView.setTextColor(Color.GRAY);
        cardValueView.setTextColor(Color.GRAY);
        cardValueLogoView.setTextColor(Color.GRAY);
        ImageLoader.getInstance().displayImage(url,cardPicImage,options);
    }

    /**
     * Puts the coupon in the Intent as a Serializable extra under the same key that onCreate
     * reads.
     */
    public static void start(Context context, MessageEntityWrapper.MessageEntity.CouponBean couponBean) {
        Intent intent=new Intent(context,AgentPromotionVerificationDetailActivity.class);
        intent.putExtra("couponBean",couponBean);
        context.startActivity(intent);
    }
}
