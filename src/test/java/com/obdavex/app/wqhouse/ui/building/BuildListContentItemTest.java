/*
 * Checks that a build list row shows the price, commission, feature tags and VR mark of the build
 * it is bound to. It also checks that binding the row again to a build without those fields leaves
 * nothing of the previous build. It holds package-level helpers that BuildListContentItemNewTest
 * reuses: one waits for a server answer, one fetches the first on-sale page, one reads a view's
 * text.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.HomeBuildListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BuildListContentItemTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** What the server answered to the call. */
    @SuppressWarnings("unchecked")
    static <T> T answer(Consumer<ApiCallback<T>> call) {
        // A one-slot holder lets the anonymous callback pass its result out.
        final Object[] answer = new Object[1];
        // The given call receives a callback that stores the data on success or the error message
        // on failure, so either answer ends the wait.
        call.accept(new ApiCallback<T>() {
            @Override
            public void onResponse(T data) {
                answer[0] = data;
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                answer[0] = msg;
            }
        });
        // The wait polls until one answer has been stored; if none ever arrives, the assertion
        // fails here.
        assertTrue(TestBackend.idleUntil(() -> answer[0] != null));
        // The unchecked cast hands back whatever was stored; an error message stored in place of
        // data is still a String returned as T.
        return (T) answer[0];
    }

    /** The first page of Guangzhou's builds on sale, as the home tab asks for them. */
    static List<HomeBuildListEntityWrapper.HomeBuildListEntity> onSaleBuilds() {
        // A fresh Paging asks for the first page.
        HomeBuildListEntityWrapper builds = answer(callback ->
                AppManager.getInstance().getSettings().getHomeBuildList(new Paging(), "440100", null, 8, callback, null));
        return builds.getData();
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowShowsPriceTagsAndCommissionOfItsBuildAndNothingOfTheOneBefore() {
        List<HomeBuildListEntityWrapper.HomeBuildListEntity> builds = onSaleBuilds();
        BuildListContentItem row = new BuildListContentItem(Robolectric.buildActivity(Activity.class).setup().get());
        // The flow layout holds one inflated tag view per feature of the bound build.
        ViewGroup tags = (ViewGroup) row.findViewById(R.id.flowLayout);

        // The two strings are passed through as the page and event names the row was given.
        row.bindData(builds.get(0), "page", "event");
        assertEquals("滨江花园", text(row, R.id.txtBuildTitle));
        assertEquals("32000元/㎡", text(row, R.id.txtBuildMoney));
        assertEquals("成交奖励5000元", text(row, R.id.txtBuildCommission));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtBuildCommission).getVisibility());
        assertEquals(2, tags.getChildCount());
        assertEquals("近地铁", text(tags.getChildAt(0), R.id.txtFeature));
        // Only the first tag is drawn in the selected style.
        assertTrue(tags.getChildAt(0).findViewById(R.id.txtFeature).isSelected());
        assertFalse(tags.getChildAt(1).findViewById(R.id.txtFeature).isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtVR).getVisibility());

        // The same row bound again to a build without price or commission.
        row.bindData(builds.get(1), "page", "event");
        // A build with no price shows "-" rather than the previous build's price.
        assertEquals("-", text(row, R.id.txtBuildMoney));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txtBuildCommission).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.viewIcon).getVisibility());
        // The tag count drops to one, so the old tags are removed, not appended to.
        assertEquals(1, tags.getChildCount());
        assertEquals(View.GONE, row.findViewById(R.id.txtVR).getVisibility());
    }
}
