/*
 * Each page is a TextView from createTextView. startWithList replaces all pages and restarts, and
 * the two slides make a new page rise from below while the old one leaves upwards.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obdavex.app.wqhouse.R;

import java.util.List;

/**
 * A vertical notice board: one text per page; with more than one they turn upwards in turn.
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each page stays for 3000 ms.
        setFlipInterval(3000);
        // Offsets are fractions of the view's own height: the page enters from one height below to
        // its place.
        setInAnimation(slide(1f, 0f));
        // The page leaves from its place to one height above.
        setOutAnimation(slide(0f, -1f));
    }

    public TextView createTextView(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.ui_text_primary));
        textView.setText(text);
        return textView;
    }

    public void startWithList(List<CharSequence> texts) {
        // Flipping stops before the pages are removed, so no turn runs while the list is rebuilt.
        stopFlipping();
        removeAllViews();
        for (CharSequence text : texts) {
            addView(createTextView(text));
        }
        // One text stays still, and an empty list leaves the board blank.
        if (texts.size() > 1) {
            startFlipping();
        }
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // The 500 ms slide fits well inside the 3000 ms interval.
        animation.setDuration(500);
        return animation;
    }
}
