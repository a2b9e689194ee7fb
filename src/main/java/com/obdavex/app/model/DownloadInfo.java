/*
 * Plain holder for one row of the download table, filled by DownloadDatabase.getInfo and written
 * back through insert. A fresh instance has null strings, zero size and Last-Modified, and
 * completed false. These are the same values getInfo returns for a url with no row.
 */
package com.obdavex.app.model;

/**
 * The stored record of one download url: the server's file name and suffix, its Last-Modified
 * and size, and whether the file is complete.
 */
public class DownloadInfo {
    private String url;
    private String fileName;
    private long lastModified;
    private long totalSize;
    private String suffix;
    /**
     * Stored in the state column: true is written as 1, and any other stored value reads back as
     * false.
     */
    private boolean completed;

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

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String toString() {
        // Lists every field on one line, in column order after the url.
        return "DownloadInfo{url=" + url + ", fileName=" + fileName + ", lastModified=" + lastModified
                + ", totalSize=" + totalSize + ", suffix=" + suffix + ", completed=" + completed + "}";
    }
}
