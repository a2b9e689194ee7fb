/*
 * Checks the agent's promotion-group detail screen against the promotion the fake server holds.
 * One test reads the title, place and count fields, then decodes the QR bitmap to check that it
 * carries the sign code. The other adds sign-up records and checks that the sign-up list pages in
 * ten, then two. Both open the screen the same way, through its static start, by replaying the
 * recorded intent.
 */
package com.obdavex.app.wqhouse.ui.agent.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.entity.PromotionListEntityWrapper;
import com.obdavex.app.wqhouse.ui.agent.mine.AgentMineFragmentTest;
import com.obdavex.app.wqhouse.ui.promotion.NewEventTeamDetailActivity;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentPromotionGroupDetailActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Opens the detail, the way its start does, on the promotion the server keeps. */
    private Activity open() {
        // The server record is round-tripped to the entity type start expects;
        // SupportNonPublicField fills fields that lack public setters.
        PromotionListEntityWrapper.PromotionListEntity promotion = JSON.parseObject(
                backend.server().records("promotions").getJSONObject(0).toJSONString(),
                PromotionListEntityWrapper.PromotionListEntity.class, Feature.SupportNonPublicField);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        AgentPromotionGroupDetailActivity.start(app, promotion);
        // The intent that start recorded on the bare activity is replayed, so the detail receives
        // its extras exactly as start packs them.
        return Robolectric.buildActivity(AgentPromotionGroupDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the displayed text of a TextView in the given activity by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Native graphics mode makes the bitmap hold real drawn pixels, which ZXing needs in order to
     * find the code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheSeededPromotionAndAQrThatDecodesToItsSignCode() throws Exception {
        Activity detail = open();

        assertEquals("滨江花园周末看房团", text(detail, R.id.txtActivityTitle));
        assertEquals("滨江花园售楼部", text(detail, R.id.txtPromotionLocation));
        assertEquals("6", text(detail, R.id.txtTime));
        assertEquals("3", text(detail, R.id.txtClientNum));
        assertEquals("SIGN301", text(detail, R.id.txtQrNum));
        // This assumes the QR ImageView's drawable is a BitmapDrawable, so its pixels can be read
        // back.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivQr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // getPixels writes ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer thresholds the image and MultiFormatReader tries the known formats; if
        // no code is found, decode throws, hence the throws clause.
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR text is a URL, not the bare code; the sign code travels in its code query
        // parameter.
        assertEquals("SIGN301", Uri.parse(read).getQueryParameter("code"));

        // The top block opens the public team-event detail.
        detail.findViewById(R.id.viewTop).performClick();
        assertEquals(NewEventTeamDetailActivity.class.getName(), AgentMineFragmentTest.startedClass(detail));
    }

    /**
     * The tall-screen qualifier sets the height of the list that the scroll below moves through.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void signUpListLoadsItsNextPageWhenScrolledToTheEnd() {
        // Twelve signed-up users: a full page of ten, then two.
        for (int i = 0; i < 9; i++) {
            // Nine records added to the three the server already has for promotion 301 make the
            // twelve. The names run 客户0 to 客户8, so 客户8 is the last row of the second page.
            backend.server().records("sign_users").add(new JSONObject().fluentPut("promotion_id", "301")
                    .fluentPut("name", "客户" + i).fluentPut("phone", "1370000000" + i).fluentPut("get_time", "2020-03-01 10:00:00")
                    .fluentPut("card_info", new JSONObject().fluentPut("title", "看房礼")));
        }
        // The screen is opened only after the records are added, so its first request already sees
        // all twelve.
        Activity detail = open();
        ListView list = ((PagingNewListView) detail.findViewById(R.id.pagingListView)).getListView();
        // The list carries a header and footer, so getAdapter returns a HeaderViewListAdapter;
        // unwrapping it reaches the SignUserAdapter that holds the rows.
        SignUserAdapter adapter = (SignUserAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Ten rows means the first full page has arrived.
        assertTrue(TestBackend.idleUntil(() -> adapter.getCount() >= 10));
        // A null convertView makes the adapter build and bind a new row for position 0.
        View row = adapter.getView(0, null, list);
        assertEquals("王芳", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // The row joins the card title from the record with more text from the record, separated
        // by a space.
        assertEquals("看房礼 100元超市卡", ((TextView) row.findViewById(R.id.txtPromotionName)).getText().toString());

        // The last row (after the list's header) scrolled into view brings the next page.
        list.setSelection(list.getHeaderViewsCount() + adapter.getCount() - 1);
        // Each poll advances the main looper by 50 ms so that delayed posts from the scroll and
        // the page request can run. It stops at exactly twelve, which also catches a duplicated
        // page.
        assertTrue(TestBackend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return adapter.getCount() == 12;
        }));
        // Index 11 is the twelfth row, the last of the second page.
        assertEquals("客户8", adapter.getEntity(11).getName());
    }
}
