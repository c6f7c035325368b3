// Stand-in for Firebase's FirebaseUser: a() is the uid, e() the e-mail (both from the Google account signed in with).
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String a() {
        return uid;
    }

    public String e() {
        return email;
    }
}
