package com.marswin89.marsdaemon.proc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the keep-alive daemon library's guard service: a started service that asks the
 * system to restart it, started by a(Context).
 */
public class GuardService extends Service {

    public static void a(Context context) {
        context.startService(new Intent(context, GuardService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
