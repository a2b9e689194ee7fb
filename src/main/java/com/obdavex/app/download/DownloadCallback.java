package com.obdavex.app.download;

/**
 * Told by DownloadManager how a download goes; override what is needed.
 */
public class DownloadCallback {

    /** progress (0-100) of the file at url has arrived. */
    public void onProgress(int progress, String url) {
    }

    /** The file of url is complete in the save folder. */
    public void onSuccess(String url) {
    }

    /**
     * The download stopped without the file: code is the HTTP status the server refused with, -1
     * for a network or storage failure, 0 when it was paused or cancelled.
     */
    public void onFailed(int code, String msg) {
    }
}
