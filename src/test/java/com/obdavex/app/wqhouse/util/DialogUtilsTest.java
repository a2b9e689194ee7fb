/*
 * Shows a single-choice dialog from DialogUtils on a bare activity and checks its list: three
 * items, the first checked at the start, and a tap that passes its index to the listener.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void theFirstItemStartsCheckedAndATapHandsOnItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> tapped = new ArrayList<>();
        // The listener records every index it is handed, so the list shows both the order and the
        // count of taps.
        DialogUtils.showSingleChoiceDialog(activity, new CharSequence[]{"男", "女", "保密"}, (dialog, which) -> tapped.add(which));

        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, items.getCount());
        assertEquals(0, items.getCheckedItemPosition());
        // performItemClick goes through the list's item-click path, as a tap does; position 2 is
        // the third item.
        items.performItemClick(items.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList(2), tapped);
    }
}
