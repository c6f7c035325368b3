// Stand-in for Firebase App Indexing's FirebaseUserActions: the start and end of an action are logged.
package com.google.firebase.appindexing;

import android.util.Log;

public class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static final FirebaseUserActions instance = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return instance;
    }

    public void start(Action action) {
        Log.i(TAG, "start " + action);
    }

    public void end(Action action) {
        Log.i(TAG, "end " + action);
    }
}
