// Stand-in for Google sign-in's Auth: the sign-in intent, and the result read from the account the host's result carries.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Api GOOGLE_SIGN_IN_API = new Api();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        /**
         * Only an activity answering this custom action can serve it, unlike the real intent,
         * which opens Google's sign-in screen.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getSignInOptions();
            return new Intent(ACTION_SIGN_IN)
                    .putExtra("calling_package", client.getPackageName())
                    .putExtra("server_client_id", options.getServerClientId())
                    .putExtra("request_email", options.isEmailRequested());
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id_token") == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(GoogleSignInAccount.handOut(data.getStringExtra("id_token"),
                    data.getStringExtra("id"), data.getStringExtra("email")));
        }
    }
}
