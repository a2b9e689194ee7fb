/*
 * Keeps the right compound drawable in step with focus and text through updateIcon, which runs
 * when the icon is set, on every text change and on every focus change. Touches are taken over
 * only while that slot holds the clear icon.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText that shows a clear icon at its right end while focused and not empty; a tap on it clears the text. */
public class ClearEditText extends EditText {

    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called for any icon to appear; until then updateIcon returns at once.
     */
    public void setIconClear(int drawableRes) {
        clearIcon = ContextCompat.getDrawable(getContext(), drawableRes);
        // Bounds are needed because updateIcon uses setCompoundDrawables, which does not size
        // drawables itself.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit zone runs from the icon's left edge to the view's right edge; for example, width
        // 600, right padding 20 and icon 40 give x ≥ 540.
        if (right != null && right == clearIcon
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Clearing the text fires onTextChanged, which hides the icon again.
                setText("");
            }
            // The whole gesture in the zone is consumed, so the field does not handle it; only the
            // lift clears.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateIcon() {
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1],
                isFocused() && length() > 0 ? clearIcon : null, drawables[3]);
    }
}
