package com.obdavex.app.wqhouse.ui.widget.pagingListVIew;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.Paging;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loads itself page by page: refresh() (or a pull) asks the listener for page 1, and
 * each scroll to the end asks for the next page, appended to the same list. A page shorter than
 * the page size is the last one. With setItemTypeCount(n) the list is n sections loaded one after
 * another (getItemTypeIndex() tells the listener which one is asked for): each section before the
 * last is one answer, and the last one is paged from page 1.
 */
public class PagingNewListView extends FrameLayout {

    public interface OnPagingListener {
        void onLoadPage(Paging paging, LoadCallback callback);

        /** Called once; the adapter shows the given list, which this view fills. */
        BaseAdapter createAdapter(List data);
    }

    public interface LoadCallback {
        void onLoadSuccess(List data);

        /** paged false: no further pages, whatever the length of this one. */
        void onLoadSuccess(List data, boolean paged);

        void onLoadFail(String msg);
    }

    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
    }

    private final SwipeRefreshLayout refreshLayout;
    private final ListView listView;
    private final TextView stateView;
    private final List data = new ArrayList();
    private OnPagingListener pagingListener;
    private BaseAdapter adapter;
    private OnClickListener reloadingListener;
    private boolean showEmpty = true;
    private int itemTypeCount = 1;
    private int itemTypeIndex;
    private int page;
    private boolean hasMore;
    private boolean loadFailed;
    /** The request in flight; answers to any other are stale and dropped. */
    private Loader loader;

    public PagingNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_paging_new_list_view, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pagingRefreshLayout);
        listView = (ListView) findViewById(R.id.pagingList);
        View footer = inflate(context, R.layout.view_paging_new_list_view_footer, null);
        stateView = (TextView) footer.findViewById(R.id.pagingState);
        listView.addFooterView(footer, null, false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadFailed) {
                    return;
                }
                if (reloadingListener != null) {
                    reloadingListener.onClick(v);
                } else {
                    refresh();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A failed page is asked for again once the user scrolls.
                loadFailed = false;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                if (hasMore && loader == null && !loadFailed && first + visibleCount >= totalCount) {
                    loader = new Loader(false);
                    post(loader);
                }
            }
        });
    }

    public void setOnPagingListener(OnPagingListener listener) {
        pagingListener = listener;
        adapter = listener.createAdapter(data);
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Called on a tap on the failure text, instead of refresh(). */
    public void setOnReloadingListener(OnClickListener listener) {
        reloadingListener = listener;
    }

    /** Whether an empty list says so. */
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public void setItemTypeCount(int count) {
        itemTypeCount = count;
    }

    public int getItemTypeIndex() {
        return itemTypeIndex;
    }

    public ListView getListView() {
        return listView;
    }

    /** Loads again from page 1 of the first section; the rows shown stay until it answers. */
    public void refresh() {
        itemTypeIndex = 0;
        page = 1;
        hasMore = true;
        loadFailed = false;
        loader = new Loader(true);
        loader.run();
    }

    private void updateState() {
        if (data.isEmpty() && loadFailed) {
            stateView.setText(R.string.ui_load_error);
            stateView.setVisibility(VISIBLE);
        } else if (data.isEmpty() && showEmpty && !hasMore) {
            stateView.setText(R.string.ui_empty);
            stateView.setVisibility(VISIBLE);
        } else {
            stateView.setVisibility(GONE);
        }
    }

    private class Loader implements Runnable, LoadCallback {
        private final boolean first;
        private final Paging paging = new Paging();

        Loader(boolean first) {
            this.first = first;
            paging.setPage(page);
        }

        @Override
        public void run() {
            if (loader != this) {
                return;
            }
            updateState();
            pagingListener.onLoadPage(paging, this);
        }

        @Override
        public void onLoadSuccess(List list) {
            onLoadSuccess(list, true);
        }

        @Override
        public void onLoadSuccess(List list, boolean paged) {
            if (loader != this) {
                return;
            }
            loader = null;
            if (first) {
                data.clear();
            }
            if (list != null) {
                data.addAll(list);
            }
            if (itemTypeIndex < itemTypeCount - 1) {
                itemTypeIndex++;
            } else if (paged && list != null && list.size() >= paging.getSize()) {
                page++;
            } else {
                hasMore = false;
            }
            finish();
        }

        @Override
        public void onLoadFail(String msg) {
            if (loader != this) {
                return;
            }
            loader = null;
            loadFailed = true;
            finish();
        }

        private void finish() {
            refreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
            updateState();
        }
    }
}
