// Stand-in for Trinea's android-auto-scroll-view-pager (not served by any registry): a ViewPager that turns to the next page on a timer, from the last back to the first.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * This stub has no touch handling, so a touch does not pause the timer, unlike the library class,
 * which stops scrolling on touch by default.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean scrolling;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!scrolling || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        removeCallbacks(turnPage);
        scrolling = true;
        postDelayed(turnPage, interval);
    }

    public void stopAutoScroll() {
        scrolling = false;
        removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
