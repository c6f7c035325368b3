package com.bridavia.mentalup.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

import com.bridavia.mentalup.ui.activity.NoConnectionActivity;

/**
 * Runs from the app's start and opens NoConnectionActivity when the connection drops.
 */
public class NetworkStateReceiver extends Service {

    private BroadcastReceiver receiver;
    private boolean wasConnected;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only a drop opens the screen: an app started offline is sent there by SplashActivity. The
        // listener hears the state at once, which sets wasConnected before any change.
        receiver = ConnectivityMonitor.registerListener(this, new ConnectivityMonitor.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                if (wasConnected && !isConnected) {
                    Intent intent = new Intent(NetworkStateReceiver.this, NoConnectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                wasConnected = isConnected;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
