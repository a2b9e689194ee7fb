/*
 * Robolectric tests of the order detail screen for the second seeded user. open() launches the
 * screen with an order id and share_state false, and waits for the pay value to load. One test
 * covers an order awaiting payment: a ticking countdown, a QR code decoded with ZXing, and the
 * consultant list. Another pays again with the backend set to report payment, expecting an
 * event-bus notice, the paid state and a share dialog. The last downloads the contract through the
 * download tests' host into the PDF folder and opens it through a file provider.
 */
package com.obdavex.app.wqhouse.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdavex.app.download.DownloadManagerTest;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.server.BackendServer;
import com.obdavex.app.wqhouse.storage.StoragePaths;
import com.obdavex.app.wqhouse.ui.share.ShareUtilActivity;
import com.obdavex.internet.pay.channel.PayChannelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Registered on the default EventBus, it records the key of every event posted while
     * registered, in order; onEvent is the method name that greenrobot's bus dispatches to.
     */
    public static class Events {
        final List<String> keys = new ArrayList<>();

        public void onEvent(EventBusObject event) {
            keys.add(event.getKey());
        }
    }

    /** The customer's order, opened as the order list opens it, once it has loaded. */
    private Activity open(String orderId) {
        TestBackend.logIn("lina", "lina123");
        Intent intent = new Intent().putExtra("order_id", orderId).putExtra("share_state", false);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView payValue = detail.findViewById(R.id.txtOrderPayValue);
        // The pay value is set only after the order loads, so a non-empty value marks the screen
        // as ready.
        assertTrue(TestBackend.idleUntil(() -> payValue.getText().length() > 0));
        return detail;
    }

    @Test
    public void anOrderToPayShowsItsCountdownQrAndConsultants() throws Exception {
        Activity detail = open("202");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtOrder).getVisibility());
        TextView state = detail.findViewById(R.id.txtOrderTitleState);
        String remaining = state.getText().toString();
        // The countdown text must be four digits from 0900 to 0999 or exactly 1000, so it started
        // near 1000 and has moved only a little.
        assertTrue(remaining, remaining.matches("09\\d\\d|1000"));
        // Advancing the main looper by two seconds must change the text, which shows that the
        // countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(remaining, state.getText().toString());

        // The bitmap's pixels are passed through ZXing's QR reader; the decoded text must carry
        // the order's code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivOrderScan)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.contains("code=202"));

        LinearLayout agents = detail.findViewById(R.id.viewAgentItem);
        // Consultants load separately, so the test waits for the single expected row.
        assertTrue(TestBackend.idleUntil(() -> agents.getChildCount() == 1));
        assertEquals("吴静", ((TextView) agents.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void payingAgainWithPaymentSetPaidPostsOrderChangeAndShowsThePaidStateAndOffersTheShare() {
        Activity detail = open("202");
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The paid flag is set statically on BackendServer before paying, so the payment is
        // reported as paid.
        BackendServer.setPaid(true);
        detail.findViewById(R.id.txtOrder).performClick();
        // The channel screen is finished untouched; with the server reporting paid, the detail
        // screen is expected to post ORDER_CHANGE.
        CreateOrderNewActivityTest.answer(detail, PayChannelActivity.class, 2777, pay -> {
        });
        EventBus.getDefault().unregister(events);

        assertTrue(events.keys.contains("ORDER_CHANGE"));
        assertTrue(TestBackend.idleUntil(() -> detail.findViewById(R.id.txtOrder).getVisibility() == View.GONE));
        // The order record at index 1 is expected to have moved to status "1".
        assertEquals("1", backend.server().records("orders").getJSONObject(1).getString("status"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt24Tip).getVisibility());
        assertEquals("已支付诚意金，请在24小时内完成交易", ((TextView) detail.findViewById(R.id.txt24Tip)).getText().toString());
        // After payment the state text must be six digits starting with 23 or 24.
        assertTrue(((TextView) detail.findViewById(R.id.txtOrderTitleState)).getText().toString().matches("2[34]\\d{4}"));
        // The right button of the latest dialog, the share offer, is expected to start the share
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmDialogRight).performClick();
        CreateOrderNewActivityTest.started(detail, ShareUtilActivity.class);
    }

    @Test
    public void theContractIsDownloadedIntoThePdfFolderAndOpened() throws Exception {
        // The host from the download tests is created before the screen opens, and deliver() is
        // called after the tap that asks for the contract.
        DownloadManagerTest.Host host = new DownloadManagerTest.Host(true);
        Activity detail = open("201");
        detail.findViewById(R.id.txtAgreement).performClick();
        host.deliver();

        assertTrue(TestBackend.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is handed to the viewer through the app's fileProvider authority.
        assertEquals(detail.getPackageName() + ".fileProvider", view.getData().getAuthority());
        byte[] contract = DownloadManagerTest.fetch(backend.server().baseUrl() + "/files/contract-201.pdf");
        // The saved P201.pdf in the PDF folder must match, byte for byte, the contract the backend
        // serves.
        assertArrayEquals(contract, Files.readAllBytes(new java.io.File(StoragePaths.pdfDir, "P201.pdf").toPath()));
    }
}
