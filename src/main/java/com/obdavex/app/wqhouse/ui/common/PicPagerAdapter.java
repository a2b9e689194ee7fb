/*
 * Pager adapter that builds one ImageView per picture on demand, loads its URL through the shared
 * image loader and removes the view when the pager discards that page. A tap is forwarded, with
 * the page's position, to the listener set by setOnPicClickListener. The scale type is read only
 * when a page is created, so set it before the pager builds pages.
 */
package com.obdavex.app.wqhouse.ui.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.model.entity.PicModel;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;

import java.util.ArrayList;

/**
 * A picture carousel: one page per picture; a tap reports the picture's position.
 */
public class PicPagerAdapter extends PagerAdapter {

    public interface OnPicClickListener {
        void onPicClick(View view, int position);
    }

    private final ArrayList<PicModel> pics;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnPicClickListener onPicClickListener;

    public PicPagerAdapter(ArrayList<PicModel> pics) {
        // The list is held as given, not copied; the pager sees changes to it only after
        // notifyDataSetChanged.
        this.pics = pics;
    }

    /**
     * @param loop a looping carousel: AutoScrollViewPager turns from the last page back to the
     *             first, so the pages stay one per picture
     */
    public PicPagerAdapter(ArrayList<PicModel> pics, boolean loop) {
        this(pics);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        this.onPicClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked to build one.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so matching is by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(scaleType);
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(pics.get(position).getUrl()), imageView, ImageOptions.defaultOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPicClickListener != null) {
                    // position is the one captured when this page was built, and it indexes the
                    // same entry of pics.
                    onPicClickListener.onPicClick(v, position);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
