/*
 * Application subclass that installs MultiDex before anything else loads, then on creation keeps
 * itself and its application context in static fields for global lookup and runs AppInitializer.
 */
package com.bridavia.mentalup;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bridavia.mentalup.util.AppInitializer;

public class MentalUPApplication extends Application {
    private static Context mContext;
    private static MentalUPApplication instance;

    public static Context getContext() {
        return mContext;
    }

    public static MentalUPApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // is used to support multidex
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate runs, so getInstance and getContext return null if
        // called earlier.
        instance = this;

        // is used to save the activated context
        mContext = getApplicationContext();

        System.gc();

        AppInitializer.init(this);
    }
}
