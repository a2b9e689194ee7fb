/*
 * build writes the app's own QR text, a fixed custom-scheme prefix followed by URL-encoded code
 * and extra parameters, and handleResult recognises that text by the same prefix. Only
 * handleResult needs an instance and its Context.
 */
package com.obdavex.app.wqhouse.util.qrcode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obdavex.app.wqhouse.ui.agent.AgentNormalWebActivity;
import com.obdavex.app.wqhouse.ui.agent.order.AgentOrderCheckActivity;
import com.obdavex.app.wqhouse.util.ToastUtils;

/**
 * 二维码内容：build 生成本应用二维码的文字，handleResult 按扫描到的文字类型转到相应的页面
 * (本应用的码，即订单码 → 订单核销；网址 → 网页；其他 → 提示)。
 */
public class QrContentBuilder {

    private static final String PREFIX = "wqhouse://qrcode?code=";

    private final Context context;

    public QrContentBuilder(Context context) {
        this.context = context;
    }

    /** The text of the app's QR code for a code and an extra part (may be empty). */
    public static String build(String code, String extra) {
        // Uri.encode escapes & and =, so build("a&b", "") gives "...code=a%26b&extra=" and
        // getQueryParameter later returns "a&b".
        return PREFIX + Uri.encode(code) + "&extra=" + Uri.encode(extra);
    }

    public void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show("未识别到二维码");
        } else if (result.startsWith(PREFIX)) {
            AgentOrderCheckActivity.start(context, Uri.parse(result).getQueryParameter("code"), true);
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            AgentNormalWebActivity.entryActivity(context, "", result, true, true);
        } else {
            ToastUtils.show("无法识别的二维码：" + result);
        }
    }
}
