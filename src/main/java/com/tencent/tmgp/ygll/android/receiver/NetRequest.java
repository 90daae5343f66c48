/*
 * When constructed on Android 5.0 (API 21) or later, registers a network callback with the system
 * connectivity service, so the app hears about network changes. Only losing a network has a
 * visible effect: a toast built from the application context's check-network string. The other
 * callbacks just call the base class.
 */
package com.tencent.tmgp.ygll.android.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.tencent.driverlibrary.util.ToastUtil;
import com.tencent.tmgp.ygll.android.MyApplication;
import com.tencent.tmgp.ygll.android.R;

/**
 * 监听网络的变化
 */
public class NetRequest {
    private ConnectivityManager connectivityManager;

    private ConnectivityManager.NetworkCallback networkCallback;
    private final String           TAG = NetRequest.class.getSimpleName();
    /**
     * Set when the field is initialised, before the constructor body runs, so the service lookup
     * and the toast both use the application context.
     */
    private Context context = MyApplication.getContext();

    public NetRequest() {

        // Below API 21 nothing is registered, and both fields stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetworkCallbackImpl();
            // The builder adds no criteria of its own.
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            // Called once for each lost network, so the toast can appear even while another
            // network is still connected.
            super.onLost(network);
            //网络断开
            ToastUtil.showMsg(context, context.getResources().getString(R.string.tips_check_net));
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }
}
