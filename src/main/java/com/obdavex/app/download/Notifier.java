/*
 * Builds and posts one progress notification per download on the low-importance "download"
 * channel, under the task id given to the constructor. The builder is made lazily and reused by
 * each show call, so its two action buttons are fixed when it is made. setStatus and prepare drop
 * the builder, so the next show rebuilds it with the pause or resume button that matches the
 * status. Each button carries a PendingIntent to DownloadSerivce with the url and a btn_state.
 */
package com.obdavex.app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obdavex.app.service.DownloadSerivce;

/**
 * The status-bar notification of one download: a message, a progress bar, and buttons that send
 * DownloadSerivce the command for this url (btn_state 2 pause or 1 start, 3 cancel).
 */
public class Notifier {
    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final int notificationId;
    private final String url;
    private final NotificationManager manager;
    private String title = "";
    /**
     * Starts at 2, running, so a fresh notification offers the pause button.
     */
    private int status = 2;
    private NotificationCompat.Builder builder;

    public Notifier(Context context, int taskId, String url) {
        this.context = context.getApplicationContext();
        this.notificationId = taskId;
        this.url = url;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist from API 26 on; creating one again with the same id does
            // not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** 1 = paused (the button starts it again), 2 = running (the button pauses it). */
    public void setStatus(int status) {
        this.status = status;
        builder = null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /** Starts the notification afresh. */
    public void prepare() {
        builder = null;
    }

    public void show(String msg, String text) {
        // A maximum of 0 hides the progress bar, leaving only the title and the text.
        builder().setContentTitle(msg).setContentText(text).setProgress(0, 0, false);
        manager.notify(notificationId, builder.build());
    }

    public void show(String msg, int progress) {
        // The bar runs from 0 to 100 with title as the text line; for example, progress 40 fills
        // two fifths of it.
        builder().setContentTitle(msg).setContentText(title).setProgress(100, progress, false);
        manager.notify(notificationId, builder.build());
    }

    public void updateProgress(int progress) {
        show("正在下载" + title, progress);
    }

    public void dismiss() {
        manager.cancel(notificationId);
    }

    private NotificationCompat.Builder builder() {
        if (builder == null) {
            builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOnlyAlertOnce(true)
                    .addAction(status == 1 ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                            status == 1 ? "继续" : "暂停", command(status == 1 ? 1 : 2))
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "取消", command(3));
        }
        return builder;
    }

    private PendingIntent command(int btnState) {
        Intent intent = new Intent(context, DownloadSerivce.class);
        intent.putExtra("btn_state", btnState);
        intent.putExtra("key", url);
        // A request code per notification and button keeps the PendingIntents apart: btn_state is
        // 1 to 3, below 4, so id 5 gives 21, 22 and 23 and never meets id 6's 25 to 27.
        // FLAG_UPDATE_CURRENT puts this url's extras into a matching existing intent.
        return PendingIntent.getService(context, notificationId * 4 + btnState, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
