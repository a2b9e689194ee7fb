package com.obdavex.app.wqhouse.ui.order;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ViewUtils;

/**
 * One step of an order's progress: a dot (filled when the step is done) on a line that joins the
 * steps above and below, the step's title and its time.
 */
public class OrderProcessItem extends LinearLayout {
    private View topLine;
    private View dot;
    private View bottomLine;
    private TextView titleText;
    private TextView timeText;

    public OrderProcessItem(Context context) {
        super(context);
        inflate(context, R.layout.item_order_process, this);
        topLine = findViewById(R.id.viewTopLine);
        dot = findViewById(R.id.viewDot);
        bottomLine = findViewById(R.id.viewBottomLine);
        titleText = (TextView) findViewById(R.id.txtTitle);
        timeText = (TextView) findViewById(R.id.txtTime);
    }

    public void bind(boolean done, boolean hasTopLine, boolean hasBottomLine, String title, String time) {
        dot.setSelected(done);
        topLine.setVisibility(hasTopLine ? VISIBLE : INVISIBLE);
        bottomLine.setVisibility(hasBottomLine ? VISIBLE : INVISIBLE);
        ViewUtils.setText(titleText, title);
        ViewUtils.setText(timeText, time);
    }
}
