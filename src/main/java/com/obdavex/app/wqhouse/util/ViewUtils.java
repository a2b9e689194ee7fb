package com.obdavex.app.wqhouse.util;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    /** Sets the text of a view that may be missing from the layout; a null text shows as empty. */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static void setBackground(View view, int drawableRes) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    /** Text size in sp. */
    public static void setTextSize(TextView view, float sp) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
}
