// Stand-in for Google Play services' GoogleApiClient: holds the caller and the sign-in options; clearDefaultAccountAndReconnect() signs out.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final String packageName;
    private final GoogleSignInOptions signInOptions;

    private GoogleApiClient(String packageName, GoogleSignInOptions signInOptions) {
        this.packageName = packageName;
        this.signInOptions = signInOptions;
    }

    public String getPackageName() {
        return packageName;
    }

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    public void clearDefaultAccountAndReconnect() {
        GoogleSignInAccount.signOutAll();
    }

    public static class Builder {

        private final String packageName;
        private GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

        public Builder(Context context) {
            packageName = context.getPackageName();
        }

        /**
         * Ignores both arguments, so the listener is never called; the real builder ties the
         * connection to the activity and reports failures.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api, GoogleSignInOptions options) {
            signInOptions = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(packageName, signInOptions);
        }
    }
}
