/*
 * The view owns the data list and hands it once to the adapter in setOnPagingListener, which must
 * run before refresh() or any scroll load. Its state is page, hasMore, loadFailed and a single
 * current Loader. Each load creates a Loader that fixes its page number when built, and a callback
 * counts only while its Loader is still current, so a refresh started mid-load discards the older
 * answer.
 */
package com.obdavex.app.wqhouse.ui.widget.pagingGridView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.Paging;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that loads itself page by page: refresh() (or a pull) asks the listener for page 1, each
 * scroll to the end for the next page, appended. A page shorter than the page size is the last.
 */
public class PagingGridView extends FrameLayout {

    public interface OnPagingListener {
        void onLoadPage(Paging paging, PagingCallback callback);

        /** Called once; the adapter shows the given list, which this view fills. */
        BaseAdapter createAdapter(List data);
    }

    public interface PagingCallback {
        void onLoaded(List data);

        void onError(String msg);
    }

    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
    }

    private final SwipeRefreshLayout refreshLayout;
    private final GridView gridView;
    private final List data = new ArrayList();
    private OnPagingListener pagingListener;
    private BaseAdapter adapter;
    /**
     * The next page to ask for; it moves forward only after a full page arrives.
     */
    private int page;
    /**
     * Stays false until the first refresh, so scrolling loads nothing before then.
     */
    private boolean hasMore;
    /**
     * Set by a failed load to stop the scroll listener from asking again at once.
     */
    private boolean loadFailed;
    /** The request in flight; answers to any other are stale and dropped. */
    private Loader loader;

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_paging_grid_view, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pagingRefreshLayout);
        gridView = (GridView) findViewById(R.id.pagingGrid);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A failed page is asked for again once the user scrolls.
                loadFailed = false;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // Fires when the last item is visible; for example, first 10 and visibleCount 8
                // reach a totalCount of 18.
                if (hasMore && loader == null && !loadFailed && first + visibleCount >= totalCount) {
                    loader = new Loader(false);
                    // Posted rather than run inside the scroll callback; run() checks again, so a
                    // refresh in between drops it.
                    post(loader);
                }
            }
        });
    }

    public GridView getGridView() {
        return gridView;
    }

    public void setOnPagingListener(OnPagingListener listener) {
        pagingListener = listener;
        // The adapter gets this same list instance, which is later cleared and appended in place
        // and followed by notifyDataSetChanged.
        adapter = listener.createAdapter(data);
        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    /** Loads again from page 1; the items shown stay until it answers. */
    public void refresh() {
        page = 1;
        hasMore = true;
        loadFailed = false;
        loader = new Loader(true);
        // Replacing loader makes any pending or in-flight Loader stale before the request for page
        // 1 goes out.
        loader.run();
    }

    private class Loader implements Runnable, PagingCallback {
        private final boolean first;
        private final Paging paging = new Paging();

        Loader(boolean first) {
            this.first = first;
            // The page is fixed here, so a later change to the page field does not alter this
            // request.
            paging.setPage(page);
        }

        @Override
        public void run() {
            if (loader != this) {
                return;
            }
            // The listener must answer through exactly one callback; until it does, loader stays
            // set and scroll loads are blocked.
            pagingListener.onLoadPage(paging, this);
        }

        @Override
        public void onLoaded(List list) {
            if (loader != this) {
                return;
            }
            // Cleared first so the next scroll may load again.
            loader = null;
            if (first) {
                // A refresh drops the old items only now, when its answer has arrived.
                data.clear();
            }
            if (list != null) {
                data.addAll(list);
            }
            // A full page means more may follow; for example, with a size of 10, 10 items move
            // page on, while 7 items or a null list end paging.
            if (list != null && list.size() >= paging.getSize()) {
                page++;
            } else {
                hasMore = false;
            }
            // Also stops the pull spinner for scroll loads and for refreshes started from code.
            refreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String msg) {
            if (loader != this) {
                return;
            }
            loader = null;
            // The page number is kept, so the next scroll asks for the same page again.
            loadFailed = true;
            refreshLayout.setRefreshing(false);
        }
    }
}
