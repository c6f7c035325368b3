// Stand-in for Firebase App Indexing's Actions builder: a(name, url) makes an Action.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {

    public static Action a(String name, String url) {
        return new Action(name, url);
    }
}
