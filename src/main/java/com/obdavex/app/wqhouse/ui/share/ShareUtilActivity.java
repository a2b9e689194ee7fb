/*
 * Reads all share texts and links from the launching intent in onCreate and gives each button its
 * own path. The two WeChat buttons go through share(), SMS builds a plain text share, and copy
 * link and cancel finish at once. Every path ends in finishWith, which pairs the shareType
 * recorded last with the outcome; for the three shares, shareListener supplies that outcome.
 */
package com.obdavex.app.wqhouse.ui.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享面板：把调用方给的标题、内容和链接分享到微信好友、朋友圈或短信，或复制链接。
 * 结束时以 RESULT_OK 返回 shareType、shareResult("1" 成功, "2" 失败, "3" 取消)和 isImageShare("0")。
 */
public class ShareUtilActivity extends BaseActivity {

    /**
     * Set by the button tapped last. It stays "" when cancel or back closes the screen before any
     * share, so the caller then gets an empty shareType.
     */
    private String shareType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_util);
        final Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        final String content = intent.getStringExtra("content");
        final String wxTimelineTitle = intent.getStringExtra("wxTimelineTitle");
        final String url = intent.getStringExtra("url");
        final String longUrl = intent.getStringExtra("longUrl");
        ViewUtils.setText((TextView) findViewById(R.id.txtShareTitle), title);

        findViewById(R.id.txtWeiXin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is only stored for the result; the SDK is told the platform
                // through the SHARE_MEDIA value.
                share("wxsession", SHARE_MEDIA.WEIXIN, title, content, url);
            }
        });
        findViewById(R.id.txtWXCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses title when no timeline title was passed or the one passed is empty.
                share("wxtimeline", SHARE_MEDIA.WEIXIN_CIRCLE, TextUtils.isEmpty(wxTimelineTitle) ? title : wxTimelineTitle, content, url);
            }
        });
        findViewById(R.id.txtSms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before sharing because the listener's finishWith reads this field.
                shareType = "sms";
                // Only the smsContent extra is sent, read at tap time; title, content and url do
                // not reach the message.
                new ShareAction(ShareUtilActivity.this).setPlatform(SHARE_MEDIA.SMS).setCallback(shareListener)
                        .withText(intent.getStringExtra("smsContent")).share();
            }
        });
        findViewById(R.id.txtCopyLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The long link wins when it is non-empty, otherwise url is copied; title becomes
                // the clip's label, not its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(title, TextUtils.isEmpty(longUrl) ? url : longUrl));
                ToastUtils.show("链接已复制");
                shareType = "copy";
                // Copying always counts as success and closes the screen at once.
                finishWith("1");
            }
        });
        findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("3");
            }
        });
    }

    private void share(String shareType, SHARE_MEDIA platform, String title, String content, String url) {
        this.shareType = shareType;
        // Builds a link card with title and description over url, and adds a thumbnail only when
        // imgUrl is non-empty.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        String imgUrl = getIntent().getStringExtra("imgUrl");
        if (!TextUtils.isEmpty(imgUrl)) {
            web.setThumb(new UMImage(this, imgUrl));
        }
        new ShareAction(this).setPlatform(platform).setCallback(shareListener).withMedia(web).share();
    }

    /**
     * As a field initializer it is set when the activity is constructed, before any click can use
     * it; each callback except onStart ends the screen.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show("分享成功");
            finishWith("1");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show("分享失败");
            finishWith("2");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            finishWith("3");
        }
    };

    /**
     * RESULT_OK is set for success, failure and cancel alike, so callers must read shareResult
     * rather than the result code.
     */
    private void finishWith(String shareResult) {
        Intent result = new Intent();
        result.putExtra("shareType", shareType);
        result.putExtra("shareResult", shareResult);
        result.putExtra("isImageShare", "0");
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel through the same result intent instead of the default
        // RESULT_CANCELED with no data.
        finishWith("3");
    }

    public static void start(Activity activity, int requestCode, String id, String title, String content, String wxTimelineTitle,
                             String smsContent, String url, String longUrl, String imgUrl) {
        Intent intent = new Intent(activity, ShareUtilActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("wxTimelineTitle", wxTimelineTitle);
        intent.putExtra("smsContent", smsContent);
        intent.putExtra("url", url);
        intent.putExtra("longUrl", longUrl);
        intent.putExtra("imgUrl", imgUrl);
        // The answer reaches the calling activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
