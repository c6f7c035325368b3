/*
 * Registers a new account from the e-mail and password fields; on success it stores the session
 * and opens the onboarding. A click validates the input, resets the retry budget and calls
 * register. register posts a JSON request through ApiClient behind a progress dialog, which
 * onFinish dismisses. Failures, unreadable replies and certain server error codes go through
 * retryOrShowError, which calls register again until retryCount runs down and then shows an alert.
 * The login link opens LoginActivity, and Back opens EntryPage.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.network.ApiCallback;
import com.bridavia.mentalup.network.ApiClient;
import com.bridavia.mentalup.util.AppConstants;
import com.bridavia.mentalup.util.DialogUtils;
import com.bridavia.mentalup.util.ErrorHandler;
import com.bridavia.mentalup.util.InputValidator;
import com.bridavia.mentalup.util.JsonUtils;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration with e-mail and password, built like LoginActivity. A new user goes on to the
 * onboarding.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    TextView registerInfoHeader,memberText;
    EditText usernameField,passwordField;
    Button registerButton,loginButton;
    ImageView headerLogo;
    private FirebaseAnalytics analytics;
    /**
     * Attempts left for the current click: reset to MAX_RETRIES on each register click and lowered
     * by retryOrShowError. Example: if MAX_RETRIES were 3, a run of failures gives the first call
     * plus two retries, and the error is shown after the third attempt.
     */
    int retryCount = AppConstants.MAX_RETRIES;

    private void initViews() {
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        headerLogo = (ImageView) findViewById(R.id.headerLogoforRegister);
        registerInfoHeader = (TextView) findViewById(R.id.registerInfoHeader);
        registerInfoHeader.setTypeface(bold);
        usernameField = (EditText) findViewById(R.id.registerUsernameED);
        usernameField.setTypeface(regular);
        passwordField = (EditText) findViewById(R.id.registerPasswordED);
        passwordField.setTypeface(regular);
        registerButton = (Button) findViewById(R.id.signUpButton);
        registerButton.setTypeface(bold);
        // With no transformation method, the button text is shown exactly as written in the
        // resource.
        registerButton.setTransformationMethod(null);
        registerButton.setOnClickListener(this);
        memberText = (TextView) findViewById(R.id.memberText);
        memberText.setTypeface(regular);
        loginButton = (Button) findViewById(R.id.loginLinkButton);
        loginButton.setTypeface(regular);
        loginButton.setOnClickListener(this);

        adjustLayoutForScreen();
    }

    // The log-in page's sizes: unit = width / 12, heights against 1336 px (phones) or 2048 px
    // (tablets, with a narrower column).
    private void adjustLayoutForScreen() {
        boolean isTablet = UserSession.getInstance(this).isTablet();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        double unit = size.x / 12.0;
        // Example on a 720 x 1280 phone: unit 60, heightUnit about 0.958, side margin 60, header
        // margin 30, logo 132 x 81, login button 165 x 73, and a register button 114 px high.
        double heightUnit = size.y / (isTablet ? 2048.0 : 1336.0);
        int side = (int) (isTablet ? unit * 2 : unit);
        int headerMargin = (int) (isTablet ? unit / 3 : unit / 2);

        double logoWidth = (isTablet ? 2.0 : 2.2) * unit;
        headerLogo.getLayoutParams().width = (int) logoWidth;
        headerLogo.getLayoutParams().height = (int) (logoWidth / 1.62);
        LayoutUtils.setMargins(headerLogo, headerMargin, headerMargin, 0, headerMargin);
        loginButton.getLayoutParams().width = (int) (1.25 * logoWidth);
        loginButton.getLayoutParams().height = (int) (logoWidth / 1.8);
        LayoutUtils.setMargins(loginButton, 0, headerMargin, headerMargin, headerMargin);
        LayoutUtils.setMargins(memberText, 0, 0, headerMargin, 0);

        // Vertical gaps scale with the screen height; on that phone the header's top margin is
        // (int)(113 × 0.958) = 108 px.
        LayoutUtils.setMargins(registerInfoHeader, side, (int) (heightUnit * (isTablet ? 131 : 113)), side, 0);
        LayoutUtils.setMargins(usernameField, side, (int) (heightUnit * (isTablet ? 130 : 106)), side, 0);
        LayoutUtils.setMargins(passwordField, side, (int) (heightUnit * (isTablet ? 94 : 68)), side, 0);
        LayoutUtils.setMargins(registerButton, side, (int) (heightUnit * (isTablet ? 121 : 74)), side, 0);
        registerButton.getLayoutParams().height = (int) (unit * (isTablet ? 1.392 : 1.9));
    }

    // Tries again while attempts are left, as LoginActivity does, else shows the failure.
    private void retryOrShowError(String username, String password, String errorCode) {
        // retryCount includes the attempt that just failed, so at 1 no retry is made and the error
        // is shown.
        if (retryCount > 1) {
            retryCount--;
            register(username, password);
        } else {
            showError(errorCode);
        }
    }

    // The server's text for errorCode, or the no-answer text when errorCode is null.
    private void showError(String errorCode) {
        Answers.getInstance().logSignUp(new SignUpEvent().putMethod("RegisterWithEmail").putSuccess(false));
        // null stands for no usable answer, meaning a network failure or a reply without the
        // expected fields; server codes go to ErrorHandler instead.
        if (errorCode == null) {
            DialogUtils.showAlert(this, getString(R.string.localerrorcode6));
        } else {
            ErrorHandler.showError(this, errorCode);
        }
    }

    /**
     * Builds the request from the app version, the credentials and the stored language, then posts
     * it. The callbacks may call register again, so username and password are carried through each
     * retry.
     */
    public void register(final String username, final String password) {
        JSONObject jo = new JSONObject();
        // This default version is sent when the package info cannot be read.
        String version = AppConstants.DEFAULT_APP_VERSION;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            jo.put("appversion", version);
            jo.put("username", username);
            jo.put("password", password);
            // A JSONException while filling the object is only logged, and the request is still
            // sent with whatever keys were already put.
            jo.put("language", UserSession.getInstance(getApplicationContext()).getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each attempt shows its own dialog, and that attempt's onFinish dismisses it; a retry
        // from onFailure opens the next dialog before the previous one is closed.
        final SweetAlertDialog d = DialogUtils.showProgressDialog(this, getString(R.string.alert_register_message), R.color.colorPrimary);

        ApiClient.post(this, "https://www.app.example/MobileWebService/MobileService.svc/register", JsonUtils.toRequestEntity(jo), new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                // A transport or HTTP failure is retried with no error code, so the final alert
                // shows the generic no-answer text.
                retryOrShowError(username, password, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (null != d && d.isShowing()) {
                    d.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A reply missing status, userid or language throws JSONException and is
                    // handled like a failure with no code.
                    if (response.getString("status").equals("SUCCESS")) {
                        String userId = response.getString("userid");
                        UserSession session = UserSession.getInstance(getApplicationContext());
                        // The session is marked as logged in under the returned id, and takes the
                        // language from the server's reply in place of the one sent.
                        session.setUserId(userId);
                        session.setUsername(username);
                        session.setPassword(password);
                        session.setLoggedIn(true);
                        session.setLanguage(response.getString("language"));

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "email");
                        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                        Answers.getInstance().logSignUp(new SignUpEvent().putMethod("RegisterWithEmail").putSuccess(true));
                        analytics.setUserProperty("userID", userId);
                        Crashlytics.setUserIdentifier(userId);

                        // The onboarding comes after registration, and finish keeps this screen
                        // off the back stack.
                        JsonUtils.registerPushToken(getApplicationContext(), FirebaseInstanceId.getInstance().getToken(), userId);
                        startActivity(new Intent(RegisterActivity.this, OnBoardingFirstActivity.class));
                        finish();
                    } else {
                        String errorCode = response.getString("errorCode");
                        // Codes ending in 3, 4, 8, 9 or 10 are passing server faults: tried again.
                        if (errorCode.endsWith("3") || errorCode.endsWith("4") || errorCode.endsWith("8") || errorCode.endsWith("9") || errorCode.endsWith("10")) {
                            retryOrShowError(username, password, errorCode);
                        } else {
                            showError(errorCode);
                        }
                    }
                } catch (JSONException jsonException) {
                    retryOrShowError(username, password, null);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signUpButton:
                // Each click starts a fresh retry budget for its own attempts.
                retryCount = AppConstants.MAX_RETRIES;
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();

                analytics.logEvent("REGISTEREMAIL_REGISTERBUTTON_CLICK", null);
                Answers.getInstance().logCustom(new CustomEvent("Click Register Button Via Register Page"));

                // Invalid input never reaches the server; it is logged as a failed sign-up and
                // shown with the local error text.
                if (InputValidator.validateCredentials(username, password)) {
                    register(username, password);
                } else {
                    Answers.getInstance().logSignUp(new SignUpEvent().putMethod("RegisterWithEmail").putSuccess(false));
                    DialogUtils.showAlert(this, getString(R.string.localerrorcode1));
                }
                break;

            case R.id.loginLinkButton:
                analytics.logEvent("REGISTEREMAIL_LOGINBUTTON_CLICK", null);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("REGISTEREMAIL_VISITED", null);
        Answers.getInstance().logCustom(new CustomEvent("Visit Register Page"));

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens EntryPage rather than the previous screen, and the key is then still passed
        // on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, EntryPage.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
