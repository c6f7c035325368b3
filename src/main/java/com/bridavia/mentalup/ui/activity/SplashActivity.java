package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.util.ConnectivityMonitor;

/**
 * Launcher: shows the logo, then opens EntryPage when the device is online, else
 * NoConnectionActivity (whose Retry comes back here).
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (ConnectivityMonitor.isConnected(this)) {
            startActivity(new Intent(this, EntryPage.class));
        } else {
            startActivity(new Intent(this, NoConnectionActivity.class));
        }
        finish();
    }
}
