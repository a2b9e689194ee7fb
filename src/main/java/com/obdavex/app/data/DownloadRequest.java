package com.obdavex.app.data;

import com.obdavex.app.download.DownloadCallback;

/**
 * What DownloadManager.startDownload is asked to fetch: the url, the name to save it under
 * (without the extension, which comes from the server's file name), the folder, the callback,
 * and whether a status-bar notification shows the progress.
 */
public class DownloadRequest {
    private String url;
    private String fileName;
    private String savePath;
    private DownloadCallback callback;
    private boolean resumable;
    private boolean notify;
    private boolean silent;
    private boolean allow3G;
    private boolean allowInstallApk;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isShowNotification() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Whether the download may run over mobile data; else it waits for wifi. */
    public boolean isAllow3G() {
        return allow3G;
    }

    /** Whether a finished .apk is handed to the installer. */
    public boolean isAllowInstallApk() {
        return allowInstallApk;
    }
}
