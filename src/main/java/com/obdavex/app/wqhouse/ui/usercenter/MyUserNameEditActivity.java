/*
 * Lets a logged-in user edit either their display name or their OA code on one screen, picking the
 * mode from the "type" intent extra: empty or missing means name, anything else means OA code.
 * onCreate binds the views and reads the extra, then setupViews does the rest of the setup.
 * setupViews sends users with no session to code login, fills the visible field from the session's
 * login entity and wires the back and save buttons. submitName sends the matching update request.
 * On success it writes the new value into the cached login entity, posts USER_INFO_CHANGE over
 * EventBus and closes the screen.
 */
package com.obdavex.app.wqhouse.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.EntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;

import de.greenrobot.event.EventBus;

public class MyUserNameEditActivity extends BaseActivity{

    private ImageView backView;
    private TextView saveView, titleView;
    private EditText userNameEdit,oaNameEdit;
    private LoadingDialog loadingDialog;
    /**
     * Empty or null selects name editing and any non-empty value selects OA-code editing; set from
     * the intent in onCreate.
     */
    private String editType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_name_edit);

        userNameEdit = findViewById(R.id.edtUserName);
        oaNameEdit = findViewById(R.id.edtOAName);
        titleView = findViewById(R.id.txtTitle);
        saveView = findViewById(R.id.txtSave);
        backView = findViewById(R.id.ivBack);
        // Null when the activity was started without the extra; TextUtils.isEmpty treats null like
        // "", so that case opens name mode.
        editType = getIntent().getStringExtra("type");

        setupViews();
    }

    private void setupViews() {

        // Must run before the prefill below, which reads the session's login entity; returning
        // here also leaves the buttons without listeners while the activity finishes.
        if (!UserSession.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录");
            CodeLoginActivity.start(getSelfActivity());
            finish();
            return;
        }

        if (!TextUtils.isEmpty(editType)){
            //修改OA账号
            ViewUtils.setText(titleView, "修改OA账号");
            ViewUtils.setText(oaNameEdit, UserSession.getInstance().getLoginEntity().getOa_code());
            // Only one edit box is shown at a time, and submitName reads the field chosen by the
            // same editType test.
            userNameEdit.setVisibility(View.GONE);
            oaNameEdit.setVisibility(View.VISIBLE);
        } else {
            //修改用户名
            ViewUtils.setText(titleView, "修改用户名");
            ViewUtils.setText(userNameEdit, UserSession.getInstance().getLoginEntity().getName());
            userNameEdit.setVisibility(View.VISIBLE);
            oaNameEdit.setVisibility(View.GONE);
        }


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });
    }

    private void submitName() {
        // Same test as in setupViews, so the request always matches the field the user can see.
        if (TextUtils.isEmpty(editType)) {
            // Trimmed, so whitespace-only input counts as empty: "  " becomes "", the toast shows
            // and no request is sent.
            final String name = userNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("用户名不能为空");
                return;
            }

            // Stays open until one of the two callbacks below dismisses it.
            loadingDialog = LoadingDialog.showLoading(getSelfActivity());
            AppManager.getInstance().getSettings().updateUserName(null, name, new ApiCallback<EntityWrapper>() {

                @Override
                public void onResponse(EntityWrapper response) {
                    handleSuccess(response);
                }

                @Override
                public void onErrorResponse(String retcode, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.show(msg);
                }

                public void handleSuccess(EntityWrapper entityWrapper) {
                    loadingDialog.dismiss();
                    //重置session中的用户信息
                    LoginEntityWrapper.LoginEntity entity = UserSession.getInstance().getLoginEntity();
                    entity.setName(name);
                    UserSession.getInstance().setLoginEntity(entity);
                    EventBus.getDefault().post(new EventBusObject("USER_INFO_CHANGE"));
                    finish();
                }
            }, getSelfActivity());
        } else {

            // Unlike the name branch, there is no emptiness check here, so a blank field sends ""
            // as the OA code.
            final String oaCode = oaNameEdit.getText().toString().trim();

            loadingDialog = LoadingDialog.showLoading(getSelfActivity());
            AppManager.getInstance().getSettings().updateOaCode(oaCode, new ApiCallback<EntityWrapper>() {

                @Override
                public void onResponse(EntityWrapper response) {
                    handleSuccess(response);
                }

                @Override
                public void onErrorResponse(String retcode, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.show(msg);
                }

                public void handleSuccess(EntityWrapper entityWrapper) {
                    loadingDialog.dismiss();
                    //重置session中的用户信息
                    LoginEntityWrapper.LoginEntity entity = UserSession.getInstance().getLoginEntity();
                    entity.setOa_code(oaCode);
                    UserSession.getInstance().setLoginEntity(entity);
                    EventBus.getDefault().post(new EventBusObject("USER_INFO_CHANGE"));
                    finish();
                }
            }, getSelfActivity());

        }

    }

    /**
     * Passes "" rather than null; both select name mode.
     */
    public static void start(Context context) {
        start(context, "");
    }

    /**
     * Only whether type is empty matters to this screen; any non-empty string opens OA-code mode.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MyUserNameEditActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

}
