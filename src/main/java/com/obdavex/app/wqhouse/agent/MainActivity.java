/*
 * Start screen that asks for the permission set in PermissionUtils as soon as it is created, then
 * hands off to the agent start screen. A granted result moves on at once. A refusal that still
 * leaves a permission missing shows a dialog: cancel moves on anyway, and confirm asks again.
 */
package com.obdavex.app.wqhouse.agent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.ChatApi;
import com.obdavex.app.wqhouse.ui.agent.AgentStartActivity;
import com.obdavex.app.wqhouse.ui.chat.EaseChatHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.util.PermissionUtils;

import java.util.List;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        askForPermissions();
    }

    /**
     * Both the granted callback and the dialog's cancel button call this, so it can run without
     * every permission. finish() only schedules the close, so the onReady check and the token
     * request after it still run.
     */
    private void enterHome() {
        ChatApi.getInstance().clearCache();
        ReportRecordHelper.getInstance().postAtOnce();
        startActivity(new Intent(getSelfActivity(), AgentStartActivity.class));
        finish();
        // onReady is called only when the chat layer already reports itself initialized.
        // AgentApplication resets that flag to false at startup.
        if (AppManager.getInstance().isChatInitialized())
            onReady();
        EaseChatHelper.getInstance().getHMSToken(this);
    }

    private void askForPermissions() {
        PermissionUtils.requestPermissions(getSelfActivity(), PermissionUtils.permissions, new PermissionUtils.PermissionCallback() {

            @Override
            public void hasPermission(List<String> allPermissions, boolean granted) {
                if (granted) {
                    enterHome();
                }
            }

            @Override
            public void noPermission(List<String> requiredPermissions, boolean never) {
                // The callback's own arguments are not used. A fresh check decides, so the dialog
                // appears only while some permission is still missing.
                if (!PermissionUtils.hasPermissions(getSelfActivity(), PermissionUtils.permissions)) {
                    showPermissionRationale();
                }
            }
        });
    }

    private void showPermissionRationale() {
        ConfirmDialog confirmDialog = ConfirmDialog.create(getSelfActivity(), "权限申请声明", "为了保证安家APP能正常使用，请赋予所申请的所有权限,感谢您的支持。", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enterHome();
                        dialog.dismiss();
                    }
                }, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Asking again can end in noPermission once more, which builds a new
                        // dialog. So each refusal brings the prompt back until the user grants or
                        // cancels.
                        askForPermissions();
                    }
                }
        );
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void onReady() {
    }
}
