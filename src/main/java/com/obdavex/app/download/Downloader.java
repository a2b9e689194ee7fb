/*
 * Downloads one URL into a save folder, resuming from a partial temporary file when one exists.
 * The caller drives it through startTask commands, which lead to start, pause or cancel;
 * download() launches a DownloadThread. The thread first reads remote metadata, unless a completed
 * copy is on disk, and compares it with the DownloadDatabase record to decide whether bytes are
 * needed. It then sends an OkHttp request with a Range header taken from the temporary file's
 * length, and writes the body into that file. Each chunk posts to progressHandler, which updates
 * the notifier and forwards message types to the caller's Handler. At full size the file is
 * renamed to its final name and the record is updated. The short state field is shared by all
 * threads: 1 when started, 2 while downloading, 3 when paused, 4 when finished, 5 when cancelled
 * or failed, 6 when waiting for a network.
 */
package com.obdavex.app.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.obdavex.app.data.DownloadDatabase;
import com.obdavex.app.model.DownloadInfo;
import com.obdavex.app.storage.ApkInstaller;
import com.obdavex.app.storage.FileHelper;
import com.obdavex.app.storage.FileUtils;
import com.obdavex.app.storage.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 下载类,用于处理文件的下载事务.
 * 
 * 功能：
 * 1.下载文件：根据url以及下载路径来完成下载动作。<br>
 * 2.下载管理：每个文件都绑定一个下载器。<br>
 * 3.断点续传：下载过程中支持续传功能。<br>
 * 4.支持下载过程中的事务状态维护：包括暂停、取消，开始等。<br>
 * 5.构造函数的参数Handler主要用于回调进度给客户端使用，消息的obj为对应的url，<br>
 * 进度保存在data的"progress"中，消息类型如下：
 * 1 :"下载完成" <br>
 * 2 :"进度更新" <br>
 * 3 :"暂停或取消" <br>
 * 4 :"下载失败"，arg1为错误码（服务器拒绝时为HTTP状态码，否则为-1），data的"msg"为原因 <br>
 * 在回调方法中需要判断下消息类型，然后获取对应的url，来更新对应的UI组件。
 * 
 */
public class Downloader {
	private String url = "";// 下载的url.
	private String fileName = "";// 服务器返回的文件名

	private String suffix = "";// 文件的后缀

	/**
	 * The temporary file is savePath/cacheName, while the finished file is
	 * savePath/downloadFileName plus suffix.
	 */
	private String cacheName = "";// 服务器返回的文件名，不包括后缀
	private String downloadFileName = "";// 保存使用的文件名，不包括后缀

	private String savePath = "";// 保存路径<br>
	private String apkPath = "";// 安装路径

	private String displayName = "";// 显示名称<br>
	private long lastModified = 0L;// 最后一次修改时间
	private long totalSize = 0L;// 总大小<br>
	private boolean needDownload = false; // 是否需要下载
	private boolean showNotification = false;// 是否显示状态栏<br>
	private boolean installOnFinish = false;// 下载安装<br>

	private boolean allow3G = false;// 是否允许3g下进行下载
	private boolean wifiPending = false;

	private File folder = null;// 下载目录
	private File targetFile = null;

	private DownloadThread downloadThread = null;
	private DownloadDatabase database;
	private Notifier notifier = null;

	private int progress;// 进度<br>
	/**
	 * Volatile because the download thread and the OkHttp callback threads read it while the
	 * caller's thread changes it.
	 */
	private volatile short state;// 状态

	private Context context;
	private int taskId = -1;
	/**
	 * True whenever the last checkDownloading call saw state 2. download() then skips creating a
	 * thread, and onResponse drops a response that arrives while it is true.
	 */
	private boolean busy;

	private Handler callbackHandler;

	/**
	 * Time of the last notification progress update, used to limit those updates to one every 500
	 * ms.
	 */
	private long lastProgressTime = 0;

	public Downloader(String url, String savePath, String fileName,
			Context context, boolean installOnFinish, boolean allow3G,
			boolean showNotification, Handler callbackHandler) {
		Log.d("Downloader", "Downloader()");
		this.savePath = savePath;
		this.downloadFileName = fileName;
		this.url = url;
		this.installOnFinish = installOnFinish;
		this.allow3G = allow3G;
		this.context = context;
		this.showNotification = showNotification;
		this.callbackHandler = callbackHandler;
		progress = 0;
		setState((short) 0);
		// The object's hash code also serves as the id given to the Notifier.
		taskId = hashCode();

		if (notifier == null) {
			notifier = new Notifier(context, taskId, url);
		}
	}

	public void start() {
		Log.d("Downloader", "start_state:" + getState());
		// State 1 is not 2, so the download() call below always gets past its own check and starts
		// a thread unless busy is set.
		setState((short) 1);
		if (showNotification) {
			notifier.setStatus(2);
		}
		download();
	}

	public void pause() {
		Log.d("Downloader", "pause_state:" + getState() + " thread:"
				+ downloadThread + " t:" + downloadThread);
		// Cancelling the call may make OkHttp report onFailure; that callback sees state 3 and
		// routes back here, sending the paused message again.
		setState((short) 3);

		if (downloadThread != null) {
			Log.d("Downloader",
					"mDownloadThread.call:" + downloadThread.call);
			if (downloadThread.call != null) {
				downloadThread.call.cancel();
			}
		}

		if (showNotification) {
			notifier.show("已暂停下载", displayName);
			notifier.setStatus(1);
		}
		notifyHandler(3);
	}

	public void cancel() {
		Log.d("Downloader", "cancel_state:" + getState());
		setState((short) 5);
		if (showNotification) {
			notifier.dismiss();
		}
		if (downloadThread != null) {
			Log.d("Downloader",
					"mDownloadThread.call:" + downloadThread.call);
			if (downloadThread.call != null) {
				downloadThread.call.cancel();
			}
		}
		notifyHandler(3);
	}

	public void download() {
		Log.d("Downloader",
				"download_state:" + getState() + " url:" + this.url);
		// A second call while state is 2 does nothing; otherwise every call creates a new thread,
		// so restarting after pause, cancel or failure starts over with a fresh request.
		if (checkDownloading()) {
			return;
		} else {
			if (getState() != 2) {
				setState((short) 2);
				if (showNotification) {
					notifier.prepare();
					notifier.show("准备下载", 0);
				}
				if (!busy) {
					Log.d("Downloader", "download_isWording");
					downloadThread = new DownloadThread(this.url);
					downloadThread.start();
				}
				Log.d("Downloader", "download_start");
			}
		}
	}

	/**
	 * The progress sent is the last value the download thread stored, so a pause reports how far
	 * the download had got.
	 */
	private void notifyHandler(int msgType) {
		if (callbackHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgType;
			msg.obj = url;
			Bundle bundle = new Bundle();
			bundle.putInt("progress", progress);
			msg.setData(bundle);
			callbackHandler.sendMessage(msg);
		}
	}

	private void notifyFailed(int code, String reason) {
		if (callbackHandler != null) {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.obj = url;
			msg.arg1 = code;
			Bundle bundle = new Bundle();
			bundle.putInt("progress", progress);
			bundle.putString("msg", reason);
			msg.setData(bundle);
			callbackHandler.sendMessage(msg);
		}
	}

	private void prepareDownload() {
		if (!useCachedFile()) {
			fetchRemoteInfo();
		}
	}

	private void fetchRemoteInfo() {
		try {
			// Uses a plain GET connection: getResponseCode opens it, and only the headers are read
			// before disconnecting.
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) u
					.openConnection();
			connection.setConnectTimeout(5000);
			// Any status of 400 or above ends the task in state 5 and reports that status code to
			// the caller.
			if (connection.getResponseCode() >= 400) {
				setState((short) 5);
				notifyFailed(connection.getResponseCode(), "服务器拒绝下载");
				connection.disconnect();
				return;
			}
			// getContentLength returns -1 when the server gives no length, and run() treats that
			// as a failure.
			totalSize = connection.getContentLength();
			lastModified = connection.getLastModified();

			// 获取文件的相关信息
			fileName = getFileName(connection);
			connection.disconnect();
			Log.d("Downloader", "dfn:" + fileName + " dlm:" + lastModified
					+ " dfs:" + totalSize + " url:" + url);

			suffix = FileUtils.getFileExtension(fileName);
			// Strips the extension from the server name, e.g. fileName "app.apk" with suffix
			// ".apk" gives cacheName "app".
			cacheName = fileName.substring(0, fileName.lastIndexOf(suffix));
			// A URL seen for the first time gets an incomplete record and is always downloaded; a
			// known URL is compared with its record.
			if (!isInDatabase(url)) {
				this.saveDownloadInfo();
				this.needDownload = true;
			} else {
				this.needDownload = isNeedDownload();
			}

			Log.d("Downloader", "dfn:" + fileName + " dlm:" + lastModified
					+ " dfs:" + totalSize + " suffix:" + suffix + " url:" + url);
		} catch (IOException e) {
			e.printStackTrace();
			setState((short) 5);
			notifyFailed(-1, "下载失败: " + e.getMessage());
		}
	}

	/**
	 * Returns true only when the record is marked complete and the final file exists.
	 * prepareDownload then skips the network, needDownload stays false, and run() reports the task
	 * as finished straight away.
	 */
	private boolean useCachedFile() {
		if (database == null) {
			database = DownloadDatabase.getInstance(context);
		}
		DownloadInfo info = database.getInfo(url);
		if (info.isCompleted()) {
			if (isFileReady(savePath + "/" + downloadFileName
					+ info.getSuffix())) {
				setApkPath(savePath, downloadFileName, info.getSuffix());
				return true;
			}
		}
		return false;
	}

	private boolean isInDatabase(String url) {
		if (this.database == null) {
			this.database = DownloadDatabase.getInstance(context);
		}
		return this.database.exists(url);
	}

	/**
	 * Example: header `attachment; filename="app.apk"` gives the text after "filename=", the
	 * quotes are removed, and the result is "app.apk". Any leading path is cut off, and "." or
	 * ".." become empty. Without the header, the last segment of the connection URL's path is
	 * used.
	 */
	private String getFileName(HttpURLConnection conn) throws IOException {
		String filename = "";
		String contentDisposition = conn.getHeaderField("Content-Disposition");
		if (!TextUtils.isEmpty(contentDisposition)) {
			if (contentDisposition.length() > 10) {
				int fileNameIndex = contentDisposition.indexOf("filename=");
				filename = contentDisposition.substring(fileNameIndex + 9);
				filename = filename.replace("\"", "");
				Log.d("Downloader", "getDownloadFileName_filename:"
						+ filename + " file:" + contentDisposition);
			}

			if (filename.lastIndexOf("/") >= 0) {
				filename = filename.substring(filename.lastIndexOf("/") + 1);
			}
			if (".".equals(filename) || "..".equals(filename)) {
				filename = "";
			}
		} else {
			URL url = conn.getURL();
			String file = url.getPath();
			filename = file.substring(file.lastIndexOf("/") + 1);
			Log.d("Downloader", "getDownloadFileName_filename2:" + filename
					+ " file:" + file);
		}
		return filename;
	}

	private void saveDownloadInfo() {
		DownloadInfo info = new DownloadInfo();

		info.setUrl(url);
		if (fileName == null) {
			fileName = "";
		}
		info.setFileName(fileName);
		info.setLastModified(lastModified);
		info.setTotalSize(totalSize);
		info.setSuffix(suffix);
		info.setCompleted(false);

		this.database.insert(info);
	}

	/**
	 * 
	 * 判断url对应的文件是不是需要更新下载，如果不是更新下载，则使用缓存在本地的文件而不是从新下载。
	 * 
	 * @return true，需要更新下载，否则直接使用缓存，不更新。<br>
	 */
	private boolean isNeedDownload() {
		// The checks run in order: a changed name, last-modified time or size rewrites the record
		// and forces a full download. An unchanged but incomplete record resumes. A complete
		// record is reused if the final file exists; otherwise the temporary file counts as done
		// only if its length equals totalSize, e.g. 1000 bytes against 1000.
		DownloadInfo info = this.database.getInfo(url);
		boolean isNeed = false;

		Log.d("Downloader", "isNeedDownload_mDownloadInfo:" + info);
		String filename = info.getFileName();
		if (filename == null) {
			filename = "";
		}
		if (!filename.equals(fileName)) {
			isNeed = true;
			Log.d("Downloader", "isNeedDownload_1");
			this.database.saveInfo(fileName, lastModified, totalSize, 0, url,
					suffix);
		} else if (info.getLastModified() != lastModified) {
			isNeed = true;
			Log.d("Downloader", "isNeedDownload_2");
			this.database.saveInfo(fileName, lastModified, totalSize, 0, url,
					suffix);
		} else if (info.getTotalSize() != totalSize) {
			isNeed = true;
			Log.d("Downloader", "isNeedDownload_3");
			this.database.saveInfo(fileName, lastModified, totalSize, 0, url,
					suffix);
		} else if (!info.isCompleted()) {
			isNeed = true;
			Log.d("Downloader", "isNeedDownload_4");
		} else {
			if (isFileReady(savePath + "/" + downloadFileName + suffix)) {
				isNeed = false;
				Log.d("Downloader", "isNeedDownload_5");
				setApkPath(savePath, downloadFileName, suffix);
			} else {
				if (targetFile == null) {
					targetFile = new File(savePath + "/" + cacheName);
				}
				if (targetFile.length() != totalSize) {
					isNeed = true;
					Log.d("Downloader", "isNeedDownload_6");
				} else {
					isNeed = false;
					Log.d("Downloader", "isNeedDownload_7_download_finish");
				}
			}
		}
		return isNeed;
	}

	/**
	 * 
	 * 判断文件夹是否存在。如果文件夹路径为空，返回false。
	 * 
	 * @param path
	 *            ：文件夹路径
	 * @return true:文件夹路径存在且是文件夹。否则：返回false。<br>
	 */
	private boolean isFolderReady(String path) {
		boolean isReady = false;
		if (TextUtils.isEmpty(path)) {
			isReady = false;
		} else {
			// The File is created on the first call only, so a different path on a later call is
			// ignored.
			if (folder == null) {
				// 构造文件夹对象
				folder = new File(path);
			}
			if ((folder != null) && (folder.exists() && folder.isDirectory())) {
				isReady = true;
			}
		}
		return isReady;
	}

	private boolean isFileReady(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		} else {
			File file = new File(path);
			if ((file != null) && (file.exists() && file.isFile())) {
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean isTargetFileReady(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		} else {
			// targetFile is cached the same way and shared with resolveOffset, updateProgress and
			// the rename.
			if (targetFile == null) {
				targetFile = new File(path);
			}

			if ((targetFile != null)
					&& (targetFile.exists() && targetFile.isFile())) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 创建下载文件
	 */
	private void createDownloadFile(String fileName, String filePath) {
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
			return;
		}
		Log.d("Downloader", "createDownloadFile_fileName:" + fileName
				+ " filePath:" + filePath + " targetFile:" + targetFile
				+ " targetFolder:" + folder);
		// A cached folder that has since been removed is recreated; the target file is created
		// only when none is cached yet.
		if (folder == null) {
			// 如果文件夹没有创建，则创建它
			folder = FileHelper.createFolder(filePath);
		} else {
			if (!folder.exists() && !folder.isDirectory()) {
				Log.d("Downloader", "createDownloadFolder");
				folder.mkdirs();
			}
		}

		if ((targetFile == null) && (folder != null)) {
			// 如果文件没有创建，则创建它
			Log.d("Downloader", "createDownloadFile");
			targetFile = FileHelper.createFile(folder, fileName);
		}

	}

	public int getState() {
		return state;
	}

	public void setState(short downloadState) {
		this.state = downloadState;
	}

	/**
	 * 
	 * 如果当前已在下载中，标记为忙碌并返回true；否则清除忙碌标记并返回false。
	 */
	private synchronized boolean checkDownloading() {
		// Also called for every chunk in the read loop, so a pause or cancel stops the writing at
		// the next chunk.
		if (getState() == 2) {
			busy = true;
			return true;
		} else {
			busy = false;
			return false;
		}
	}

	private void sendProgress(int msgType, int progress, int taskId) {
		// arg1 carries the percentage and arg2 the notification id; progressHandler uses what 1
		// for progress and what 2 for completion.
		Message msg = Message.obtain();
		msg.what = msgType;
		msg.obj = url;
		msg.arg1 = progress;
		msg.arg2 = taskId;
		progressHandler.sendMessage(msg);
	}

	/**
	 * 将下载的临时文件移动到最终的保存路径
	 */
	private void moveToFinal() {
		// Renames the temporary file savePath/cacheName to its final name and records the APK path
		// if the suffix is ".apk".
		String filePath = savePath + "/" + downloadFileName + suffix;
		if (filePath != null) {
			renameTo(filePath);
			setApkPath(savePath, downloadFileName, suffix);
		}
	}

	/**
	 * 重命名下载的临时文件
	 * 
	 * @param toFilePath
	 *            修改后的路径
	 */
	private void renameTo(String toFilePath) {
		File toFile = new File(toFilePath);
		targetFile.renameTo(toFile);
	}

	private void setApkPath(String savePath, String downloadFileName,
			String suffix) {
		if (".apk".equals(suffix)) {
			apkPath = savePath + "/" + downloadFileName + suffix;
		}
	}

	/**
	 * 安装文件
	 */
	public void installApk() {
		if (!TextUtils.isEmpty(apkPath)) {
			File apkFile = new File(apkPath);
			ApkInstaller.install(context, apkFile);
		}
	}

	public boolean isAllow3G() {
		return allow3G;
	}

	public boolean getWifiPending() {
		return wifiPending;
	}

	public void setWifiPending(boolean isWifiPending) {
		this.wifiPending = isWifiPending;
	}

	/**
	 * Command -1 downloads, 1 starts, 2 pauses and 3 cancels. On a mobile network without
	 * permission nothing runs and wifiPending is set instead. For command 1 with neither Wi-Fi nor
	 * mobile data, the task waits in state 6 and shows a message.
	 */
	public void startTask(int commandValue) {
		boolean onMobileNetwork = NetworkUtils.isMobileNetwork(context);
		if (!allow3G && onMobileNetwork) {
			Log.i("Downloader", "startTask_isAllow3GDownload");
			if (showNotification) {
				notifier.prepare();
				notifier.show("请使用wiFi进行下载...", "");
			} else {
				Toast.makeText(context, "请使用wiFi进行下载...", Toast.LENGTH_SHORT)
						.show();
			}

			this.wifiPending = true;
			this.setWifiPending(wifiPending);
		} else {
			if (commandValue == -1) {
				Log.d("Downloader", "startTask_download:");
				download();
			} else if (commandValue == 1) {
				Log.d("Downloader", "startTask_download_start:");
				if (!NetworkUtils.isWifiConnected(context) && !onMobileNetwork) {
					setState((short) 6);
					notifier.setStatus(2);
					if (allow3G) {
						showMessage("请开启移动网络或wifi进行下载...");
					} else {
						showMessage("请开启wifi网络进行下载...");
					}
				} else {
					start();
				}
			} else if (commandValue == 2) {
				Log.d("Downloader", "startTask_download_pause:");
				pause();
			} else if (commandValue == 3) {
				Log.d("Downloader", "startTask_download_cancel:");
				cancel();
			}
		}
	}

	/**
	 * Created when the Downloader is built, so handleMessage runs on that thread's looper and not
	 * on the download threads.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (context == null) {
				return;
			}
			if (msg.what == 1) {
				int percent = msg.arg1;
				int notificationId = msg.arg2;
				if (showNotification) {
					long currtime = System.currentTimeMillis();
					long delta = currtime - lastProgressTime;
					// Example: updates at 0 ms and 600 ms reach the notifier but one at 300 ms
					// does not; the caller's Handler still gets every update.
					if (delta > 500L) {
						notifier.updateProgress(percent);
						lastProgressTime = currtime;
					}
				}
				notifyHandler(2);
			} else if (msg.what == 2) {
				if (showNotification) {
					notifier.dismiss();
				}
				Toast.makeText(context, downloadFileName + "文件已下载完成！",
						Toast.LENGTH_SHORT).show();

				if (installOnFinish) {
					installApk();
				}
				// Forced to 100 so the completion message carries a full percentage even when the
				// file was reused without downloading.
				progress = 100;
				notifyHandler(1);
			}
		}
	};

	public void showMessage(String msg) {
		if (showNotification) {
			notifier.show(msg, "");
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 下载线程
	 * 
	 * 
	 */
	public class DownloadThread extends Thread {
		/**
		 * requestState records whether the last request started from zero (1), used a Range offset
		 * (2), or failed mid-way (3).
		 */
		private final short stateStart = 1;
		private final short stateDownloading = 2;
		private final short statePaused = 3;
		private short requestState = stateStart;
		private String downloadUrl;
		private Call call;

		public DownloadThread(String urlStr) {
			Log.d("Downloader", "MyThread_downloadUrl:" + urlStr);
			downloadUrl = urlStr;
		}

		public void setRequestState(short state) {
			requestState = state;
		}

		@Override
		public void run() {
			Log.d("Downloader", "MyThread_run");
			// Metadata is fetched only while the size is unknown, so a failed fetch leaves
			// totalSize at 0 for the later check.
			if (totalSize <= 0) {
				prepareDownload();
			}
			displayName = " " + downloadFileName + suffix;
			notifier.setTitle(displayName);
			// Covers both a reused file and a failed metadata fetch; after a failure, state 5
			// makes the thread return quietly, since the failure was already reported.
			if (!needDownload) {
				if (Downloader.this.getState() == 5) {
					return;
				}
				setState((short) 4);
				sendProgress(2, 100, notifier.getNotificationId());
				return;
			}

			// 临时下载文件的路径
			Log.d("Downloader", "MyThread_run_savePath:" + savePath
					+ " cacheName:" + cacheName + " suffix:" + suffix);
			final String filePath = savePath + "/" + cacheName;
			long completeness = resolveOffset(0, filePath);// 已经下载的多少

			try {
				Log.d("Downloader", "MyThread_.call_getDownloadState():"
						+ Downloader.this.getState());
				// A pause or cancel during the metadata fetch leaves state other than 2, so no
				// request is sent.
				if (Downloader.this.getState() != 2) {
					return;
				}
				OkHttpClient client = new OkHttpClient();
				client.setConnectTimeout(10L, TimeUnit.SECONDS);
				client.setReadTimeout(10L, TimeUnit.SECONDS);
				client.setWriteTimeout(10L, TimeUnit.SECONDS);

				if (totalSize <= 0) {
					setState((short) 5);
					notifyFailed(-1, "下载失败: 无法获取文件大小");
					return;
				}

				long availableSize = FileUtils.getAvailableStorageSize();
				// Only the remaining bytes must fit, e.g. totalSize 10 MB with 4 MB on disk needs
				// 6 MB free.
				if (totalSize - completeness > availableSize) {
					// 手机空间不足
					notifier.show("空间不足,下载失败", 0);
					setState((short) 5);
					notifyFailed(-1, "空间不足");
					return;
				}
				// A temporary file longer than the remote size is discarded. State is set to 5
				// first so the download() call passes its state-2 check and starts a new thread
				// from zero.
				if (completeness > totalSize) {
					int progress = (int) ((float) targetFile.length()
							/ (float) (totalSize) * 100);
					if (showNotification) {
						notifier.show("下载异常...", progress);
					}
					setState((short) 5);
					FileHelper.deleteFile(targetFile);

					download();
					return;
				}

				Log.d("Downloader", "MyThread_.call:");
				call = client.newCall(buildRequest(completeness));
				call.enqueue(new Callback() {
					// 请求数据失败回调函数
					@Override
					public void onFailure(Request request, IOException e) {
						Log.d("Downloader", "onFailure_IOException:" + e
								+ " requestState:" + requestState);
						if (Downloader.this.getState() == 3) {
							pause();
							return;
						}
						// A failed ranged request deletes the temporary file and restarts, so the
						// new thread's offset resolves to 0 and it asks for the whole file. Any
						// other failure is only reported.
						if (requestState == stateDownloading) {
							setState((short) 5);
							setRequestState(statePaused);
							if (targetFile == null) {
								createDownloadFile(cacheName, savePath);
							}
							FileHelper.deleteFile(targetFile);
							download();
						} else {
							if (e instanceof SocketTimeoutException) {
								notifier.show("网络请求超时,请重新下载!", "");
							} else {
								notifier.show("请求超时,请重新下载!", "");
							}
							notifyFailed(-1, "下载失败: " + e.getMessage());
						}
					}

					// 响应数据回调函数
					@Override
					public void onResponse(Response response) throws IOException {
						if (busy) {
							Log.d("Downloader", "onResponse_isWording");
							return;
						}

						if (response.isSuccessful() && (response.body() != null)
								&& (response.body().byteStream() != null)) {
							byte[] buffer = new byte[1024];
							int count = 0;
							InputStream is = response.body().byteStream();

							// 只有206是接着断点的内容，其余的从头写入
							FileOutputStream fos = new FileOutputStream(
									filePath, response.code() == 206);

							try {
								while ((count = is.read(buffer)) != -1) {
									if (!checkDownloading()) {
										break;
									}
									fos.write(buffer, 0, count);
									updateProgress();
								}
							} finally {
								fos.close();
								is.close();
							}
						} else {
							Log.d("Downloader",
									"response.code:" + response.code());
							setState((short) 5);
							notifyFailed(response.code(), "服务器拒绝下载");
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private long resolveOffset(long completeness, final String filePath) {
			if (Downloader.this.isFolderReady(savePath)) {
				if (Downloader.this.isTargetFileReady(filePath)) {
					// 如果文件存在，则接着上次下载的内容。
					completeness = targetFile.length();
				} else {
					completeness = 0;
				}
			} else {
				createDownloadFile(cacheName, savePath);
				if (targetFile != null) {
					// 如果文件存在，则接着上次下载的内容。
					completeness = targetFile.length();
				}
			}
			return completeness;
		}

		private void updateProgress() {
			// The percentage comes from the file length, e.g. 2500 of 10000 bytes gives 25.
			// Completion requires the length to equal totalSize exactly; then the file is renamed,
			// finished is reported, the record for the URL is updated and state becomes 4.
			int progress = (int) ((float) targetFile.length()
					/ (float) (totalSize) * 100);
			Downloader.this.progress = progress;
			if (targetFile.length() == totalSize) {
				moveToFinal();
				sendProgress(2, progress, notifier.getNotificationId());
				database.updateState(1, downloadUrl);
				setState((short) 4);
			} else {
				sendProgress(1, progress, notifier.getNotificationId());
			}
		}

		/**
		 * Example: completeness 4000 sends "Range: bytes=4000-". An offset of 0, or a previous
		 * mid-way failure, sends a plain request for the whole file.
		 */
		private Request buildRequest(long completeness) {
			Request.Builder requestBuilder = null;
			Log.d("Downloader", "getRequest_completeness:" + completeness
					+ " requestState:" + requestState);
			// 包括重新下载、暂停，都重新开始下载
			if ((completeness == 0) || (requestState == statePaused)) {
				// 从头开始请求
				setRequestState(stateStart);
				requestBuilder = new Request.Builder().url(downloadUrl);
			} else {
				// 否则，就请求头添加开始下载的位置
				setRequestState(stateDownloading);
				requestBuilder = new Request.Builder().header("Range",
						"bytes=" + completeness + "-").url(downloadUrl);
			}
			return requestBuilder.build();
		}
	}
}
