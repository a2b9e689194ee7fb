/*
 * Keeps one shared instance that checks a download request, fills in a file name from the URL and
 * a save directory from the cache folders, and starts the download service with the request as
 * intent extras. Each request's callback is stored in a map keyed by URL. The service is bound
 * only when no connection is held, and on connect it receives a ServiceListener. That listener
 * sends success, progress and failure events back to the stored callback for the matching URL, and
 * unbinds when the service reports it has stopped.
 */
package com.obdavex.app.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.obdavex.app.data.DownloadRequest;
import com.obdavex.app.service.DownloadSerivce;

import java.io.File;
import java.util.HashMap;

public class DownloadManager {
	private static volatile DownloadManager instance;
	private String logTag = "RFDownloadManager";
	private String defaultUrl = "";

	/**
	 * Keyed by request URL, so a second request for the same URL replaces the earlier callback;
	 * onSuccess removes the entry and onFailed leaves it.
	 */
	private HashMap<String, DownloadCallback> callbacks = new HashMap<String, DownloadCallback>();

	private Context appContext = null;
	private Context bindContext = null;

	/**
	 * Set true in onServiceConnected and false on disconnect or unbind; unbindService only calls
	 * through to the context while this is true.
	 */
	private boolean bound = false;
	private DownloadSerivce.DownloadBinder binder = null;
	private ServiceConnection serviceConnection = null;

	private DownloadManager() {
	}

	/**
	 * Double-checked locking: the volatile field lets a thread skip the lock once it sees an
	 * instance, and the second null check inside the lock stops two threads from both creating
	 * one.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	public DownloadCallback startDownload(Context context,
			DownloadRequest request) {
		if (context == null) {
			Log.d(logTag, "Context is null");
			return null;
		}

		if (request == null) {
			Log.d(logTag, "参数为空");
			return null;
		}

		if (TextUtils.isEmpty(request.getUrl())) {
			Log.d(logTag, "url is empty");
			return null;
		}

		// From here on the application context is used, so this is also the context later stored
		// for binding and unbinding.
		context = context.getApplicationContext();
		String name = request.getFileName();
		if (TextUtils.isEmpty(name)) {
			String url = request.getUrl();
			if ((url.lastIndexOf("/") > 0)
					&& (url.length() > url.lastIndexOf("/") + 1)) {
				name = url.substring(url.lastIndexOf("/") + 1);
			} else {
				Log.d(logTag, "name is empty");
				return null;
			}
		}

		String savePath = request.getSavePath();
		// The external cache dir can be null when external storage is unavailable, so the internal
		// cache dir is the fallback.
		if (TextUtils.isEmpty(request.getSavePath())) {
			File cacheDir = context.getExternalCacheDir();
			savePath = (cacheDir != null ? cacheDir : context.getCacheDir()).getPath();
		}

		appContext = context;
		Log.d(logTag, "name:" + name + " savePath:" + savePath + " url:"
				+ request.getUrl());

		// The callback is stored before the service starts, so events that arrive soon after still
		// find it; the returned callback is the request's own, which may be null.
		callbacks.put(request.getUrl(), request.getCallback());
		startDownloadService(context, request.getUrl(), name, savePath,
				request.isShowNotification(), request.isAllow3G(),
				request.isAllowInstallApk());

		// Binds only once; unbindService clears the connection so the next request binds again.
		if (serviceConnection == null) {
			bindService(context);
		}
		Log.d(logTag, "startDownload_connection:" + serviceConnection
				+ " mContext:" + context);

		return request.getCallback();
	}

	public class ServiceListener {

		public void onServiceStopped() {
			unbindService();
		}

		public void onSuccess(String url) {
			Log.i(logTag, "onSuccess");

			// The entry is removed after the first success, so any later event for that URL finds
			// no callback.
			if ((callbacks != null) && (callbacks.size() > 0)) {
				DownloadCallback cb = callbacks.get(url);
				if (cb != null) {
					cb.onSuccess(url);
				}
				callbacks.remove(url);
			}
		}

		public void onProgress(String url, int progress) {
			DownloadCallback cb = callbacks.get(url);
			if (cb != null) {
				cb.onProgress(progress, url);
			}
		}

		/** The download was paused or cancelled. */
		public void onError(String url, int progress, String e) {
			// Reports the pause or cancel as a failure with code 0 and a fixed message; the
			// progress and e arguments are not passed on.
			Log.d(logTag, "onError");
			onFailed(url, 0, "下载已暂停或取消");
		}

		public void onFailed(String url, int errorCode, String msg) {
			if ((callbacks != null) && (callbacks.size() > 0)) {
				DownloadCallback cb = callbacks.get(url);
				if (cb != null) {
					cb.onFailed(errorCode, msg);
				}
			}
		}

	}

	/**
	 * 
	 * 绑定下载服务Service.
	 * 
	 * @param context
	 *            ：用于绑定服务的Context.<br>
	 */
	private void bindService(Context context) {
		// Remembered so unbindService releases the binding on the same context that created it.
		bindContext = context;
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				bound = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(logTag,
						"bindService-onServiceConnected_myBinder:" + binder);
				bound = true;
				// The cast requires the service to return its own binder type from onBind in this
				// process.
				binder = (DownloadSerivce.DownloadBinder) service;
				// A fresh listener is attached on every connect, so a rebind after unbinding gets
				// routing again.
				binder.setListener(new ServiceListener());
			}
		};
		context.bindService(new Intent(context, DownloadSerivce.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		if (bindContext == null) {
			return;
		}
		// For a finishing Activity only the connection reference is dropped and bound is left as
		// it was.
		if ((bindContext instanceof Activity)
				&& (((Activity) bindContext).isFinishing())) {
			serviceConnection = null;
			return;
		}

		// Unbinding a connection that is not registered makes Android throw
		// IllegalArgumentException, so the call is made only while connected.
		if ((serviceConnection != null) && bound) {
			bindContext.unbindService(serviceConnection);
			bound = false;
			serviceConnection = null;
		}
	}

	private void startDownloadService(Context context, String url,
			String name, String savePath, boolean isShowDownloadNotification,
			boolean isAllow3GDownload, boolean isAllowInstallApk) {
		Intent intent = new Intent(context, DownloadSerivce.class);
		intent.putExtra("url", url);
		intent.putExtra("savePath", savePath);
		intent.putExtra("downloadFileName", name);
		intent.putExtra("isShowDownloadNotification",
				isShowDownloadNotification);
		intent.putExtra("isAllow3GDownload", isAllow3GDownload);
		intent.putExtra("isAllowInstallApk", isAllowInstallApk);
		// startService delivers this intent to the service even when it is already running, so
		// each request reaches it with its own extras.
		context.startService(intent);
		Log.d(logTag, "startService_downloadFileName:" + name + " URL:"
				+ defaultUrl);
	}

}
