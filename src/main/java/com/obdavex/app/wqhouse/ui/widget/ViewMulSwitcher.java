package com.obdavex.app.wqhouse.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obdavex.app.wqhouse.R;

/**
 * Holds a screen's content (its children in the layout) and switches between a loading spinner,
 * an error text that reloads on a tap, and the content. It starts on loading.
 */
public class ViewMulSwitcher extends FrameLayout {

    private View loadingView;
    private View errorView;
    private int contentCount;
    private OnClickListener reloadingListener;

    public ViewMulSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentCount = getChildCount();
        inflate(getContext(), R.layout.view_mul_switcher, this);
        loadingView = findViewById(R.id.mulSwitcherLoading);
        errorView = findViewById(R.id.mulSwitcherError);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadingListener != null) {
                    reloadingListener.onClick(v);
                }
            }
        });
        showLoading();
    }

    /** Called on a tap on the error text. */
    public void setOnReloadingListener(OnClickListener listener) {
        reloadingListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showContent() {
        show(null);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = i < contentCount ? shown == null : child == shown;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
