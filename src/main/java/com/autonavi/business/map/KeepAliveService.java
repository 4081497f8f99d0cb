/*
 * A bound service whose binder hands back the service itself, so a caller in the same process can
 * call updateBackStageInfo directly. That method creates the channel and posts one ongoing
 * notification under the fixed NOTIFICATION_ID, so later calls replace it; onDestroy cancels it.
 */
package com.autonavi.business.map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A bound service that keeps the app alive in the background and shows the ongoing notification
 * that says so.
 */
public class KeepAliveService extends Service {
    static final int NOTIFICATION_ID = 1001;

    private final MyBinder mBinder = new MyBinder();

    public class MyBinder extends Binder {
        public KeepAliveService getService() {
            return KeepAliveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Posts (or updates) the ongoing notification on the given channel. */
    public void updateBackStageInfo(String channelId, int icon, String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not fail, so each call may run this; the
        // title is also the channel's name.
        manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .build();
        // The same id each time updates the shown notification instead of adding another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
