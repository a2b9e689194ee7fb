/*
 * Robolectric tests of order creation from end to end. started() and answer() are shared helpers,
 * also used by the other order tests. started() picks one activity out of the intents an activity
 * started. answer() builds the target of a startActivityForResult call, lets a callback drive it
 * and feeds its result back. The first test goes from a house detail page through the agreement
 * dialog, real-name certification and the payment channel, to the stored order and its detail
 * page. The second test checks the login gate and the client-side check on the name.
 */
package com.obdavex.app.wqhouse.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;
import com.obdavex.app.wqhouse.ui.home.mine.wallet.RealCerticationActivity;
import com.obdavex.app.wqhouse.ui.house.HouseDetailActivity;
import com.obdavex.internet.pay.channel.PayChannelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderNewActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** The next activity of type that from started, passing over the others. */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = {null};
        TestBackend.idleUntil(() -> {
            // The loop stops at the first match, leaving any later intents queued.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    /** Starts the activity that from started for a result and hands its answer back to from. */
    static void answer(Activity from, Class<? extends Activity> type, int requestCode, java.util.function.Consumer<Activity> drive) {
        // Peeks rather than takes, so the request stays queued until one for the expected class is
        // at the head; it must then also carry the expected request code.
        TestBackend.idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        assertEquals(requestCode, asked.requestCode);
        // The target is built from the exact intent the caller sent, so it sees every extra it
        // depends on.
        Activity target = Robolectric.buildActivity(type, asked.intent).setup().get();
        drive.accept(target);
        // The drive callback must leave the target finishing; the result code and intent it set
        // are then delivered to from as the answer to the original request.
        assertTrue(TestBackend.idleUntil(target::isFinishing));
        shadowOf(from).receiveResult(asked.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    @Test
    public void anOrderForTheSeededHouseReachesThePaymentStandInAndStaysUnpaid() {
        TestBackend.logIn("agent01", "agent123");
        // House "104" is seeded; its order button appears only once the detail has loaded.
        Activity house = Robolectric.buildActivity(HouseDetailActivity.class,
                new Intent().putExtra("houseId", "104")).setup().get();
        View book = house.findViewById(R.id.txtOrder);
        assertTrue(TestBackend.idleUntil(() -> book.getVisibility() == View.VISIBLE));
        book.performClick();
        Activity create = Robolectric.buildActivity(CreateOrderNewActivity.class, started(house, CreateOrderNewActivity.class)).setup().get();

        // The payer comes from the real-name record, locked.
        EditText name = create.findViewById(R.id.etPayName);
        // The payer name is filled asynchronously from the logged-in user's real-name record and
        // then locked.
        assertTrue(TestBackend.idleUntil(() -> "张伟".equals(name.getText().toString())));
        assertFalse(name.isEnabled());
        assertEquals("13800138000", ((TextView) create.findViewById(R.id.etPayPhone)).getText().toString());
        TextView type = create.findViewById(R.id.txtSecondTitle);
        assertEquals(View.VISIBLE, type.getVisibility());
        assertEquals("2室2厅1卫·85㎡", type.getText().toString());

        // A reply without agreement text (here another call's answer) opens an empty agreement.
        String base = AppConfig.smartshopBaseUrl;
        // Pointing the base URL at another endpoint for a single request makes the agreement call
        // receive a reply without agreement text; the URL is restored as soon as the dialog shows,
        // so the next tap reaches the right endpoint.
        AppConfig.smartshopBaseUrl = base + "/api/getXiBao?";
        View check = create.findViewById(R.id.ivCheckBox);
        check.performClick();
        assertTrue(TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        AppConfig.smartshopBaseUrl = base;
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals("", ((TextView) empty.findViewById(R.id.txtContent)).getText().toString());
        empty.findViewById(R.id.txtCancel).performClick();
        check.performClick();
        // The second tap must show a new dialog, told apart from the empty one by identity.
        assertTrue(TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != empty));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) agreement.findViewById(R.id.txtContent)).getText().toString().contains("诚意金协议"));
        agreement.findViewById(R.id.txtAgreement).performClick();
        // Accepting the agreement is expected to select the check box.
        assertTrue(TestBackend.idleUntil(check::isSelected));

        // The wallet wants the real name certified first (request 100); then the order is made and paid.
        create.findViewById(R.id.txtOrder).performClick();
        // Certification is requested with code 100; ticking its agreement and saving finishes it.
        answer(create, RealCerticationActivity.class, 100, real -> {
            real.findViewById(R.id.viewAgreement).performClick();
            real.findViewById(R.id.txtSave).performClick();
        });
        // The payment channel is finished without any action, which the order screen reports with
        // a cancel toast.
        answer(create, PayChannelActivity.class, 2777, pay -> {
        });
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        // The last stored order is the one just created.
        JSONObject order = backend.server().records("orders").getJSONObject(backend.server().records("orders").size() - 1);
        assertEquals("1", order.getString("user_id"));
        assertEquals("104", order.getJSONObject("house").getString("id"));
        assertEquals("440106198801011234", order.getString("credential_id"));
        // The credential id comes from the certified record, and status "2" is what the unpaid
        // order is expected to keep.
        assertEquals("2", order.getString("status"));

        Intent next = started(create, OrderDetailActivity.class);
        assertEquals(order.getString("id"), next.getStringExtra("order_id"));
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        View payAgain = detail.findViewById(R.id.txtOrder);
        // Once loaded, the unpaid order shows its pay button again.
        assertTrue(TestBackend.idleUntil(() -> payAgain.getVisibility() == View.VISIBLE));
    }

    @Test
    public void loggedOutItSendsToTheLoginAndAnEmptyNameIsRefused() {
        Intent intent = new Intent().putExtra("houseId", "104").putExtra("buildId", "12");
        Activity gated = Robolectric.buildActivity(CreateOrderNewActivity.class, intent).setup().get();
        // Opened while logged out, the screen shows a toast and starts the login screen without
        // any backend call.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(gated, AgentLoginActivity.class);
        assertTrue(backend.server().calls().isEmpty());

        // A customer with no real name types the payer in.
        TestBackend.logIn("lina", "lina123");
        Activity create = Robolectric.buildActivity(CreateOrderNewActivity.class, intent).setup().get();
        TextView phone = create.findViewById(R.id.etPayPhone);
        // The phone number is prefilled from the second user's profile, while the name field stays
        // editable and empty.
        assertTrue(TestBackend.idleUntil(() -> "13900139000".equals(phone.getText().toString())));
        assertTrue(create.findViewById(R.id.etPayName).isEnabled());
        ((EditText) create.findViewById(R.id.etPayIcNum)).setText("440104199002023456");
        int calls = backend.server().calls().size();
        create.findViewById(R.id.txtOrder).performClick();
        // A local refusal gives no event to wait for, so the test idles for a fixed 300 ms and
        // then checks that no call was added.
        long end = System.currentTimeMillis() + 300;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals("请先输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, backend.server().calls().size());
    }
}
