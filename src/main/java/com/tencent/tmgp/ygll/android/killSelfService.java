package com.tencent.tmgp.ygll.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

/**
 * Bound by MainActivity for as long as it lives. When the user removes the app's task from the
 * recent apps, it ends the process so no game state lingers in the background.
 */
public class killSelfService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
        Process.killProcess(Process.myPid());
    }
}
