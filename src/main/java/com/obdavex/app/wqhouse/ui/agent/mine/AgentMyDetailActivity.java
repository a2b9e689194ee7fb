/*
 * Shows the logged-in user's profile from UserSession and opens the edit screens. onCreate only
 * finds the views and wires the three rows; the values are filled in onResume, so they are
 * rewritten each time this screen comes back to the front.
 */
package com.obdavex.app.wqhouse.ui.agent.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.ui.usercenter.ChangePhoneNumBeforeActivity;
import com.obdavex.app.wqhouse.ui.usercenter.MyUserNameEditActivity;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 经纪人“我的资料”：头像、用户名、OA账号和手机号；点用户名或OA账号去修改，点手机号去更换手机号。
 */
public class AgentMyDetailActivity extends BaseActivity {

    /**
     * Looked up once in onCreate and written in onResume.
     */
    private ImageView headerImage;
    private TextView nameText;
    private TextView oaCodeText;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_my_detail);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("我的资料");
        headerImage = (ImageView) findViewById(R.id.ivHeader);
        nameText = (TextView) findViewById(R.id.txtName);
        oaCodeText = (TextView) findViewById(R.id.txtOaCode);
        phoneText = (TextView) findViewById(R.id.txtPhone);
        findViewById(R.id.viewName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUserNameEditActivity.start(getSelfActivity());
            }
        });
        findViewById(R.id.viewOaCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name row and the OA row open the same edit screen; only the OA row passes
                // the "oa" argument.
                MyUserNameEditActivity.start(getSelfActivity(), "oa");
            }
        });
        findViewById(R.id.viewPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone row opens ChangePhoneNumBeforeActivity rather than the shared edit
                // screen.
                ChangePhoneNumBeforeActivity.start(getSelfActivity());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again on each return, so an edit made on the next screen appears here.
        LoginEntityWrapper.LoginEntity entity = UserSession.getInstance().getLoginEntity();
        // With no login entity the views keep whatever they showed before, which on first show is
        // the layout's defaults.
        if (entity == null) {
            return;
        }
        ViewUtils.setText(nameText, entity.getName());
        ViewUtils.setText(oaCodeText, entity.getOa_code());
        ViewUtils.setText(phoneText, entity.getPhone());
        // The stored pic value goes through UrlUtils.getImageUrl before loading, with the shared
        // default display options.
        ImageLoader.getInstance().displayImage(UrlUtils.getImageUrl(entity.getPic()), headerImage, ImageOptions.defaultOptions());
    }

    /**
     * A plain start with no extras or flags; every shown value comes from UserSession.
     */
    public static void entryActivity(Context context) {
        context.startActivity(new Intent(context, AgentMyDetailActivity.class));
    }
}
