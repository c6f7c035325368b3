// Stand-in for Firebase App Indexing's FirebaseUserActions: a() starts and b() ends an action, both logged.
package com.google.firebase.appindexing;

import android.util.Log;

public class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static final FirebaseUserActions instance = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return instance;
    }

    public void a(Action action) {
        Log.i(TAG, "start " + action);
    }

    public void b(Action action) {
        Log.i(TAG, "end " + action);
    }
}
