/*
 * Requests the user's invitation details through the settings API and shows the title, text and
 * link, one per line, in the plain-target layout. The request starts in onCreate. On success the
 * content is written; on failure the server message appears as a toast and the content is left
 * unchanged.
 */
package com.obdavex.app.wqhouse.ui.home.mine.invatePosterShare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.InviteRegisterEntityWrapper;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 邀请海报: the user's invitation (title, text and link from getInviteRegisterInfo).
 */
public class InvatePosterShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("邀请海报");
        // Final so the asynchronous callback can write into it after onCreate returns.
        final TextView content = (TextView) findViewById(R.id.txtContent);
        AppManager.getInstance().getSettings().getInviteRegisterInfo(new ApiCallback<InviteRegisterEntityWrapper>() {
            @Override
            public void onResponse(InviteRegisterEntityWrapper response) {
                InviteRegisterEntityWrapper.InviteRegisterEntity invite = response.getData();
                // Joins the three fields with newlines; for example, title A, content B and url C
                // give three lines: A, B, C.
                ViewUtils.setText(content, invite.getShare_title() + "\n" + invite.getShare_content() + "\n" + invite.getShare_url());
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                // Only the message is shown; the error code is not used.
                ToastUtils.show(msg);
            }
        }, getSelfActivity());
    }

    /**
     * Carries no extras; the page loads everything itself.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InvatePosterShareActivity.class));
    }
}
