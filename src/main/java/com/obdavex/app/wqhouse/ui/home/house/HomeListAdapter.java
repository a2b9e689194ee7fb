/*
 * Adapter for the home tab's ListView, where every row is an Item carrying its type and data.
 * getView switches on the type. The home area row is built once and kept on its Item. Header and
 * building rows reuse convertView. The two "more" rows share one layout, whose holder is kept in
 * the view tag and remembered per section. Taps go to the single listener set with
 * setOnItemClickListener; with none set they do nothing. The caller's item list is shared through
 * getItems, and edits to it show after notifyDataSetChanged.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.liangfeizc.slidepageindicator.CirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.AdEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomeBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePageAreaEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HomePreBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.PicModel;
import com.obdavex.app.wqhouse.ui.building.BuildListContentItem;
import com.obdavex.app.wqhouse.ui.building.PreBuildListContentItem;
import com.obdavex.app.wqhouse.ui.common.PicPagerAdapter;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the home tab (HomeFragmentV3): 0 home area (ads and icons), 1 section header,
 * 2 building, 3 pre-sale building, 4 "more" row of the pre-sale section, 5 "more" row of the
 * on-sale section.
 */
public class HomeListAdapter extends BaseAdapter {

    /**
     * These values double as ListView view-type ids, so they must stay between 0 and
     * getViewTypeCount() minus one.
     */
    public static final int TYPE_AREA = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_BUILD = 2;
    public static final int TYPE_PRE_BUILD = 3;
    public static final int TYPE_PRE_BUILD_MORE = 4;
    public static final int TYPE_BUILD_MORE = 5;

    /**
     * Receives every tap the adapter forwards; the load-more methods get the adapter position of
     * the "more" row that was tapped.
     */
    public interface OnItemClickListener {
        void onAdClick(AdEntityWrapper.AdEntity adEntity, int modulePosition);

        void onBuildClick(HomeBuildListEntityWrapper.HomeBuildListEntity data);

        void onPreBuildClick(HomePreBuildListEntityWrapper.HomePreBuildListEntity data);

        void onLoadMorePreBuild(int position);

        void onLoadMoreBuild(int position);

        void onIconClick(HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean data);
    }

    /**
     * One row: its type, a data object that getView casts according to that type, and, for the
     * home area row only, the view built for it.
     */
    public static class Item {
        int type;
        Object data;
        View view;

        public Item(int type) {
            this.type = type;
        }

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Data of a TYPE_HEADER row; getHeaderView shows its title, its subtitle and the more arrow
     * when showMore is true.
     */
    public static class Header {
        String title;
        String subtitle;
        Object target;
        boolean showMore;
        boolean highlighted;

        public Header(String title, String subtitle, Object target, boolean showMore, boolean highlighted) {
            this.title = title;
            this.subtitle = subtitle;
            this.target = target;
            this.showMore = showMore;
            this.highlighted = highlighted;
        }
    }

    /**
     * Looks up the more button once per inflated "more" row; it is stored in the row's tag so
     * recycled views skip the lookup.
     */
    public static class MoreHolder {
        public View moreView;

        MoreHolder(View view) {
            moreView = view.findViewById(R.id.viewMore);
        }
    }

    private final List<Item> items;
    private OnItemClickListener listener;
    /**
     * The holders of the most recently bound pre-sale and on-sale "more" rows, exposed so the
     * caller can reach those more buttons.
     */
    private MoreHolder preBuildMoreHolder;
    private MoreHolder buildMoreHolder;

    /**
     * Kept as given, not copied, so the caller's list and getItems share the same rows. The list
     * is taken without an element type, yet every element must be an Item, because getView reads
     * each one as an Item.
     */
    public HomeListAdapter(List items) {
        this.items = items;
    }

    /** One row of the given type per element; a null list gives no rows. */
    public static List<Item> buildItems(int type, List data) {
        // For example, buildItems(TYPE_BUILD, [a, b]) gives two TYPE_BUILD rows holding a and b,
        // in that order.
        List<Item> result = new ArrayList<>();
        if (data != null) {
            for (Object o : data) {
                result.add(new Item(type, o));
            }
        }
        return result;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<Item> getItems() {
        return items;
    }

    /** Null until the pre-sale "more" row has been shown once. */
    public MoreHolder getPreBuildMoreHolder() {
        return preBuildMoreHolder;
    }

    /** Null until the on-sale "more" row has been shown once. */
    public MoreHolder getBuildMoreHolder() {
        return buildMoreHolder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Six types, one per TYPE_ constant, so ListView keeps a separate recycle pool for each
        // and any convertView comes from a row of the same type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);
        Context context = parent.getContext();
        // Because getItemViewType returns item.type, a non-null convertView was last used for this
        // same type, so each branch can cast and reuse it.
        switch (item.type) {
            case TYPE_AREA:
                // Built once and kept on the Item, with convertView ignored, so scrolling back
                // neither recreates the ad carousel nor restarts its auto-scroll; only a new Item
                // rebuilds it.
                if (item.view == null) {
                    item.view = createAreaView(context, (HomePageAreaEntityWrapper.HomePageAreaEntity) item.data);
                }
                return item.view;
            case TYPE_HEADER:
                return getHeaderView(context, convertView, (Header) item.data);
            case TYPE_BUILD: {
                View view = convertView != null ? convertView : View.inflate(context, R.layout.item_home_build, null);
                final HomeBuildListEntityWrapper.HomeBuildListEntity build = (HomeBuildListEntityWrapper.HomeBuildListEntity) item.data;
                ((BuildListContentItem) view.findViewById(R.id.buildListContentItem)).bindData(build,
                        ReportConfigs.PageAHMHome.PAGE_AHM_HOME, ReportConfigs.PageAHMHome.EVENT_AHM_HOME_C_0);
                // Replaced on every bind, so a recycled row reports the building it shows now, not
                // the one it showed before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBuildClick(build);
                        }
                    }
                });
                return view;
            }
            case TYPE_PRE_BUILD: {
                View view = convertView != null ? convertView : View.inflate(context, R.layout.item_home_pre_build, null);
                final HomePreBuildListEntityWrapper.HomePreBuildListEntity build = (HomePreBuildListEntityWrapper.HomePreBuildListEntity) item.data;
                ((PreBuildListContentItem) view.findViewById(R.id.preBuildListContentItem)).setData(build);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPreBuildClick(build);
                        }
                    }
                });
                return view;
            }
            default: {
                // Types 4 and 5 arrive here, as would any other type value; only
                // TYPE_PRE_BUILD_MORE counts as pre-sale, and everything else counts as on-sale.
                final boolean preBuild = item.type == TYPE_PRE_BUILD_MORE;
                View view = convertView;
                if (view == null) {
                    view = View.inflate(context, R.layout.item_home_more, null);
                    // The holder travels with the view, so a recycled more row reuses it instead
                    // of looking up the button again.
                    view.setTag(new MoreHolder(view));
                }
                MoreHolder holder = (MoreHolder) view.getTag();
                // Each bind records the holder, so the field points at whichever view last showed
                // that section's more row.
                if (preBuild) {
                    preBuildMoreHolder = holder;
                } else {
                    buildMoreHolder = holder;
                }
                // New rows go in at this row's position, above it.
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        if (preBuild) {
                            // position is captured at bind time; after the list changes and the
                            // adapter is notified, getView binds again with the new position.
                            listener.onLoadMorePreBuild(position);
                        } else {
                            listener.onLoadMoreBuild(position);
                        }
                    }
                });
                return view;
            }
        }
    }

    /**
     * Reuses convertView from an earlier header row. The subtitle is hidden when empty and shown
     * otherwise, and the more arrow follows showMore, so every visible part is reset on each bind.
     */
    private View getHeaderView(Context context, View convertView, Header header) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_home_title, null);
        ViewUtils.setText((TextView) view.findViewById(R.id.txtFirstTitle), header.title);
        TextView subtitle = (TextView) view.findViewById(R.id.txtSecondTitle);
        subtitle.setVisibility(TextUtils.isEmpty(header.subtitle) ? View.GONE : View.VISIBLE);
        ViewUtils.setText(subtitle, header.subtitle);
        view.findViewById(R.id.ivFirstTitleMore).setVisibility(header.showMore ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Builds the home area row: an ad carousel whose height is its width times 0.5625, above a row
     * of icons that share the width equally. With no ads the carousel area is hidden; with one ad
     * it shows without indicator or auto-scroll; with two or more the indicator follows the pager
     * and pages turn every 5000 ms.
     */
    private View createAreaView(Context context, final HomePageAreaEntityWrapper.HomePageAreaEntity entity) {
        View view = View.inflate(context, R.layout.item_home_list_area, null);
        AdaptiveProportionWidthRelativeLayout adView = (AdaptiveProportionWidthRelativeLayout) view.findViewById(R.id.viewAd);
        // For a width of 1080 pixels the ad area measures 1080 × 0.5625 = 607.5, cut to 607 pixels
        // high.
        adView.setProportion(0.5625);
        final List<AdEntityWrapper.AdEntity> ads = entity.getAds();
        if (ads != null && ads.size() > 0) {
            // One picture per ad, in the same order, so a page position is also the index of its
            // ad in ads.
            ArrayList<PicModel> pics = new ArrayList<>();
            for (AdEntityWrapper.AdEntity ad : ads) {
                PicModel pic = new PicModel();
                pic.setUrl(ad.getPic());
                pics.add(pic);
            }
            PicPagerAdapter pagerAdapter = new PicPagerAdapter(pics);
            pagerAdapter.setScaleType(ImageView.ScaleType.FIT_XY);
            pagerAdapter.setOnPicClickListener(new PicPagerAdapter.OnPicClickListener() {
                @Override
                public void onPicClick(View v, int position) {
                    if (listener != null) {
                        listener.onAdClick(ads.get(position), position);
                    }
                }
            });
            AutoScrollViewPager pager = (AutoScrollViewPager) view.findViewById(R.id.viewPagerAd);
            pager.setAdapter(pagerAdapter);
            pager.setInterval(5000);
            CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            // A single page has nothing to scroll to, so the indicator is hidden and auto-scroll
            // never starts.
            if (pics.size() > 1) {
                indicator.setViewPager(pager);
                pager.startAutoScroll();
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
        LinearLayout iconList = (LinearLayout) view.findViewById(R.id.viewIconList);
        // A null icon list leaves the icon row empty.
        if (entity.getIcon_list() != null) {
            for (final HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean icon : entity.getIcon_list()) {
                View iconView = View.inflate(context, R.layout.item_home_icon, null);
                ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(icon.getImg()),
                        (ImageView) iconView.findViewById(R.id.ivIcon), ImageOptions.defaultOptions());
                ViewUtils.setText((TextView) iconView.findViewById(R.id.txtIconTitle), icon.getTitle());
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onIconClick(icon);
                        }
                    }
                });
                // Width 0 with weight 1 gives each icon an equal share; with four icons each takes
                // a quarter of the row.
                iconList.addView(iconView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        return view;
    }
}
