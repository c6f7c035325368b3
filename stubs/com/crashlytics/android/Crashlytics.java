// Stand-in for Crashlytics: the user identifier is logged under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user identifier " + identifier);
    }
}
