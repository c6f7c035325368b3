// Stand-in for Google sign-in's GoogleSignInAccount: an id token, id and e-mail; accounts handed out are kept by id token.
package com.google.android.gms.auth.api.signin;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {

    private static final Map<String, GoogleSignInAccount> handedOut = new HashMap<>();

    private final String idToken;
    private final String id;
    private final String email;

    private GoogleSignInAccount(String idToken, String id, String email) {
        this.idToken = idToken;
        this.id = id;
        this.email = email;
    }

    /**
     * handOut, forIdToken and signOutAll exist only in this stub; the real class keeps no such
     * registry.
     */
    public static synchronized GoogleSignInAccount handOut(String idToken, String id, String email) {
        GoogleSignInAccount account = new GoogleSignInAccount(idToken, id, email);
        handedOut.put(idToken, account);
        return account;
    }

    public static synchronized GoogleSignInAccount forIdToken(String idToken) {
        return handedOut.get(idToken);
    }

    public static synchronized void signOutAll() {
        handedOut.clear();
    }

    public String getIdToken() {
        return idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
