// Stand-in for Firebase's GoogleAuthProvider: a credential from a Google id token.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("an id token or an access token is needed");
        }
        return new AuthCredential(idToken);
    }
}
