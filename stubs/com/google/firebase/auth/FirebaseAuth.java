// Stand-in for Firebase's FirebaseAuth: signs in with a Google id token the sign-in stand-in handed out.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Accepts only id tokens that GoogleSignInAccount.handOut recorded, without the server check
     * Firebase makes.
     */
    public Task<Object> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = credential.idToken == null ? null : GoogleSignInAccount.forIdToken(credential.idToken);
        if (account == null) {
            return new Task<>(false);
        }
        currentUser = new FirebaseUser(account.getId(), account.getEmail());
        return new Task<>(true);
    }

    public void signOut() {
        currentUser = null;
    }
}
