package com.bridavia.mentalup.util;

import android.app.Application;
import android.content.Intent;

public class AppInitializer {

    // Applies the saved language and starts watching the connection.
    public static void init(Application app) {
        JsonUtils.refreshLocale(app);
        app.startService(new Intent(app, NetworkStateReceiver.class));
    }
}
