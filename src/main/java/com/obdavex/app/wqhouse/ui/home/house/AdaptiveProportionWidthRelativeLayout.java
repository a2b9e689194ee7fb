package com.obdavex.app.wqhouse.ui.home.house;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height follows its width: height = width × proportion (0.5625 is 16:9).
 * With no proportion set it measures as a plain RelativeLayout.
 */
public class AdaptiveProportionWidthRelativeLayout extends RelativeLayout {

    private double proportion;

    public AdaptiveProportionWidthRelativeLayout(Context context) {
        super(context);
    }

    public AdaptiveProportionWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (proportion > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * proportion), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
