/*
 * Renders a mixed home-page feed in a ListView from a flat list of HomeItem wrappers, each tagged
 * with one of ten HomeItemType codes that getView uses to pick a row builder. Most builders reuse
 * convertView and keep a holder in the view tag. The ad header and horizontal topic rows are
 * instead built once and cached in HomeItem.view. Building the ad header also fills adapter-wide
 * fields (pager, page entity, countdown and stock views) that CountdownRunnable,
 * showRemainingProgress and start/stopAutoScroll use later, so those only act after that row has
 * been drawn. Every click is forwarded to the OnHomeItemClickListener set through setListener.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.liangfeizc.slidepageindicator.CirclePageIndicator;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.AdEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomeBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePageAreaEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePreBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.PicModel;
import com.obdavex.app.wqhouse.model.entity.XiBaoEntityWrapper;
import com.obdavex.app.wqhouse.ui.building.BuildListContentItem;
import com.obdavex.app.wqhouse.ui.building.PreBuildListContentItem;
import com.obdavex.app.wqhouse.ui.common.PicPagerAdapter;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.widget.MarqueeView;
import com.obdavex.app.wqhouse.util.DateUtils;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BaseAdapter whose items carry their own view type, so one list can mix headers, ads, houses,
 * buildings and "more" rows in any order the caller builds.
 */
public class HomePageAreaAdapter extends BaseAdapter {

    /**
     * Stored by reference, not copied, so edits made through getItems or by the caller change what
     * getCount and getView see.
     */
    private List<HomeItem> items;

    /**
     * Stays null until setListener is called; most click handlers check for null, but the icon,
     * build and pre-build handlers call it directly.
     */
    private OnHomeItemClickListener listener;

    /**
     * Assigned only when the ad header is first inflated; start/stopAutoScroll check it for null
     * because they can run before that happens.
     */
    private AutoScrollViewPager adPager;

    /**
     * Page data from the ad item that was built last; the ad click handler, showRemainingProgress
     * and the auto-scroll toggles read it after the header exists.
     */
    private HomePageAreaEntityWrapper.HomePageAreaEntity entity;

    /**
     * Header views kept as fields so the countdown and remaining-stock display can update them
     * after createAdView returns.
     */
    View saleProgressView;

    TextView houseNumberLeftView;

    LinearLayout xiBaoLayout;

    MarqueeView marqueeView;

    TextView hourView;
    TextView minuteView;
    TextView secondView;

    View countTimeView;

    View numberLeftView;

    /**
     * Holder of the row most recently bound by getMoreViewAt; null until such a row is drawn.
     */
    private MoreHolder moreHolder;

    /**
     * Returns the HomeItem wrapper itself, not its data object.
     */
    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Same list instance the adapter renders from.
     */
    public List<HomeItem> getItems() {
        return items;
    }

    public HomePageAreaAdapter(List<HomeItem> items) {
        this.items = items;
    }

    /**
     * Wraps every element of an untyped list with the same view type; a null list gives an empty
     * result. Example: wrapItems(ITEM_TYPE_HOUSE, houses) with three houses gives three HomeItems
     * of type 5.
     */
    public static ArrayList<HomeItem> wrapItems(int type, List items) {
        ArrayList<HomeItem> result = new ArrayList<HomeItem>();
        if (items != null) {
            for (Object item : items) {
                result.add(new HomeItem(type, item));
            }
        }
        return result;
    }

    public void setListener(OnHomeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public HomeItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * The stored type is handed to the ListView as-is, so it must lie in 0..getViewTypeCount()-1;
     * the HomeItemType constants 0 to 9 meet this.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).type;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the ten HomeItemType codes; adding a new type requires raising this count,
        // otherwise the ListView rejects the larger type value.
        return 10;
    }

    /**
     * Switches on the item's type. A type with no case falls to default and returns convertView
     * unchanged, which can be null.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View result = convertView;
        int type = getItemViewType(position);
        final HomeItem item = getItemAt(position);
        switch (type) {
            case HomeItemType.ITEM_TYPE_TITLE:
                result = getTitleView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_PRE_BUILD:
                result = getPreBuildView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_BUILD:
                result = getBuildView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_BUILD_LIST_TITLE:
                result = getBuildListTitleView(parent.getContext(), convertView, item);
                break;
            // The ad and horizontal-topic builders ignore convertView and return the view cached
            // in the item.
            case HomeItemType.ITEM_TYPE_AD:
                result = createAdView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_HOUSE:
                result = getHouseView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_TOPIC_IMAGE:
                result = getTopicImageView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_TOPIC_HORIZONTAL:
                result = getTopicHorizontalView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_MORE:
                result = getMoreView(parent.getContext(), convertView, item);
                break;
            case HomeItemType.ITEM_TYPE_MORE_POSITION:
                result = getMoreViewAt(parent.getContext(), convertView, item, position);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Inflates and binds only on the first call for a given item; later calls return the cached
     * view without rebinding. Changing the item's data therefore has no visible effect unless a
     * new HomeItem is supplied.
     */
    private View createAdView(final Context context, View convertView, final HomeItem item) {
        if (item.view == null) {
            View view = View.inflate(context, R.layout.item_home_ad, null);
            item.view = view;

            AdaptiveProportionWidthRelativeLayout adView = (AdaptiveProportionWidthRelativeLayout) view.findViewById(R.id.viewAd);

            adPager = (AutoScrollViewPager) view.findViewById(R.id.viewPagerAd);

            CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

            View salesView = view.findViewById(R.id.ViewSales);

            countTimeView = view.findViewById(R.id.viewCountTime);
            hourView = (TextView)view.findViewById(R.id.txtHour);
            minuteView = (TextView)view.findViewById(R.id.txtMinute);
            secondView = (TextView)view.findViewById(R.id.txtSecond);
            numberLeftView = view.findViewById(R.id.viewNumberLeft);
            houseNumberLeftView = (TextView) view.findViewById(R.id.txtHouseNumberLeft);

            xiBaoLayout = (LinearLayout) view.findViewById(R.id.viewXiBao);
            marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);

            saleProgressView = view.findViewById(R.id.ivSaleProgress);

            SmallHouseHomeListItem smallHouse = (SmallHouseHomeListItem) view.findViewById(R.id.houseHomeListItem);

            adView.setProportion(0.5625);

            // Written to the adapter field so the click handlers and later progress or countdown
            // updates read this page's data.
            entity = (HomePageAreaEntityWrapper.HomePageAreaEntity) item.data;

            // A null or empty ad list hides the whole carousel area.
            if (entity.getAds() != null && entity.getAds().size() > 0) {
                adView.setVisibility(View.VISIBLE);
                // PicModels are built in the same order as getAds(), so the page index passed to
                // the click handler maps back to the matching ad entity.
                ArrayList<PicModel> ads = new ArrayList<PicModel>();
                for (AdEntityWrapper.AdEntity ad : entity.getAds()) {
                    PicModel model = new PicModel();
                    model.setUrl(ad.getPic());
                    ads.add(model);
                }
                PicPagerAdapter pagerAdapter = new PicPagerAdapter(ads);
                pagerAdapter.setScaleType(ImageView.ScaleType.FIT_XY);
                pagerAdapter.setOnPicClickListener(new PicPagerAdapter.OnPicClickListener() {
                    @Override
                    public void onPicClick(View v, int position) {
                        if (listener != null) {
                            listener.onAdClick(entity.getAds().get(position));
                        }
                    }
                });
                adPager.setAdapter(pagerAdapter);
                // The carousel advances every 5000 ms once auto-scroll is started.
                adPager.setInterval(5000);
                // With exactly one ad the indicator is hidden and auto-scroll is not started. With
                // three ads the indicator follows the pager and scrolling begins.
                if (ads.size() <= 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setViewPager(adPager);
                }
                if (ads.size() > 1) {
                    adPager.startAutoScroll();
                }
            } else {
                adView.setVisibility(View.GONE);
            }
            List<HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean> icons = entity.getIcon_list();
            // Looked up fresh from the header view; it is not stored in a tag, because this code
            // runs only once per item.
            IconListHolder holder = new IconListHolder(view);
            // Any exception while binding hides the icon strip; for example, a null icon list
            // throws as soon as size() is read, so the strip goes away.
            try {
                holder.iconListLayout.setVisibility(View.VISIBLE);
                bindIconList(holder, icons);
            } catch (Exception e) {
                e.printStackTrace();
                holder.iconListLayout.setVisibility(View.GONE);
            }
            bindXiBao(entity.getXiBaoEntity());
            // The limited-time block appears only when the area exists and has at least one house;
            // only the first house is shown.
            if (entity.getLimit_time_area() != null && entity.getLimit_time_area().getHouses() != null && entity.getLimit_time_area().getHouses().size() > 0) {
                salesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLimitTimeClick(entity.getLimit_time_area());
                        }
                    }
                });
                salesView.setVisibility(View.VISIBLE);
                // Both indicators start hidden; the countdown or the progress path then reveals
                // the one that applies.
                countTimeView.setVisibility(View.GONE);
                numberLeftView.setVisibility(View.GONE);

                HouseDetailEntityWrapper.HouseDetailEntity houseEntity = entity.getLimit_time_area().getHouses().get(0);

                smallHouse.setData(houseEntity);

                // Status "0" starts a countdown to the house's vendible time; any other status
                // shows the remaining-stock progress right away.
                if("0".equals(houseEntity.getStatus())){
                    Date vendibleTime = DateUtils.parseDateTime(houseEntity.getVendible_time());
                    Date currentTime = new Date();
                    // Milliseconds become whole seconds, with integer division truncating toward
                    // zero. Example: a vendible time 90.7 s after now gives 90. A time already
                    // past gives a negative value, which the runnable treats as finished.
                    long remainingSeconds = (vendibleTime.getTime() - currentTime.getTime()) / 1000;

                    // The context must be an Activity for this cast; the runnable uses it to stop
                    // once the activity is finishing.
                    CountdownRunnable runnable = new CountdownRunnable((Activity) context,  remainingSeconds);

                    // Only the first tick is posted here; each later tick is rescheduled by the
                    // runnable itself.
                    AppManager.getInstance().getHandler().post(runnable);

                }else{
                    showRemainingProgress();
                }
            } else {
                salesView.setVisibility(View.GONE);
            }
        }
        return item.view;
    }

    /**
     * Places each icon bean into a fixed slot of the header by its string id. Unknown ids are
     * ignored, and a slot whose id never arrives keeps its layout defaults.
     */
    private void bindIconList(IconListHolder holder, List<HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean> icons) {
        for (int i=0;i<icons.size();i++){
            final HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean icon = icons.get(i);
            // When the user session's integral flag is 1, id "4" is skipped, "5" fills the
            // today-remind slot and "7" fills the perfect slot. Otherwise "4" fills today-remind,
            // "5" fills perfect and "7" is dropped. In these cases continue and break behave
            // alike, because nothing follows the switch.
            switch (icon.getId()) {
                case "1":
                    bindIconItem(holder.rigidDemandLayout, holder.rigidDemandImage, R.drawable.pic_home_rigid_demand, holder.rigidDemandTitle, null, icon);
                    break;
                case "2":
                    bindIconItem(holder.officeLayout, holder.officeImage, R.drawable.pic_home_office_build, holder.officeTitle, null, icon);
                    break;
                case "3":
                    bindIconItem(holder.tourismLayout, holder.tourismImage, R.drawable.pic_home_tourism, holder.tourismTitle, null, icon);
                    break;
                case "4":
                    if(UserSession.getInstance().getCheckIntegralShowEntity() != null && UserSession.getInstance().getCheckIntegralShowEntity().getIs_show() == 1){
                        continue;
                    }
                    bindIconItem(holder.todayRemindLayout, holder.todayRemindImage, R.drawable.pic_home_perfect_remind, holder.todayRemindTitle, holder.todayRemindTip, icon);
                    break;
                case "5":
                    if(UserSession.getInstance().getCheckIntegralShowEntity() != null && UserSession.getInstance().getCheckIntegralShowEntity().getIs_show() == 1){
                        bindIconItem(holder.todayRemindLayout, holder.todayRemindImage, R.drawable.pic_home_today_remind, holder.todayRemindTitle, holder.todayRemindTip, icon);
                        continue;
                    }
                    bindIconItem(holder.perfectLayout, holder.perfectImage, R.drawable.pic_home_today_remind, holder.perfectTitle, holder.perfectTip, icon);
                    break;
                case "6":
                    bindIconItem(holder.overseasLayout, holder.overseasImage, R.drawable.pic_home_overseas_icon, holder.overseasTitle, null, icon);
                    break;
                case "7":
                    if(UserSession.getInstance().getCheckIntegralShowEntity() != null && UserSession.getInstance().getCheckIntegralShowEntity().getIs_show() == 1) {
                        bindIconItem(holder.perfectLayout, holder.perfectImage, R.drawable.pic_home_integral_icon, holder.perfectTitle, holder.perfectTip, icon);
                        continue;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the strip when there is no entity or the list is null or empty. Otherwise it builds
     * one coloured line per entry and hands the lines to the marquee.
     */
    private void bindXiBao(XiBaoEntityWrapper.XiBaoEntity xiBaoEntity) {
        if (xiBaoEntity == null || xiBaoEntity.getList() == null || xiBaoEntity.getList().size() <= 0) {
            xiBaoLayout.setVisibility(View.GONE);
        } else {
            xiBaoLayout.setVisibility(View.VISIBLE);

            ArrayList<CharSequence> contents = new ArrayList<>();

            for ( XiBaoEntityWrapper.XiBaoEntity.ListBean bean : xiBaoEntity.getList()) {
                StringBuilder builder = new StringBuilder();
                String name = bean.getBroker_name();
                String info = bean.getContent();
                // Null parts become empty strings so the text can be concatenated and the span end
                // stays valid. An empty name gives a zero-length span from 0 to 0.
                if (name == null) {
                    name = "";
                }
                if (info == null) {
                    info = "";
                }
                builder.append(name);
                builder.append(info);

                SpannableString spannableString = new SpannableString(builder.toString());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF6A3C"));
                // Only the first name.length() characters, the broker name, are coloured; the
                // content keeps the default text colour.
                spannableString.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                contents.add(spannableString);
            }

            bindMarquee(marqueeView, contents);
        }
    }

    /**
     * The natural widths of the texts can be measured right away, but the marquee's own width is
     * known only after layout. Starting the marquee is therefore deferred to a global layout
     * callback.
     */
    private void bindMarquee(final MarqueeView marquee, final ArrayList<CharSequence> texts) {
        final int[] textWidths = new int[texts.size()];
        // A one-element array, so the anonymous listener can write a value captured from this
        // method.
        final int[] width = new int[1];
        for (int i=0; i<texts.size(); i++) {
            TextView text = marquee.createTextView(texts.get(i));
            // UNSPECIFIED specs let each text report its full width without wrapping. That width
            // is compared with the marquee width later.
            text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            textWidths[i] = text.getMeasuredWidth();
        }
        marquee.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can report a width of 0 before the view is sized; the callback
                // waits until a positive width appears.
                width[0] = marquee.getWidth();
                if (width[0] > 0) {
                    // Removed before starting, so the list is split and started once, not on every
                    // later layout pass.
                    marquee.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ArrayList<CharSequence> lines = splitByWidth(texts, textWidths, width[0]);

                    marquee.startWithList(lines);
                }
            }
        });
    }

    // Texts wider than the marquee stay alone; narrower ones are paired into two-line entries.
    ArrayList<CharSequence> splitByWidth(ArrayList<CharSequence> texts, int[] textWidths, int maxWidth) {
        // Example with maxWidth 200 and widths [50, 300, 40, 60]: t1 goes out alone first, t0 and
        // t2 are joined as "t0\nt2", and t3 is left pending and added at the end. The result is
        // [t1, t0\nt2, t3], so a wide text can come ahead of an earlier narrow one.
        ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
        SpannableStringBuilder builder = null;
        // Driven by textWidths, so it must have the same length and order as texts; bindMarquee
        // builds both from the same list.
        for (int i = 0; i < textWidths.length; i++) {
            if (textWidths[i] > maxWidth) {
                lines.add(texts.get(i));
            } else if (builder == null) {
                builder = new SpannableStringBuilder("");
                // SpannableStringBuilder.append keeps the spans of the appended text, so each
                // broker-name colour survives the pairing.
                builder.append(texts.get(i));
            } else {
                builder.append("\n");
                builder.append(texts.get(i));
                lines.add(builder);
                builder = null;
            }
        }
        // An odd narrow text left unpaired becomes a one-line entry of its own.
        if (builder != null) {
            lines.add(builder);
        }
        return lines;
    }

    /**
     * Loads the icon from its image URL, with the given drawable used as the default image. The
     * subtitle is set only for slots that have a tip view, so content is null for the plain slots.
     */
    private void bindIconItem(LinearLayout click, ImageView image, int drawable, TextView title, TextView content, final HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean entity) {
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(entity.getImg()), image, new ImageOptions().withDefaultImage(drawable));
        ViewUtils.setText(title, entity.getTitle());
        if (content != null) {
            ViewUtils.setText(content, entity.getSub_title());
        }
        // Each bind replaces the slot's earlier click listener; the click forwards this bean to
        // onIconClick.
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIconClick(entity);
            }
        });
    }

    /**
     * Shows the remaining count and gives the progress view a layout weight equal to the remaining
     * share, in whole percent. Example: 30 left of 120 gives 30 * 100 / 120 = 25.
     */
    private void showRemainingProgress() {
        numberLeftView.setVisibility(View.VISIBLE);
        int nowNum = entity.getLimit_time_area().getRemaining_num();
        ViewUtils.setText(houseNumberLeftView, "" + nowNum);
        int total = entity.getLimit_time_area().getTotal_num();
        int progressWeight = nowNum * 100 / total;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) saleProgressView.getLayoutParams();
        // The weight is written into the progress view's current LayoutParams object.
        params.weight = progressWeight;
    }

    /**
     * One tick per second of the limited-time countdown. Each run either shows the time left and
     * schedules the next run, or switches to the remaining-stock display once time runs out.
     */
    private class CountdownRunnable implements Runnable{

        long remainingSeconds;
        Activity activity;

        public CountdownRunnable(Activity activity, long remaining){
            remainingSeconds = remaining;
            this.activity = activity;
        }

        @Override
        public void run() {
            // Ends the self-rescheduling chain once the host activity is finishing; no further
            // ticks are posted.
            if(activity.isFinishing()){
                return;
            }

            // Both indicators are hidden on every tick, so only the branch taken below decides
            // which one is visible.
            countTimeView.setVisibility(View.GONE);
            numberLeftView.setVisibility(View.GONE);

            if(remainingSeconds <= 0){
                showRemainingProgress();
            }else{
                countTimeView.setVisibility(View.VISIBLE);
                // Hours wrap at 24, so whole days are not shown. Example: 90000 s gives 90000/3600
                // % 24 = 1 hour, 1500 % 60 = 0 minutes and 0 seconds.
                long hours = remainingSeconds / 3600 % 24;
                long minutes = remainingSeconds / 60 % 60;
                long seconds = remainingSeconds % 60;

                String hour = MoneyUtils.formatTimeUnit(hours);
                ViewUtils.setText(hourView, hour);

                String minute = MoneyUtils.formatTimeUnit(minutes);
                String second = MoneyUtils.formatTimeUnit(seconds);

                ViewUtils.setText(minuteView, minute);
                ViewUtils.setText(secondView, second);

                // The next tick is posted before the decrement, but the decrement happens in this
                // same run, so the next run sees one second less. Example: 2 is shown, then 1,
                // then the third run sees 0 and shows progress.
                AppManager.getInstance().getHandler().postDelayed(this, 1000);
                remainingSeconds -= 1;
            }
        }
    }

    /**
     * Has no effect until the ad header has been built, or when there is at most one ad. This
     * matches the rule createAdView used when it started scrolling.
     */
    public void startAutoScroll() {
        if (adPager != null && entity != null && entity.getAds() != null && entity.getAds().size() > 1) {
            adPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (adPager != null && entity != null && entity.getAds() != null && entity.getAds().size() > 1) {
            adPager.stopAutoScroll();
        }
    }

    /**
     * Uses the holder pattern, so every visible state is set both ways. A recycled row would
     * otherwise keep the more icon, subtitle or click handler from its previous header.
     */
    private View getTitleView(Context context, View convertView, HomeItem item) {
        View result = convertView;
        final HeaderItem header = (HeaderItem) item.data;
        TitleHolder holder;
        if (result == null) {
            result = View.inflate(context, R.layout.item_home_title, null);
            holder = new TitleHolder(result);
            result.setTag(holder);
        } else {
            holder = (TitleHolder) result.getTag();
        }

        ViewUtils.setText(holder.firstTitle, header.title);

        // The HeaderItem visible flag controls only the trailing "more" icon, not the row itself.
        if(header.visible){
            holder.moreIcon.setVisibility(View.VISIBLE);
        }else{
            holder.moreIcon.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(header.subtitle)){
            holder.secondTitle.setVisibility(View.GONE);
        }else{
            holder.secondTitle.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.secondTitle, header.subtitle);
        }

        // Clearing the listener and clickability stops a recycled row from reacting with the
        // previous header's target.
        if (header.target == null) {
            result.setOnClickListener(null);
            result.setClickable(false);
        } else {
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a CustomAreaBean target produces a callback; any other non-null target
                    // makes the row clickable, but a click does nothing.
                    if (header.target instanceof HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean && listener != null) {
                        listener.onCustomAreaClick((HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean) header.target);
                    }
                }
            });
        }

        return result;
    }

    /**
     * Shares TitleHolder with the plain title row but inflates a different layout. The two view
     * types differ, so a convertView of one type is never handed to the other builder.
     */
    private View getBuildListTitleView(Context context, View convertView, HomeItem item) {
        View result = convertView;
        final HeaderItem header = (HeaderItem) item.data;
        TitleHolder holder;
        if (result == null) {
            result = View.inflate(context, R.layout.item_home_build_list_title, null);
            holder = new TitleHolder(result);
            result.setTag(holder);
        } else {
            holder = (TitleHolder) result.getTag();
        }
        ViewUtils.setText(holder.firstTitle, header.title);
        return result;
    }

    private View getMoreView(Context context, View convertView, final HomeItem item) {
        View result = convertView;
        MoreHolder holder;
        if (result == null) {
            result = View.inflate(context, R.layout.item_home_more, null);
            holder = new MoreHolder(result);
            result.setTag(holder);
        } else {
            holder = (MoreHolder) result.getTag();
        }

        // The handler captures this item, so a recycled row forwards the custom area it is
        // currently bound to. Null data or any other data type does nothing.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.data == null) {
                    return;
                }
                if (item.data instanceof HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean && listener != null) {
                    listener.onCustomAreaClick((HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean) item.data);
                }
            }
        });

        return result;
    }

    /**
     * Built once per item and cached in item.view; convertView is ignored, so each topic row keeps
     * its own RecyclerView and adapter.
     */
    private View getTopicHorizontalView(Context context, View convertView, HomeItem item) {
        View result = convertView;

        if (item.view == null) {
            result = View.inflate(context, R.layout.item_home_topic_horizontal, null);
            RecyclerView recyclerView = (RecyclerView) result.findViewById(R.id.horizontalListView);
            final HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean bean = (HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean) item.data;
            HouseListAdapter adapter = new HouseListAdapter(bean.getHouses());
            // A horizontal LinearLayoutManager lets the topic's houses scroll sideways inside a
            // vertical list row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnHouseItemClickListener(new HouseListAdapter.OnHouseItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    if (listener != null) {
                        // The horizontal adapter's data objects are cast to HouseDetailEntity
                        // before they are forwarded.
                        listener.onHouseClick((HouseDetailEntityWrapper.HouseDetailEntity) data);
                    }
                }
            });
            item.view = result;
        }

        return item.view;
    }

    private View getHouseView(Context context, View convertView, HomeItem item) {
        View view = convertView;
        HouseHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_home_house, null);
            holder = new HouseHolder(view);
            view.setTag(holder);
        } else {
            holder = (HouseHolder) view.getTag();
        }
        // The data must be a HouseDetailEntity for this type; the cast fails otherwise.
        final HouseDetailEntityWrapper.HouseDetailEntity bean = (HouseDetailEntityWrapper.HouseDetailEntity) item.data;
        holder.listItem.setData(bean);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHouseClick(bean);
                }
            }
        });
        return view;
    }

    private View getTopicImageView(Context context, View convertView, HomeItem item) {
        View result = convertView;
        TopicImageHolder holder;
        if (result == null) {
            result = View.inflate(context, R.layout.item_home_topic_image, null);
            holder = new TopicImageHolder(result);
            result.setTag(holder);
        } else {
            holder = (TopicImageHolder) result.getTag();
        }
        final HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean areaEntityBean = (HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean) item.data;
        // The banner image comes from the custom area's image URL and loads with the default image
        // options.
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(areaEntityBean.getImg()), holder.image, ImageOptions.defaultOptions());
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomAreaImageClick(areaEntityBean);
                }
            }
        });
        return result;
    }

    private View getBuildView(Context context, View convertView, HomeItem item) {
        View result = convertView;
        BuildHolder holder;
        if (result == null) {
            result = View.inflate(context, R.layout.item_home_build, null);
            holder = new BuildHolder(result);
            result.setTag(holder);
        } else {
            holder = (BuildHolder) result.getTag();
        }
        final HomeBuildListEntityWrapper.HomeBuildListEntity entity = (HomeBuildListEntityWrapper.HomeBuildListEntity) item.data;
        // The content item is given the home page's report page and event identifiers along with
        // the building data.
        holder.contentItem.bindData(entity, ReportConfigs.PageAHMHome.PAGE_AHM_HOME, ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_0);
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBuildClick(entity);
            }
        });
        return result;
    }

    private View getPreBuildView(Context context, View convertView, HomeItem item) {
        View result = convertView;
        PreBuildHolder holder;
        if (result == null) {
            result = View.inflate(context, R.layout.item_home_pre_build, null);
            holder = new PreBuildHolder(result);
            result.setTag(holder);
        } else {
            holder = (PreBuildHolder) result.getTag();
        }
        final HomePreBuildListEntityWrapper.HomePreBuildListEntity entity = (HomePreBuildListEntityWrapper.HomePreBuildListEntity) item.data;
        holder.contentItem.setData(entity);
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreBuildClick(entity);
            }
        });
        return result;
    }

    /**
     * Like getMoreView, but the click reports the list position, captured at bind time, instead of
     * a data object. Binding also makes moreHolder point at this row's holder.
     */
    private View getMoreViewAt(Context context, View convertView, HomeItem item, final int position) {
        View result = convertView;
        if (result == null) {
            result = View.inflate(context, R.layout.item_home_more, null);
            moreHolder = new MoreHolder(result);
            result.setTag(moreHolder);
        } else {
            moreHolder = (MoreHolder) result.getTag();
        }

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionClick(position);
                }
            }
        });

        return result;
    }


    /**
     * Data for a title row: the text, an optional subtitle, an optional click target and the
     * more-icon flag. getTitleView reads the private fields directly, which Java allows from the
     * enclosing class.
     */
    public static class HeaderItem {
        private String title;

        private String subtitle;

        private Object target;

        private boolean visible = true;

        private boolean highlighted = false;

        public HeaderItem(String title, String subtitle, Object target, boolean visible, boolean highlighted){
            this.title = title;
            this.subtitle = subtitle;
            this.visible = visible;
            this.target = target;
            this.highlighted = highlighted;
        }

        /**
         * Defaults highlighted to false.
         */
        public HeaderItem(String title, String subtitle, Object target, boolean visible) {
            this(title, subtitle, target, visible, false);
        }

        /**
         * Defaults visible to true and highlighted to false.
         */
        public HeaderItem(String title, String subtitle, Object target) {
            this(title, subtitle, target, true, false);
        }

    }


    /**
     * One list row: its view type, the payload the matching builder casts, and an optional cached
     * view.
     */
    public static class HomeItem {
        int type;

        /**
         * Used only by the ad and horizontal-topic types, which build their view once and return
         * it on every later call.
         */
        View view;

        /**
         * Its runtime class must match what the builder for the type casts to; for example, type 5
         * needs a HouseDetailEntity.
         */
        Object data;

        public HomeItem(int type) {
            this.type = type;
        }

        public HomeItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Receives every click from the adapter's rows; each callback gets the bound data object, or
     * the position for ITEM_TYPE_MORE_POSITION rows.
     */
    public interface OnHomeItemClickListener {
        void onIconClick(HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean bean);

        void onCustomAreaClick(HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean bean);

        void onCustomAreaImageClick(HomePageAreaEntityWrapper.HomePageAreaEntity.CustomAreaBean bean);

        void onLimitTimeClick(HomePageAreaEntityWrapper.HomePageAreaEntity.LimitTimeAreaBean bean);

        void onHouseClick(HouseDetailEntityWrapper.HouseDetailEntity entity);

        void onPreBuildClick(HomePreBuildListEntityWrapper.HomePreBuildListEntity buildListEntity);

        void onBuildClick(HomeBuildListEntityWrapper.HomeBuildListEntity buildListEntity);

        void onAdClick(AdEntityWrapper.AdEntity adEntity);

        void onPositionClick(int position);
    }


    class TitleHolder {
        TextView firstTitle;
        TextView secondTitle;

        ImageView moreIcon;

        TitleHolder(View view) {
            firstTitle = (TextView) view.findViewById(R.id.txtFirstTitle);
            secondTitle = (TextView)view.findViewById(R.id.txtSecondTitle);
            moreIcon = (ImageView) view.findViewById(R.id.ivFirstTitleMore);
        }

    }

    class HouseHolder {
        HouseHomeListItem listItem;

        public HouseHolder(View view) {
            listItem = (HouseHomeListItem) view.findViewById(R.id.houseHomeListItem);
        }
    }

    class PreBuildHolder {
        PreBuildListContentItem contentItem;

        public PreBuildHolder(View view) {
            contentItem = (PreBuildListContentItem) view.findViewById(R.id.preBuildListContentItem);
        }
    }

    class BuildHolder {
        BuildListContentItem contentItem;

        public BuildHolder(View view) {
            contentItem = (BuildListContentItem) view.findViewById(R.id.buildListContentItem);
        }
    }


    /**
     * The container's proportion is set once at creation, so recycled rows keep it.
     */
    class TopicImageHolder {
        AdaptiveProportionWidthRelativeLayout container;

        ImageView image;

        public TopicImageHolder(View view) {
            container = (AdaptiveProportionWidthRelativeLayout) view.findViewById(R.id.viewPicContainer);
            image = (ImageView) view.findViewById(R.id.ivPic);
            container.setProportion(0.5625);
        }
    }

    /**
     * View-type codes stored in HomeItem.type; they must stay contiguous from 0 and below
     * getViewTypeCount().
     */
    static class HomeItemType {

        public static final int ITEM_TYPE_AD = 0;

        public static final int ITEM_TYPE_TITLE = 1;

        public static final int ITEM_TYPE_BUILD_LIST_TITLE = 2;

        public static final int ITEM_TYPE_MORE = 3;

        public static final int ITEM_TYPE_TOPIC_HORIZONTAL = 4;

        public static final int ITEM_TYPE_HOUSE = 5;

        public static final int ITEM_TYPE_TOPIC_IMAGE = 6;

        public static final int ITEM_TYPE_BUILD = 7;

        public static final int ITEM_TYPE_PRE_BUILD = 8;

        public static final int ITEM_TYPE_MORE_POSITION = 9;

    }

    class MoreHolder {
        TextView moreText;
        public FrameLayout viewMore;

        MoreHolder(View view) {
            viewMore = (FrameLayout) view.findViewById(R.id.viewMore);
            moreText = (TextView) view.findViewById(R.id.txtItemMore);
        }
    }

    /**
     * Returns the holder of the "more" row bound most recently by getMoreViewAt, or null if none
     * has been drawn yet.
     */
    public MoreHolder getMoreHolder(){
        return moreHolder;
    }

    /**
     * Slot views of the icon strip inside the ad header. Each slot pairs a clickable layout, an
     * image and a title, and the perfect and today-remind slots also have a tip text.
     */
    class IconListHolder{

        FrameLayout iconListLayout;

        LinearLayout rigidDemandLayout;
        ImageView rigidDemandImage;
        TextView rigidDemandTitle;

        LinearLayout officeLayout;
        ImageView officeImage;
        TextView officeTitle;

        LinearLayout tourismLayout;
        ImageView tourismImage;
        TextView tourismTitle;

        LinearLayout overseasLayout;
        ImageView overseasImage;
        TextView overseasTitle;

        LinearLayout perfectLayout;
        ImageView perfectImage;
        TextView perfectTitle;
        TextView perfectTip;

        LinearLayout todayRemindLayout;
        ImageView todayRemindImage;
        TextView todayRemindTitle;
        TextView todayRemindTip;

        public IconListHolder(View view) {
            iconListLayout = (FrameLayout) view.findViewById(R.id.viewIconList);

            rigidDemandLayout = (LinearLayout) view.findViewById(R.id.viewRigidDemand);
            rigidDemandImage = (ImageView) view.findViewById(R.id.ivRigidDemand);
            rigidDemandTitle = (TextView) view.findViewById(R.id.txtRigidDemandtitle);

            officeLayout = (LinearLayout) view.findViewById(R.id.viewOffice);
            officeImage = (ImageView) view.findViewById(R.id.ivOffice);
            officeTitle = (TextView) view.findViewById(R.id.txtOfficeTitle);

            tourismLayout = (LinearLayout) view.findViewById(R.id.viewTourism);
            tourismImage = (ImageView) view.findViewById(R.id.ivTourism);
            tourismTitle = (TextView) view.findViewById(R.id.txtTourismTitle);

            overseasLayout = (LinearLayout) view.findViewById(R.id.viewOverseas);
            overseasImage = (ImageView) view.findViewById(R.id.ivOverseas);
            overseasTitle = (TextView) view.findViewById(R.id.txtOverseasTitle);

            perfectLayout = (LinearLayout) view.findViewById(R.id.viewPerfect);
            perfectImage = (ImageView) view.findViewById(R.id.ivPerfect);
            perfectTitle = (TextView) view.findViewById(R.id.txtPerfectTitle);
            perfectTip = (TextView) view.findViewById(R.id.txtPerfectTip);

            todayRemindLayout = (LinearLayout) view.findViewById(R.id.viewTodayRemind);
            todayRemindImage = (ImageView) view.findViewById(R.id.ivTodayRemind);
            todayRemindTitle = (TextView) view.findViewById(R.id.txtTodayRemindTitle);
            todayRemindTip = (TextView) view.findViewById(R.id.txtTodayRemindTip);
        }
    }
}
