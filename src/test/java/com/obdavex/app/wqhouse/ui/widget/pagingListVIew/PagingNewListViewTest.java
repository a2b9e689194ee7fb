package com.obdavex.app.wqhouse.ui.widget.pagingListVIew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obdavex.app.wqhouse.model.entity.Paging;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagingNewListViewTest {

    @Test
    public void appendsPagesUntilOneComesBackShort() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagingNewListView view = new PagingNewListView(activity, null);
        final List<Integer> requested = new ArrayList<>();
        final List<List> shown = new ArrayList<>();
        view.setOnPagingListener(new PagingNewListView.OnPagingListener() {
            @Override
            public void onLoadPage(Paging paging, PagingNewListView.LoadCallback callback) {
                requested.add(paging.getPage());
                // Pages 1 and 2 are full, page 3 is short.
                int count = paging.getPage() < 3 ? paging.getSize() : 4;
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    rows.add(paging.getPage() + "-" + i);
                }
                callback.onLoadSuccess(rows);
            }

            @Override
            public BaseAdapter createAdapter(final List data) {
                shown.add(data);
                return new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return data.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return data.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // One pixel high, so every row fits and each page's end is reached at once.
                        View row = new View(parent.getContext());
                        row.setLayoutParams(new AbsListView.LayoutParams(10, 1));
                        return row;
                    }
                };
            }
        });
        activity.setContentView(view);

        view.refresh();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals(Arrays.asList(1, 2, 3), requested);
        List data = shown.get(0);
        assertEquals(24, data.size());
        assertEquals("1-0", data.get(0));
        assertEquals("2-0", data.get(10));
        assertEquals("3-3", data.get(23));
    }
}
