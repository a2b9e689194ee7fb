/*
 * Builds HomeActivity directly and checks the HomeFragmentV3 list on its first tab. loadHome
 * scrolls until the "更多推荐" header has come, so every section has loaded. rows turns the adapter
 * items after the top area into labels, which tests compare with expected sequences. Because rows
 * starts at adapter item 1, a rows index plus one is the list position that row scrolls to. Tests
 * tap the more row, builds and icons, and count server calls by path with calls.
 */
package com.obdavex.app.wqhouse.ui.home.house;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.model.entity.BuildDetailEntityWrapper;
import com.obdavex.app.wqhouse.ui.building.BuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.building.PreBuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.common.ShareNormalWebActivity;
import com.obdavex.app.wqhouse.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentV3Test {

    @Rule
    public TestBackend backend = new TestBackend();

    private HomeActivity home;
    private ListView list;
    private HomeListAdapter adapter;

    /** Starts the customer home on its first tab and scrolls down until every section has come. */
    private void loadHome() {
        // Built without an intent, so there is no web page step and no wait for start-up popups.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = (ListView) home.findViewById(R.id.pagingList);
        // The ListView wraps the adapter in a HeaderViewListAdapter; the wrapped one gives typed
        // items and the more holder.
        adapter = (HomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Each round idles, then scrolls a screen to set off the next section's load.
        assertTrue(TestBackend.idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            list.scrollListBy(list.getHeight());
            return rows().contains("更多推荐");
        }));
    }

    /** The row at the position as the list shows it, scrolled to the top. */
    private View row(int position) {
        list.setSelection(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** What each row below the top area stands for: a header's title, a building's name, or "more". */
    private List<String> rows() {
        List<String> shown = new ArrayList<>();
        // Item 0 is the top area with the icons. Any item that is neither a header nor a build is
        // labelled "more"; the "更多推荐" header keeps its own title.
        for (int i = 1; i < adapter.getCount(); i++) {
            Object data = adapter.getItems().get(i).data;
            shown.add(data instanceof HomeListAdapter.Header ? ((HomeListAdapter.Header) data).title
                    : data instanceof BuildDetailEntityWrapper.BuildDetailEntity ? ((BuildDetailEntityWrapper.BuildDetailEntity) data).getTitle() : "more");
        }
        return shown;
    }

    private void tapIcon(String title) {
        ViewGroup icons = (ViewGroup) row(0).findViewById(R.id.viewIconList);
        for (int i = 0; i < icons.getChildCount(); i++) {
            // contentEquals compares the String with getText's CharSequence; every icon with a
            // matching title is clicked.
            if (title.contentEquals(((TextView) icons.getChildAt(i).findViewById(R.id.txtIconTitle)).getText())) {
                icons.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void listsTheOpeningSoonAndOnSaleBuildsAndMoreBringsTheNextPage() {
        loadHome();
        // Expected: the opening-soon header and its one build, then the on-sale header with a
        // first page of 8, the more row, and the recommended section holding those 8 plus 增城星河.
        List<String> onSale = Arrays.asList("滨江花园", "云山雅苑", "珠江新苑", "花城雅居", "天河新都", "番禺锦园", "黄埔东方", "荔湾名邸");
        List<String> expected = new ArrayList<>(Arrays.asList("即将开盘", "南沙湾一号", "火热在售"));
        expected.addAll(onSale);
        expected.addAll(Arrays.asList("more", "更多推荐"));
        expected.addAll(onSale);
        expected.add("增城星河");
        assertEquals(expected, rows());
        // List position 2 is rows index 1, the opening-soon build; its commission view is
        // INVISIBLE and so keeps its space.
        View preBuild = row(2);
        assertEquals("预计开盘时间: 预计下月开盘", ((TextView) preBuild.findViewById(R.id.txtBuildTime)).getText().toString());
        assertEquals(View.INVISIBLE, preBuild.findViewById(R.id.txtBuildCommission).getVisibility());

        // The more row brings page 2 of the section above itself; a short page hides it.
        int more = expected.indexOf("more") + 1;
        row(more).findViewById(R.id.viewMore).performClick();
        // more - 1 is the rows index the more row had, so 增城星河 taking it means page 2 was put
        // inside the section, ahead of the more row.
        assertTrue(TestBackend.idleUntil(() -> rows().indexOf("增城星河") == more - 1));
        // Page 2 brought one build, fewer than a full page of 8, so the more row is hidden.
        assertEquals(View.GONE, adapter.getBuildMoreHolder().moreView.getVisibility());
    }

    private long calls(String method) {
        // Counts every call since the test began whose path equals the method name.
        return backend.server().calls().stream().filter(call -> call.path.equals(method)).count();
    }

    /** The builds between the on-sale header and its more row. */
    private List<String> onSale() {
        // Calls rows twice, each call rebuilding the labels from the adapter.
        return rows().subList(rows().indexOf("火热在售") + 1, rows().indexOf("more"));
    }

    @Test
    public void moreGoesOnFromItsLastPageAfterTheListBelowHasAskedForAnother() {
        // 20 builds on sale: the more row brings them 8 a page, the list below 10 a page.
        JSONArray builds = backend.server().records("buildings");
        // 9 builds already on sale plus 11 clones with ids "90" to "910" make 20; page sizes of 8
        // give 8, then 16, then 20.
        List<String> expected = new ArrayList<>(Arrays.asList("滨江花园", "云山雅苑", "珠江新苑", "花城雅居", "天河新都", "番禺锦园", "黄埔东方", "荔湾名邸", "增城星河"));
        for (int i = 0; i < 11; i++) {
            builds.add(((JSONObject) builds.getJSONObject(0).clone()).fluentPut("id", "9" + i).fluentPut("title", "新楼" + i));
            expected.add("新楼" + i);
        }
        loadHome();
        row(rows().indexOf("more") + 1).findViewById(R.id.viewMore).performClick();
        assertTrue(TestBackend.idleUntil(() -> onSale().size() == 16));
        // The count is taken now, so the wait below needs a new request rather than one made
        // during loadHome.
        long asked = calls("getSurroundingBuildList");
        assertTrue(TestBackend.idleUntil(() -> {
            list.scrollListBy(list.getHeight());
            return calls("getSurroundingBuildList") > asked;
        }));

        row(rows().indexOf("more") + 1).findViewById(R.id.viewMore).performClick();
        assertTrue(TestBackend.idleUntil(() -> onSale().size() > 16));
        // The final page brings the last 4; the equality checks their order and that no build
        // repeats, and the short page hides the more row.
        assertEquals(expected, onSale());
        assertEquals(View.GONE, adapter.getBuildMoreHolder().moreView.getVisibility());
    }

    @Test
    public void tappingABuildOpensItsDetailWithItsId() {
        loadHome();
        // Building the detail activity from the intent and reading its text shows that id 12
        // reached the detail screen.
        row(rows().indexOf("云山雅苑") + 1).performClick();
        Intent build = shadowOf(home).getNextStartedActivity();
        assertEquals(BuildDetailActivityV2.class.getName(), build.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(BuildDetailActivityV2.class, build).setup().get();
        assertEquals("楼盘编号：12", ((TextView) detail.findViewById(R.id.txtContent)).getText().toString());

        // The opening-soon build opens a different detail screen and passes its id as the "id"
        // extra.
        row(rows().indexOf("南沙湾一号") + 1).performClick();
        Intent preBuild = shadowOf(home).getNextStartedActivity();
        assertEquals(PreBuildDetailActivityV2.class.getName(), preBuild.getComponent().getClassName());
        assertEquals("13", preBuild.getStringExtra("id"));
    }

    @Test
    public void iconsOpenTheOverseasPageAndTheBrokerTab() {
        loadHome();
        tapIcon("海外置业");
        // The overseas page starts asynchronously; its url uses AppConfig.smartshopBaseUrl, not
        // the test server's base url.
        TestBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent overseas = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareNormalWebActivity.class.getName(), overseas.getComponent().getClassName());
        assertEquals(AppConfig.smartshopBaseUrl + "/h5/overseas", overseas.getStringExtra("url"));

        // This icon switches the home's tab instead of starting an activity.
        tapIcon("佣多多");
        assertEquals("佣多多", home.getCurrentTabTitle());
    }
}
