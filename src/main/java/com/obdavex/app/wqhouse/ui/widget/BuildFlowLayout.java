/*
 * Measures and lays out through the same walk in place(). onMeasure runs it without placing
 * anything to learn the size, and onLayout runs it again at the final width to position the
 * children. One spacing value separates tags within a row and separates rows.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children (a building's feature tags) out left to right, starting a new row when one is full. */
public class BuildFlowLayout extends ViewGroup {

    private static final float SPACING_DP = 6;
    private final int spacing;

    public BuildFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once and truncated; for example, 6dp at density 3 gives 18px.
        spacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because place reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With no width limit every tag fits on a single row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int[] size = place(maxWidth, false);
        // resolveSize keeps the wanted size within an AT_MOST or EXACTLY limit from the parent.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the rows for a given width, laying the children out if asked; returns the width and height used. */
    private int[] place(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already holds a tag, so a tag wider than the row still gets
            // a row to itself. For example, with right 300, x 200 and w 120, 320 > 300 moves the
            // tag to a new row.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            // Taken before the trailing spacing is added, so the widest row is counted without its
            // last gap.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // Height is the last row's top plus its tallest child; with no visible children only the
        // top and bottom padding remain.
        return new int[]{usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom()};
    }
}
