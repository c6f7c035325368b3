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
    public void onCreate() {
        super.onCreate();

        // is used to save the activated context
        mContext = getApplicationContext();

        // is used to support multidex
        MultiDex.install(mContext);

        System.gc();

        AppInitializer.init(this);
    }
}
