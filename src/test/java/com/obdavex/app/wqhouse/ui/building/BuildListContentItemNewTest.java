/*
 * Checks the newer build row: it shows either the sale price or, for a build not yet on sale, the
 * expected opening time. Commission appears only after setShowAwaed(true), and never for the
 * pre-build shown. Tapping the row hands the bound entity to its listener. It reuses the
 * server-call and text helpers of BuildListContentItemTest.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.app.Activity;
import android.view.View;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.entity.BuildDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.PreBuildDetailEntityWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obdavex.app.wqhouse.ui.building.BuildListContentItemTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BuildListContentItemNewTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void priceOrOpeningTimeCommissionOnlyWhenAskedAndATapHandsOnTheBuild() {
        // Fetches pre-build 13 through the app's settings API and waits for the server's answer.
        PreBuildDetailEntityWrapper preBuild = BuildListContentItemTest.answer(callback ->
                AppManager.getInstance().getSettings().getPreBuildDetail("13", callback, null));
        // The on-sale entry from the home list is assigned to a BuildDetailEntity, so the home
        // entity type is assignable to it and can be fed to the same setData.
        BuildDetailEntityWrapper.BuildDetailEntity onSale = BuildListContentItemTest.onSaleBuilds().get(0);
        BuildListContentItemNew row = new BuildListContentItemNew(Robolectric.buildActivity(Activity.class).setup().get());
        // A one-slot array lets the listener lambda record the tapped entity, since a lambda can
        // only capture effectively final locals.
        final BuildDetailEntityWrapper.BuildDetailEntity[] tapped = new BuildDetailEntityWrapper.BuildDetailEntity[1];
        row.setOnItemClickListener(entity -> tapped[0] = entity);

        row.setData(onSale);
        assertEquals("均价32000元/建面89-128㎡起", text(row, R.id.txtBuildMoney));
        assertEquals(View.GONE, row.findViewById(R.id.txtBuildTime).getVisibility());
        // INVISIBLE keeps the commission's place in the layout, unlike the GONE opening-time
        // field.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txtBuildCommission).getVisibility());
        // The flag is set and the same entity bound again, because the visibility is read back
        // after a bind.
        row.setShowAwaed(true);
        row.setData(onSale);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtBuildCommission).getVisibility());

        // Not yet on sale: the opening time stands where the price was.
        row.setData(preBuild.getData());
        // The price field is GONE, not just cleared, so the opening time takes its place.
        assertEquals(View.GONE, row.findViewById(R.id.txtBuildMoney).getVisibility());
        assertEquals("预计开盘时间:预计下月开盘", text(row, R.id.txtBuildTime));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtBuildTime).getVisibility());
        // Area type 2 never shows commission.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txtBuildCommission).getVisibility());
        // The click goes to the entity of the most recent bind; assertSame requires that same
        // instance, not a copy.
        row.performClick();
        assertSame(preBuild.getData(), tapped[0]);
    }
}
