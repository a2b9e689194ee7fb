/*
 * Hosts a web page in a ProgressWebView under a title bar and answers the page's JavaScript calls
 * for payment and sharing. For payment, a page call opens a channel dialog, startPay creates the
 * order and launches PayManager with request code 2777, and onActivityResult passes the outcome
 * back to the page through callPayResultJs under the function name the page gave. For sharing, the
 * extras in shareIntent are collected step by step, and notifyShareResult sends them to the page
 * as a javascript: URL. Long-pressing an image offers save or WeChat share, and file-chooser
 * results are returned to the web view's pending upload callbacks.
 */
package com.obdavex.app.wqhouse.ui.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.zxing.Result;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.ChatApi;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.CreatePayOrderEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.ui.share.ShareUtilActivity;
import com.obdavex.app.wqhouse.ui.widget.CustomDialog;
import com.obdavex.app.wqhouse.ui.widget.LoadingDialog;
import com.obdavex.app.wqhouse.ui.widget.PayChannelDialog;
import com.obdavex.app.wqhouse.ui.widget.ProgressWebView;
import com.obdavex.app.wqhouse.util.CameraUtils;
import com.obdavex.app.wqhouse.util.ImageUtils;
import com.obdavex.app.wqhouse.util.LogUtil;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;
import com.obdavex.internet.pay.PayManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

//普通的webview
public class NormalWebActivity extends BaseActivity {
	protected String title;
	protected String url;
	protected NormalTitleBar titleBar;
	/**
	 * When true, titles reported by the page replace the title from the intent.
	 */
	protected boolean titleChangeByPage;
	/**
	 * When true, the close button stays visible; otherwise onPageFinished shows it only while
	 * there is history to go back through.
	 */
	protected boolean showCloseButton;
	private LoadingDialog loadingDialog;
	private ProgressWebView progressWebView;
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister in onDestroy; onEvent below is the subscriber method for this
		// registration.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		titleChangeByPage = intent.getBooleanExtra("isTitleChangeByPage", false);
		showCloseButton = intent.getBooleanExtra("isShowCloseButton", false);

		// The layout must be set before the lookups, and initWebView needs both progressWebView
		// and titleBar.
		setContentView(R.layout.activity_normal_web);
		progressWebView = findViewById(R.id.progressWebView);
		titleBar = findViewById(R.id.titleBar);
		initWebView();
		initListeners();
		progressWebView.addNativeApi(getJsInterface());
	}

	protected void initWebView() {
		progressWebView.setProgress(5);
		webView = progressWebView.getWebView();
		webView.loadUrl(url);
		titleBar.setTitle(title);
		// The back button steps back through web history first and leaves the activity only when
		// there is none.
		titleBar.getBackBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					onBackPressed();
				}
			}
		});

		if (showCloseButton) {
			titleBar.getTxtClose().setVisibility(View.VISIBLE);
		}
		// Close always finishes the activity, whatever the history.
		titleBar.getTxtClose().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressWebView.setWebListener(new ProgressWebView.WebListener() {
			@Override
			public boolean onReceivedTitle(WebView webView, String title) {
				if (titleChangeByPage) {
					titleBar.setTitle(title);
					return true;
				} else {
					return false;
				}
			}

			@Override
			public boolean onPageFinished(WebView webView, String url) {
				if (!showCloseButton) {
					if (webView.canGoBack()) {
						titleBar.getTxtClose().setVisibility(View.VISIBLE);
					} else {
						titleBar.getTxtClose().setVisibility(View.GONE);
					}
				}

				return super.onPageFinished(webView, url);
			}
		});

		// Always returns false, so the web view's own long-press handling still runs after the
		// image check.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					// The hit test is read from the view's parent. Any exception, including a
					// failed cast, is caught and only logged.
					WebView.HitTestResult result = ((WebView) v.getParent()).getHitTestResult();
					if (null == result)
						return false;

					int type = result.getType();
					// Only image hits go on; getExtra holds the image URL or data URI.
					if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						handleImageLongClick(result.getExtra());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	private void handleImageLongClick(String url) {
		// The payload is whatever follows the first comma. For "data:image/png;base64," split
		// drops the empty tail and returns one element, so index 1 throws and the
		// unsupported-format toast is shown.
		if (isBase64Image(url)) {
			try {
				byte[] bytes = Base64.decode(url.split(",")[1], Base64.DEFAULT);
				// decodeByteArray returns null for bytes it cannot decode, and handleImage then
				// shows the same toast.
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				handleImage(bitmap, url);
			} catch (ArrayIndexOutOfBoundsException e) {
				ToastUtils.show("图片格式不支持");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show("图片格式不支持");
			}
		} else {
			// Other URLs are fetched through Universal Image Loader with memory and disk caching.
			// The result arrives in the listener, whose first argument is the image URI.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.build();

			ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					ToastUtils.show("图片格式不支持");
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					handleImage(bitmap, s);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}
	}

	/**
	 * Only these four data-URI prefixes count; anything else, including other image types, goes
	 * through the loader path.
	 */
	private boolean isBase64Image(String url) {
		if (!TextUtils.isEmpty(url) && (url.startsWith("data:image/png;base64,")
				|| url.startsWith("data:image/*;base64,")
				|| url.startsWith("data:image/jpg;base64,")
				|| url.startsWith("data:image/jpeg;base64,"))) {
			return true;
		} else {
			return false;
		}
	}

	private void handleImage(Bitmap bitmap, String url) {
		if (bitmap != null) {
			// If a QR code decodes, its text is passed as the code; otherwise the image URL is
			// passed.
			Result result = ImageUtils.decodeQrCode(bitmap);
			if (result != null) {
				showImageShareDialog(true, result.toString(), bitmap);
			} else {
				showImageShareDialog(true, url, bitmap);
			}
			shareIntent.putExtra("isImageShare", "1");
		} else {
			ToastUtils.show("图片格式不支持");
		}
	}

	public ProgressWebView.JsInterface getJsInterface() {
		// Bridge methods exposed to the page. The payment call posts its work to AppManager's
		// handler, so the dialog is not built on the JavaScript bridge thread.
		return progressWebView.new JsInterface() {
			@JavascriptInterface
			public void RFN_PayOrderWithDataAndCallBackFunName(final String data, final String payResultCallBackFunName) {
				AppManager.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						final PayChannelDialog dialog = new PayChannelDialog(getSelfActivity());
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						// callPayResultJs later reads this name; a second payment request replaces
						// it.
						payCallbackName = payResultCallBackFunName;
						try {
							// data must be JSON with "amount" and "id". If either is missing, the
							// exception is shown as a toast and the dialog stays open with no
							// confirm listener.
							JSONObject json = new JSONObject(data);
							dialog.setAmountText("确认支付" + MoneyUtils.format(MoneyUtils.parse(json.getString("amount"))) + "元");
							LogUtil.debug("333333333", "" + data);
							final String orderId = json.getString("id");
							dialog.setConfirmListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only the two option ids start a payment; any other selection
									// just dismisses the dialog.
									int payway = dialog.getSelectedId();
									if (payway == R.id.txtALiPay) {//支付宝支付
										startPay(orderId, "AliPay");
									} else if (payway == R.id.txtWeiXinPay) {//微信支付
										startPay(orderId, "WeiXin");
									}
									dialog.dismiss();
								}
							});
						} catch (Exception e) {
							ToastUtils.show((e.getMessage()));
							e.printStackTrace();
						}
					}
				});
			}

			@JavascriptInterface
			public void RFN_WebShareWithData(String data) {
				shareWebContent(data);
			}

			@JavascriptInterface
			public void RFN_WebShareDataToAPPWidthData(String data) {
				onShareDataToApp(data);
			}

			@Override
			@JavascriptInterface
			public void RFN_WebShareWithDataAndCallBackFunName(String data, String payResultCallBackFunName) {
				shareWebContent(data);
				// This replaces the default callback name for every later share notification, not
				// only this share.
				shareCallbackName = payResultCallBackFunName;
			}
		};
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void onShareDataToApp(String data) {

	}

	/**
	 * All five share_* keys read with getString are required, and a missing one aborts with a
	 * toast. optString returns "" for a missing timeline title, while a missing SMS text throws
	 * inside the inner try and leaves smsContent as "". Request code 11 is matched again in
	 * onActivityResult.
	 */
	protected void shareWebContent(String str) {
		try {
			JSONObject json = new JSONObject(str);

			String shareTitle = json.getString("share_title");
			String shareContent = json.getString("share_content");
			String shareUrl = json.getString("share_url");
			String shareLongUrl = json.getString("share_longurl");
			String shareImg = json.getString("share_img");
			String wxTimelineTitle = "", smsContent = "";
			try {
				wxTimelineTitle = json.optString("share_wxtimeline_title");
				smsContent = json.getString("share_sms_content");
			} catch (Exception e) {
				// optional fields
			}
			ShareUtilActivity.start(this, 11, "", shareTitle, shareContent, wxTimelineTitle, smsContent, shareUrl, shareLongUrl, UrlUtils.getFullUrl(shareImg));
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Both branches do the same thing apart from the event code and the channel string. Each
	 * reuses the one loadingDialog and launches PayManager with 2777, which onActivityResult
	 * matches; any other channel does nothing.
	 */
	private void startPay(String orderId, String payChannel) {
		if ("AliPay".equals(payChannel)) {//支付宝支付
			ChatApi.getInstance().trackEvent("311", orderId);
			loadingDialog = LoadingDialog.showLoading(getSelfActivity(), loadingDialog);
			AppManager.getInstance().getSettings().createPayOrder(orderId, "AliPay", new ApiCallback() {
				@Override
				public void onResponse(Object obj) {
					CreatePayOrderEntityWrapper entityWrapper = (CreatePayOrderEntityWrapper) obj;
					handlePayOrder(entityWrapper);
				}

				public void handlePayOrder(CreatePayOrderEntityWrapper entityWrapper) {
					loadingDialog.dismiss();
					PayManager.startPayment(getSelfActivity(), 2777, entityWrapper.getData().toString());
				}

				@Override
				public void onErrorResponse(String code, String error) {
					loadingDialog.dismiss();
					ToastUtils.show(error);
				}
			}, getSelfActivity());
		} else if ("WeiXin".equals(payChannel)) {//微信支付
			ChatApi.getInstance().trackEvent("329", orderId);

			loadingDialog = LoadingDialog.showLoading(getSelfActivity(), loadingDialog);
			AppManager.getInstance().getSettings().createPayOrder(orderId, "WeiXin", new ApiCallback() {
				@Override
				public void onResponse(Object obj) {
					CreatePayOrderEntityWrapper entityWrapper = (CreatePayOrderEntityWrapper) obj;
					handlePayOrder(entityWrapper);
				}

				public void handlePayOrder(CreatePayOrderEntityWrapper entityWrapper) {
					loadingDialog.dismiss();
					PayManager.startPayment(getSelfActivity(), 2777, entityWrapper.getData().toString());
				}

				@Override
				public void onErrorResponse(String code, String error) {
					loadingDialog.dismiss();
					ToastUtils.show(error);
				}
			}, getSelfActivity());
		}
	}

	//第三方支付结果回调
	private String payCallbackName;

	protected void onPaySuccess() {
	}

	protected void onPayFailed() {
	}

	/**
	 * On success the page's callback is called as name(null,"支付成功"); on failure the message goes
	 * first, e.g. msg "取消支付" gives javascript:name("取消支付","支付失败").
	 */
	private void callPayResultJs(final boolean success, final String msg) {
		AppManager.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				String url = "javascript:" + payCallbackName + "(null,\"支付成功\")";
				if (!success) {
					url = "javascript:" + payCallbackName + "(\"" + msg + "\",\"支付失败\")";
					LogUtil.debug("333333333", url);
				}
				progressWebView.getWebView().loadUrl(url);
			}
		});
	}

	//分享Intent
	private Intent shareIntent = new Intent();
	/**
	 * The default page function for share results, used until the page supplies its own.
	 */
	private String shareCallbackName = "RFH_GetShareResultCallback";
	/**
	 * Each outcome writes its own shareResult code ("1", "2" or "3") into the shared intent before
	 * notifying the page.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtil.info("plat", "platform" + platform);
			shareIntent.putExtra("shareResult", "1");
			notifyShareResult(shareIntent);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (t != null) {
				LogUtil.info("throw", "throw:" + t.getMessage());
			}
			shareIntent.putExtra("shareResult", "2");
			notifyShareResult(shareIntent);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			shareIntent.putExtra("shareResult", "3");
			notifyShareResult(shareIntent);
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}
	};

	/**
	 * Before any button is pressed, the shared intent is marked as an image share with shareResult
	 * "0". A later share notification therefore carries "0" until the listener overwrites it.
	 */
	public void showImageShareDialog(boolean showCode, String code, Bitmap bitmap) {
		View shareView = LayoutInflater.from(this).inflate(R.layout.dialog_h5_code, null);
		final TextView txtSave = shareView.findViewById(R.id.txtSave);
		TextView txtCode = shareView.findViewById(R.id.txtCode);
		TextView txtWXCircle = shareView.findViewById(R.id.txtWXCircle);
		TextView txtCancel = shareView.findViewById(R.id.txtCancel);

		final CustomDialog dialog = new CustomDialog(this, shareView);
		if (showCode) {
			txtCode.setVisibility(View.VISIBLE);
		} else {
			txtCode.setVisibility(View.GONE);
		}
		shareIntent.putExtra("isImageShare", "1");
		shareIntent.putExtra("shareResult", "0");
		txtSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Save the picture
				File file = ImageUtils.saveBitmap(bitmap, System.currentTimeMillis() + "");
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				sendBroadcast(intent);
				dialog.dismiss();
				ToastUtils.show("图片已保存，可前往图库查看，保存地址：" + file);
			}
		});
		txtCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享二维码
				dialog.dismiss();
				// The page is told of the share type with the result still "0", before the share
				// starts; shareListener reports the outcome later.
				shareIntent.putExtra("shareType", "wxsession");
				notifyShareResult(shareIntent);
				UMImage image = new UMImage(NormalWebActivity.this, bitmap);
				image.setThumb(image);
				new ShareAction(NormalWebActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(shareListener)
						.withMedia(image)
						.share();
			}
		});
		txtWXCircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送朋友圈
				dialog.dismiss();
				shareIntent.putExtra("shareType", "wxtimeline");
				notifyShareResult(shareIntent);
				UMImage image = new UMImage(NormalWebActivity.this, bitmap);
				new ShareAction(NormalWebActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(shareListener)
						.withMedia(image)
						.share();
			}
		});
		txtCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//取消
				dialog.cancel();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A payment result is handled only with RESULT_OK. The outcome string is read from
		// error_msg, and values other than the four cases are ignored. Only success and fail call
		// the subclass hooks; cancel and invalid only notify the page.
		if (requestCode == 2777) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("error_msg");
				String errorMsg = data.getStringExtra("extra_msg");
				String payChannel = data.getStringExtra("pay_channel");
				//这里进行支付成功、失败、取消支付的处理
				switch (result) {
				case "success":
					ToastUtils.show("支付成功");
					callPayResultJs(true, "支付成功");
					onPaySuccess();
					break;
				case "fail":
					ToastUtils.show("支付失败");
					callPayResultJs(false, "支付失败");
					onPayFailed();
					break;
				case "cancel":
					ToastUtils.show("取消支付");
					callPayResultJs(false, "取消支付");
					break;
				case "invalid":
					ToastUtils.show("支付插件未安装");
					callPayResultJs(false, "支付插件未安装");
					break;
				}
			}
		} else if (requestCode == 9) {
			// file picked for the page's upload
			Uri result = null;
			// No data, for example when picking is cancelled, leads to Uri.EMPTY being delivered
			// in handleFileChooserResult.
			if (data == null) {
				result = null;
			} else {
				result = data.getData();
			}
			handleFileChooserResult(result);
		} else if (requestCode == 8) {
			// photo taken with the camera
			handleFileChooserResult(resultCode == RESULT_OK ? progressWebView.photoUri : null);
		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			// The returned intent's extras are sent to the page as the share result.
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
			notifyShareResult(data);
		}
	}

	/**
	 * The chosen URI is turned into a file path and then back into a URI through CameraUtils. If
	 * no path resolves, Uri.EMPTY is sent so the pending callback is still answered. The array
	 * callback is preferred, and the single-URI one is used otherwise.
	 */
	private void handleFileChooserResult(Uri result) {
		String filePath = result == null ? null : CameraUtils.getPath(this, result);
		if (filePath == null) {
			result = Uri.EMPTY;
		} else {
			File img = new File(filePath);
			result = CameraUtils.getUri(this, img);
		}
		ValueCallback<Uri[]> uploadCallbackAboveL = progressWebView.getUploadCallbackAboveL();
		ValueCallback<Uri> uploadMessage = progressWebView.getUploadMessage();
		if (uploadCallbackAboveL != null) {
			Uri[] results = {result};
			uploadCallbackAboveL.onReceiveValue(results);
		} else {
			uploadMessage.onReceiveValue(result);
		}
	}

	private void notifyShareResult(Intent shareIntent) {
		// For example, with the default name, type "wxtimeline", result "0" and image flag "1",
		// this builds javascript:RFH_GetShareResultCallback("wxtimeline","0","1"). A missing extra
		// becomes the text null.
		String url = "javascript:" + shareCallbackName + "(\"" + shareIntent.getStringExtra("shareType") + "\",\"" + shareIntent.getStringExtra("shareResult") + "\",\"" +
				"" + shareIntent.getStringExtra("isImageShare") + "\")";
		Log.d("eeeeeeeee1", url);
		webView.loadUrl(url);
	}

	public void onEvent(EventBusObject event) {

	}

	private void initListeners() {
	}

	/**
	 * Same as startWithCloseButton with the close button left to page history.
	 */
	public static void start(Context context, String title, String url, boolean isTitleChangeByPage) {
		startWithCloseButton(context, title, url, isTitleChangeByPage, false);
	}

	public static void startWithCloseButton(Context context, String title, String url, boolean isTitleChangeByPage, boolean isShowCloseButton) {
		Intent intent = new Intent(context, NormalWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("isTitleChangeByPage", isTitleChangeByPage);
		intent.putExtra("isShowCloseButton", isShowCloseButton);
		// NEW_TASK lets callers without an activity context start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also goes through web history before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The EventBus unregister here matches the register in onCreate.
		webView.reload();
		webView.destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
