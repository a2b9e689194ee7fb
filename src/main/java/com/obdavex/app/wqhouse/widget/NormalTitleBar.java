/*
 * Compound title bar that inflates its layout into itself, so the back, title and close views are
 * its own children, found by id right after inflating. getBackBtn and getTxtClose let a screen
 * replace the back action or set up the close text.
 */
package com.obdavex.app.wqhouse.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;

/** A screen's title bar: back button (finishes the activity unless given another listener), title, and a close button hidden until shown. */
public class NormalTitleBar extends RelativeLayout {

    private final View backBtn;
    private final TextView titleText;
    private final TextView txtClose;

    public NormalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_normal_title_bar, this);
        setBackgroundResource(R.color.ui_title_bar);
        backBtn = findViewById(R.id.titleBarBack);
        titleText = (TextView) findViewById(R.id.titleBarTitle);
        txtClose = (TextView) findViewById(R.id.titleBarClose);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public View getBackBtn() {
        return backBtn;
    }

    public TextView getTxtClose() {
        return txtClose;
    }
}
