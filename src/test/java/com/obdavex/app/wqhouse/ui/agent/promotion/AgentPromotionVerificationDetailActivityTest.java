/*
 * Checks the coupon-verification detail: a used coupon shows the used logo and a grey tip, Call
 * dials the claimant, and the top block opens the promotion. It also checks that a coupon missing
 * its card type or its activity shows a tip and finishes. Each coupon is built from the server's
 * first promotion and first sign-up user, then parsed into the CouponBean that start takes.
 */
package com.obdavex.app.wqhouse.ui.agent.promotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.TestBackend;
import com.obdavex.app.wqhouse.model.entity.MessageEntityWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentPromotionVerificationDetailActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** A coupon of the server's promotion claimed by its first signed-up user, with this card. */
    private JSONObject coupon(JSONObject card) {
        // fluentPut changes the card object passed in and returns it, so the caller's card gains
        // the title and validity fields. The promotion and the user come from the server's
        // records.
        return new JSONObject().fluentPut("activityInfo", backend.server().records("promotions").getJSONObject(0))
                .fluentPut("userInfo", backend.server().records("sign_users").getJSONObject(0))
                .fluentPut("cardInfo", card.fluentPut("title", "看房礼 100元超市卡")
                        .fluentPut("effectie_time", "2020-03-01 00:00:00").fluentPut("expire_time", "2020-03-31 00:00:00"));
    }

    /** Opens the detail through its start, the way a caller hands the coupon on. */
    private Activity open(JSONObject coupon) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through a JSON string gives the CouponBean a caller would hold, and start then
        // packs it into the launch intent.
        AgentPromotionVerificationDetailActivity.start(app, JSON.parseObject(coupon.toJSONString(),
                MessageEntityWrapper.MessageEntity.CouponBean.class, Feature.SupportNonPublicField));
        return Robolectric.buildActivity(AgentPromotionVerificationDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aUsedCouponShowsTheUsedStateInGreyAndCallsTheClaimant() {
        // Status "2" is the used state that the assertions below expect.
        Activity detail = open(coupon(new JSONObject().fluentPut("type", "CASH").fluentPut("status", "2")));

        // The claimant's name comes from the userInfo part of the coupon.
        assertEquals("王芳", ((TextView) detail.findViewById(R.id.txtVerificationName)).getText().toString());
        // The shadow drawable records which resource it was inflated from, which is how the used
        // logo is identified.
        assertEquals(R.drawable.pic_card_used_logo,
                shadowOf(((ImageView) detail.findViewById(R.id.ivCardState)).getDrawable()).getCreatedFromResId());
        // The tip's colour shows the used state.
        assertEquals(Color.GRAY, ((TextView) detail.findViewById(R.id.txtCardUseTip)).getCurrentTextColor());

        // ACTION_DIAL only opens the dialler with the number filled in; it does not place the
        // call.
        detail.findViewById(R.id.viewCall).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13711110001", dial.getDataString());
        detail.findViewById(R.id.viewTop).performClick();
        // The started screen receives the promotion's id, 301, as its "id" extra.
        assertEquals("301", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aCouponWithoutCardTypeOrActivityClosesWithATip() {
        // Without a card type the screen shows a tip and finishes during setup.
        Activity noType = open(coupon(new JSONObject().fluentPut("status", "1")));
        // The latest toast is read right after each open, before a later toast can replace it.
        assertEquals("找不到卡券信息", ShadowToast.getTextOfLatestToast());
        assertTrue(noType.isFinishing());

        // The type is present here, so the tip that follows is the one for the missing activity.
        Activity noActivity = open(coupon(new JSONObject().fluentPut("type", "CASH").fluentPut("status", "1")).fluentPut("activityInfo", null));
        assertEquals("找不到活动信息", ShadowToast.getTextOfLatestToast());
        assertTrue(noActivity.isFinishing());
    }
}
