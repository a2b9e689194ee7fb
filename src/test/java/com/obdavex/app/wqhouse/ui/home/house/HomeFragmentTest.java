/*
 * Hosts HomeFragment in a bare FragmentActivity and checks its paging list as server data loads in
 * pages. Each test sets the list and adapter fields before using the helpers: row scrolls a
 * position into view, preBuilds reads the opening-soon titles straight from the adapter's items,
 * scrollUntil scrolls a screen at a time until a condition holds, and tapViewMore clicks the
 * view-more row. The first test edits the server's "buildings" records before the fragment is
 * added, so the fragment's first requests already see them.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.entity.HomePreBuildListEntityWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by each test once the fragment is attached; row, scrollUntil and tapViewMore all read
     * it, so none may run before.
     */
    private ListView list;
    private HomePageAreaAdapter adapter;

    /**
     * setSelection puts the position at the top and idling lets the list lay out; subtracting the
     * first visible position turns the adapter position into a child index, e.g. selecting 5 with
     * 5 first visible gives child 0.
     */
    private View row(int position) {
        list.setSelection(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        View view = row.findViewById(id);
        // Null when the row lacks the view, so callers can fall back through several title ids.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The opening-soon builds listed. */
    private List<String> preBuilds() {
        List<String> titles = new ArrayList<>();
        // Reads adapter items, not list children, so builds scrolled off screen still count.
        for (HomePageAreaAdapter.HomeItem item : adapter.getItems()) {
            if (item.type == HomePageAreaAdapter.HomeItemType.ITEM_TYPE_PRE_BUILD) {
                titles.add(((HomePreBuildListEntityWrapper.HomePreBuildListEntity) item.data).getTitle());
            }
        }
        return titles;
    }

    private boolean scrollUntil(BooleanSupplier done) {
        // The condition is checked before any scroll; each false round scrolls one list height
        // towards the end, where further pages are asked for.
        return TestBackend.idleUntil(() -> {
            if (done.getAsBoolean()) {
                return true;
            }
            list.scrollListBy(list.getHeight());
            return false;
        });
    }

    private void tapViewMore() {
        // Clicks every view-more item in the adapter, scrolling each into view through row first.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItems().get(i).type == HomePageAreaAdapter.HomeItemType.ITEM_TYPE_MORE_POSITION) {
                row(i).performClick();
            }
        }
    }

    @Test
    public void viewMoreGoesOnFromItsLastPageAfterTheBuildsHaveLoadedTheirsAndAReattachShowsTheList() {
        // 20 opening-soon builds come 8 a page; a tenth build on sale makes the builds ask for a
        // second page.
        JSONArray builds = backend.server().records("buildings");
        // Expected opening-soon order: the existing opening-soon build, then the 19 added ones
        // that have is_pre true.
        List<String> expected = new ArrayList<>(Arrays.asList("南沙湾一号"));
        for (int i = 0; i < 20; i++) {
            // Each clone copies record 0's other fields; the ids run "90" to "919" and the titles
            // 新楼0 to 新楼19.
            builds.add(((JSONObject) builds.getJSONObject(0).clone()).fluentPut("id", "9" + i).fluentPut("is_pre", i < 19).fluentPut("title", "新楼" + i));
            expected.add("新楼" + i);
        }
        // 新楼19 has is_pre false, so it is listed among the on-sale builds and not here.
        expected.remove("新楼19");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (ListView) host.findViewById(R.id.pagingList);
        adapter = (HomePageAreaAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(scrollUntil(() -> preBuilds().size() == 8));
        tapViewMore();
        assertTrue(TestBackend.idleUntil(() -> preBuilds().size() == 16));
        // Waits until the on-sale builds have asked getHomeBuildList a second time, the state the
        // next view-more must carry on from.
        assertTrue(scrollUntil(() -> backend.server().calls().stream().filter(call -> call.path.equals("getHomeBuildList")).count() == 2));

        tapViewMore();
        // The third page brings the last 4 of 20; the full equality checks that this page follows
        // page 2 in order, with no repeats.
        assertTrue(TestBackend.idleUntil(() -> preBuilds().size() > 16));
        assertEquals(expected, preBuilds());

        // Detach destroys the fragment's view and attach rebuilds it, so the list is looked up
        // again rather than read from the old field.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(TestBackend.idleUntil(() -> ((ListView) host.findViewById(R.id.pagingList)).getCount() > 1));
    }

    @Test
    public void hostedInAnActivityItListsTheHomeAreasThenTheBuilds() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        list = (ListView) host.findViewById(R.id.pagingList);
        // Idles and scrolls on each round so the later sections and builds load, until the list
        // holds more than 15 rows.
        assertTrue(TestBackend.idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            list.scrollListBy(list.getHeight());
            return list.getCount() > 15;
        }));

        View top = row(0);
        // The good-news ticker and the limited-time house of the area.
        assertEquals(View.VISIBLE, top.findViewById(R.id.viewXiBao).getVisibility());
        assertEquals("滨江花园 3栋1单元1201", text(top, R.id.txtHouseTitle));
        List<String> shown = new ArrayList<>();
        // Starts after the top area and stops before the list's last position.
        for (int i = 1; i < list.getCount() - 1; i++) {
            View row = row(i);
            String title = text(row, R.id.txtFirstTitle);
            // Falls back from the section title to the house title and then to the build title,
            // whichever view the row has.
            title = title != null ? title : text(row, R.id.txtHouseTitle);
            shown.add(title != null ? title : text(row, R.id.txtBuildTitle));
        }
        // A type 1 area is one sideways row of its houses, a type 2 area one row per house.
        assertEquals(Arrays.asList("特价好房", "滨江花园 3栋1单元1201", "即将开售", "云山雅苑 2栋1502", "南沙湾一号 1栋2601", "即将开盘", "南沙湾一号",
                "火热在售", "滨江花园", "云山雅苑", "珠江新苑", "花城雅居", "天河新都", "番禺锦园", "黄埔东方", "荔湾名邸", "增城星河"), shown);
    }
}
