package com.tencent.tmgp.ygll.android;

import android.app.Application;
import android.content.Context;

import com.tencent.tmgp.ygll.android.receiver.NetRequest;

/**
 * The application named in the manifest. Keeps the application context for classes without one
 * and starts the network-loss watcher.
 */
public class MyApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: NetRequest reads it when it is constructed.
        sContext = this;
        new NetRequest();
    }
}
