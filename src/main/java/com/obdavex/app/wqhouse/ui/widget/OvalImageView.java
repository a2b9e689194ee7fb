/*
 * Clips everything the ImageView draws to a rounded rectangle the size of the view, with a 6dp
 * radius.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture has rounded corners. */
public class OvalImageView extends ImageView {

    private static final float RADIUS_DP = 6;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so size changes are followed without extra hooks.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn after this view on the
        // canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
