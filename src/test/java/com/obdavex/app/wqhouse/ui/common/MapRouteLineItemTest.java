/*
 * Checks the map route row: its title, travel time and distance for a driving route, and the
 * walking distance it adds for a transit route. Both routes are built by hand and given to
 * updateRoute on the same row.
 */
package com.obdavex.app.wqhouse.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.obdavex.app.wqhouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapRouteLineItemTest {

    /**
     * Reads the text of the TextView with the given id inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aDriveShowsItsDistanceAndDurationAndABusAlsoTheWalk() {
        MapRouteLineItem row = new MapRouteLineItem(Robolectric.buildActivity(Activity.class).setup().get());
        DrivingRouteLine drive = new DrivingRouteLine();
        drive.setTitle("经广州大道");
        // 12345 metres are shown as 12.345 km, and 3720 seconds are 62 minutes, shown as 1 hour 2
        // minutes.
        drive.setDistance(12345);
        drive.setDuration(3720);
        // For the car route the walking text stays gone, even though a walking distance is passed.
        row.updateRoute(drive, 300, "CAR", true);
        assertEquals("经广州大道", text(row, R.id.txtMapTitle));
        assertEquals("1小时2分钟", text(row, R.id.txtMapTime));
        assertEquals("12.345公里", text(row, R.id.txtMapDistance));
        assertEquals(View.GONE, row.findViewById(R.id.txtMapWalkDis).getVisibility());

        MassTransitRouteLine bus = new MassTransitRouteLine();
        bus.setTitle("地铁3号线");
        bus.setDistance(8000);
        // 1500 seconds are 25 minutes, under an hour, so no hour part is shown.
        bus.setDuration(1500);
        bus.setArriveTime("2026-03-05 09:07:30");
        // For the bus route the 300 passed in is shown as a 300-metre walk.
        row.updateRoute(bus, 300, "BUS", false);
        assertEquals("25分钟", text(row, R.id.txtMapTime));
        assertEquals("步行300米", text(row, R.id.txtMapWalkDis));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtMapWalkDis).getVisibility());
    }
}
