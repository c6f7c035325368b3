/*
 * Reports whether the device has a connected active network, and pushes that state to a listener
 * on each system connectivity broadcast. registerListener uses isConnected both for its immediate
 * report and for every broadcast. The caller keeps the returned receiver and must unregister it to
 * stop the reports.
 */
package com.bridavia.mentalup.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityMonitor {

    public interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Tells the listener the state now and on every change; unregister the returned receiver to stop.
    public static BroadcastReceiver registerListener(final Context context, final ConnectionListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The state is read again through the captured context rather than from the
                // broadcast intent's extras.
                listener.onConnectionChanged(isConnected(context));
            }
        };
        // Reporting before registering makes the listener's first call the current state, which
        // lets callers such as NetworkStateReceiver set their starting value.
        listener.onConnectionChanged(isConnected(context));
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }
}
