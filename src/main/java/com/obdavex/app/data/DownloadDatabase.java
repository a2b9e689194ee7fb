/*
 * Keeps one SQLite row per download url in the download_info table of download.db, through a
 * single helper built on the application context. getInfo reads a row into a DownloadInfo. When
 * there is no row, it returns a DownloadInfo with only the url set. saveInfo and insert write the
 * whole row and replace any row for the same url. updateState changes only the state column of a
 * row that already exists.
 */
package com.obdavex.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdavex.app.model.DownloadInfo;

/**
 * The download records, one per url, in SQLite: file name, Last-Modified, size, suffix and state
 * (1 = completed, 0 = not yet).
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "download_info";
    private static DownloadDatabase instance;

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared helper does not hold on to whichever
            // activity or service asked for it first.
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadDatabase(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, which is what lets saveInfo replace a row instead of adding a
        // second one for the same url.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, file_name TEXT, last_modified INTEGER,"
                + " total_size INTEGER, state INTEGER, suffix TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The record of url; an empty, not completed one when there is none. */
    public DownloadInfo getInfo(String url) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        Cursor c = getReadableDatabase().query(TABLE, null, "url = ?", new String[]{url}, null, null, null);
        try {
            // With no matching row the returned info keeps its defaults: null file name and
            // suffix, zero size and Last-Modified, and not completed.
            if (c.moveToFirst()) {
                info.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
                info.setLastModified(c.getLong(c.getColumnIndexOrThrow("last_modified")));
                info.setTotalSize(c.getLong(c.getColumnIndexOrThrow("total_size")));
                info.setSuffix(c.getString(c.getColumnIndexOrThrow("suffix")));
                info.setCompleted(c.getInt(c.getColumnIndexOrThrow("state")) == 1);
            }
        } finally {
            c.close();
        }
        return info;
    }

    public boolean exists(String url) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "url = ?", new String[]{url}) > 0;
    }

    public void insert(DownloadInfo info) {
        saveInfo(info.getFileName(), info.getLastModified(), info.getTotalSize(), info.isCompleted() ? 1 : 0,
                info.getUrl(), info.getSuffix());
    }

    /** Writes the record of url, in place of the one there. */
    public void saveInfo(String fileName, long lastModified, long totalSize, int state, String url, String suffix) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("file_name", fileName);
        values.put("last_modified", lastModified);
        values.put("total_size", totalSize);
        values.put("state", state);
        values.put("suffix", suffix);
        // CONFLICT_REPLACE removes the existing row for this url and inserts the new one, so a
        // column passed as null here reads back null and the old value is not kept.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateState(int state, String url) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Only rows that already exist are touched: for a url with no record nothing is written.
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
    }
}
