/*
 * Runs downloads as an Android service that keeps one Downloader per url in downloadTasks and the
 * same urls, in the order they were added, in pendingUrls. onStartCommand either reads a new
 * request's settings from intent extras or finds an existing task by its key, then passes the
 * btn_state extra to that task's startTask. Downloaders report back through the handler. The
 * handler forwards each state to the listener set through the binder, drops finished tasks and
 * stops the service after the last one. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, walks pendingUrls to pause or restart tasks as wifi and mobile data
 * change.
 */
package com.obdavex.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdavex.app.download.DownloadManager;
import com.obdavex.app.download.Downloader;
import com.obdavex.app.storage.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadSerivce extends Service {

	private String TAG = "DownloadSerivce";
	//文件存放路径
	private String savePath = "/mnt/sdcard/";
	//下载文件名称
	private String downloadFileName = "";
	//下载地址
	private String url = "";

	private Context context = null;

	/** 是否在通知栏显示下载进度 */
	private boolean showNotification = false;

	/** 是否允许在移动网络下载  */
	private boolean allow3GDownload = false;

	/** 是否允许安装apk*/
	private boolean allowInstallApk = false;

	//保存开启下载任务的url
	private HashMap<String, Downloader> downloadTasks = new HashMap<>();
	//按添加顺序保存下载任务的url
	private ArrayList<String> pendingUrls = new ArrayList<>();

	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// context is filled lazily from the application context at each entry point, so
			// whichever of onCreate, onStartCommand or this handler runs first sets it.
			if (context == null){
				context = getApplicationContext();
			}
			// msg.obj must be the task's url key, and a message without a non-empty String key is
			// dropped. what 1 means success, 2 progress, 3 paused or cancelled and 4 failed (arg1 the
			// code, "msg" the reason). Progress comes from the "progress" extra and is 0 when absent.
			String key = null;
			if (msg.obj instanceof String){
				key = (String) msg.obj;
			}
			if (TextUtils.isEmpty(key)){
				return;
			}

			Bundle bundle = msg.getData();
			int currentDownloadProgress = bundle.getInt("progress", 0);//当前下载进度

			if(msg.what == 1){// 下载成功
				if (listener != null){
					listener.onSuccess(key);
				}
				// When this is the last task (size 1), the entry is removed and the service then
				// stops itself. For example, with tasks A and B, A's success removes only A and
				// the service keeps running for B.
				if (downloadTasks.size() <= 1) {
					downloadTasks.remove(key);
					removeFromList(key);
					stopDownload();
				} else {
					removeFromList(key);
					downloadTasks.remove(key);
				}
			}else if(msg.what == 2){//下载进度
				if (listener != null){
					listener.onProgress(key, currentDownloadProgress);
				}
			}else if(msg.what == 3) {//暂停或取消
				if (listener != null){
					// Paused and cancelled tasks are both reported through onError, with an empty
					// reason and the progress value from the message.
					listener.onError(key, currentDownloadProgress, "");
				}
			}else if(msg.what == 4) {//下载失败
				if (listener != null){
					listener.onFailed(key, msg.arg1, bundle.getString("msg"));
				}
			}
		}

		// Drops the finished url from pendingUrls so the network receiver no longer visits it.
		private void removeFromList(String key) {
			if (pendingUrls != null) {
				for (int i = 0; i < pendingUrls.size(); i++) {
					if (pendingUrls.get(i).equals(key)) {
						pendingUrls.remove(i);
					}
				}
			}
		}


	};

	private DownloadBinder binder = new DownloadBinder();

	/**
	 * Handed out by onBind. Only one listener field exists, so each setListener call replaces the
	 * previous listener, and only the latest one receives the handler's callbacks.
	 */
	public class DownloadBinder extends Binder {
		public void setListener(DownloadManager.ServiceListener serviceListener) {
			listener = serviceListener;
		}
	}

	// 下载状态回调
	DownloadManager.ServiceListener listener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		if (context == null){
			context = getApplicationContext();
		}
		// 监听网络
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Connectivity broadcasts drive handleNetworkChange for every pending task. This
		// registration is undone in onDestroy.
		registerReceiver(networkReceiver, filter);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		if (context == null){
			context = getApplicationContext();
		}

		// -1 means the extra is absent, which marks a new download whose settings come from the
		// extras. Any other value is a command for a task that already exists, and the stored
		// settings are cleared so the previous request's values don't linger.
		int btn_state = intent.getIntExtra("btn_state", -1);
		String key = intent.getStringExtra("key");
		Log.d(TAG, "btn_state:"+btn_state+" key:"+key);
		if (btn_state == -1) {
			url = intent.getStringExtra("url");
			savePath = intent.getStringExtra("savePath");
			downloadFileName = intent.getStringExtra("downloadFileName");
			showNotification = intent.getBooleanExtra("isShowDownloadNotification", false);
			allow3GDownload = intent.getBooleanExtra("isAllow3GDownload", false);
			allowInstallApk = intent.getBooleanExtra("isAllowInstallApk", false);
		} else {
			resetState();
		}

		Log.d(TAG, "onStartCommand_mDownloadFileName:"+downloadFileName+" btn_state:"+btn_state+" key:"+key+" URL:"+url);

		Downloader downloader = null;
		// Without a key, the url is the map key: the first request for a url creates and registers
		// a Downloader, and a repeat request for it reuses the stored one. With a key, only a
		// lookup happens, so an unknown key gives null and nothing is started.
		if (TextUtils.isEmpty(key)) {
			if (downloadTasks.get(url) == null) {
				downloader = new Downloader(url, savePath, downloadFileName, context, allowInstallApk, allow3GDownload, showNotification,handler);
				downloadTasks.put(url, downloader);
				pendingUrls.add(url);
			} else {
				downloader = downloadTasks.get(url);
			}

		} else {

			downloader = downloadTasks.get(key);
		}

		if (downloader != null){
			downloader.startTask(btn_state);
		}

		// If the system kills the service, it is restarted and the last intent is delivered again.
		return START_REDELIVER_INTENT;
	}

	private void resetState() {
		url = "";
		savePath = "";
		downloadFileName = "";
		showNotification = false;
		allow3GDownload = false;
		allowInstallApk = false;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		resetState();
		if (pendingUrls != null) {
			pendingUrls.clear();
		}
		if (downloadTasks != null) {
			downloadTasks.clear();
		}
		super.onDestroy();
	}

	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "NetworkInfo_start");
			// The receiver acts only while map and list have the same size, so that each url in
			// pendingUrls can be paired with its task.
			if (downloadTasks == null || pendingUrls == null || downloadTasks.size() != pendingUrls.size()) {
				return;
			}

			for (int n = 0; n < pendingUrls.size(); n++) {
				Downloader downloader = downloadTasks.get(pendingUrls.get(n));
				handleNetworkChange(context, downloader);
			}
		}

		private void handleNetworkChange(Context context, Downloader downloader) {
			if (downloader == null) {
				return;
			}
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = wifiInfo.getState();
			boolean connected = false;//在系统设置-->数据通信中断网了
			// When the network drops, only tasks in state 2 move to state 6. Tasks in state 6
			// restart when it returns, but over mobile data only if the task allows it. On wifi, a
			// wifi-pending task has its flag cleared and then restarts.
			if (NetworkUtils.isWifiConnected(context)) {//wifi
				Log.d(TAG, "240--WifiConnected");
				if (NetworkInfo.State.CONNECTED != wifiState) {
					Log.d(TAG, "wifi_4");
					if (downloader.getState() == 2) {
						if (downloader.isAllow3G()) {
							downloader.showMessage("请开启移动网络或wifi进行下载...");
						} else {
							downloader.showMessage("请开启wifi进行下载...");
						}
						downloader.setState((short) 6);
						Log.d(TAG, "wifi_5");
					}
				} else {
					Log.d(TAG, "wifi_1");
					connected = true;
					if (downloader.getState() == 6) {
						Log.d(TAG, "wifi_2");
						downloader.download();

					} else if (downloader.getWifiPending()) {
						Log.d(TAG, "wifi_3");
						downloader.setWifiPending(false);
						downloader.download();
					}
				}

			} else {
				Log.d(TAG, "267-----3GConnected");
				NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State mobileState = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
				if (NetworkInfo.State.CONNECTED != mobileState) {
					Log.d(TAG, "3g_3");
					if (downloader.getState() == 2 && downloader.getState() != 3) {
						if (downloader.isAllow3G()) {
							downloader.showMessage("请开启移动网络或wifi进行下载...");
						}
						downloader.setState((short) 6);
						Log.d(TAG, "3g_4");
					}
				} else {
					connected = true;
					Log.d(TAG, "3g_1");
					if (downloader.getState() == 6 && downloader.isAllow3G()) {
						Log.d(TAG, "3g_2");
						downloader.download();
					}
				}
			}

			Log.d(TAG, "NetworkInfo_end");
			// The toast is raised once per task visited, so with two pending tasks and no
			// connection it appears twice.
			if (!connected){
				Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_LONG).show();
			}

		}

	};// Receiver




	/**
	 * 停止下载服务
	 */
	public void stopDownload() {
		Log.d(TAG, "stopService");
		if (listener != null) {
			listener.onServiceStopped();
		}
		// The listener hears onServiceStopped before stopService, which leads to onDestroy
		// clearing both task collections.
		stopService(new Intent(context, DownloadSerivce.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same binder instance, so all clients share the one listener slot.
		return binder;
	}

}
