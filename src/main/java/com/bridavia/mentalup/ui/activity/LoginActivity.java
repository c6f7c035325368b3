/*
 * Handles email-and-password sign-in. onCreate locks portrait orientation, loads the layout, logs
 * a visit event and calls initViews, which fills the fields from the stored session, wires the
 * buttons and sizes views from the screen width. A login button press resets retryCount, validates
 * the input and calls login. login posts the credentials with the app version and, on success,
 * saves the user in UserSession and opens UnityPlayerActivity. Network failures, unreadable
 * replies and some server error codes call login again after a short pause, lowering the shared
 * retryCount each time, until the last attempt shows an error instead.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.UnityPlayerActivity;
import com.bridavia.mentalup.network.ApiCallback;
import com.bridavia.mentalup.network.ApiClient;
import com.bridavia.mentalup.util.AppConstants;
import com.bridavia.mentalup.util.ConnectivityMonitor;
import com.bridavia.mentalup.util.DialogUtils;
import com.bridavia.mentalup.util.ErrorHandler;
import com.bridavia.mentalup.util.InputValidator;
import com.bridavia.mentalup.util.JsonUtils;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

/*    Moduł odpowiedzialny za proces logowania  */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView loginInfoTV, notMemberText,loginInfoHeader;
    RelativeLayout rootLayout,headerLayout;
    LinearLayout contentLayout;
   EditText usernameField,passwordField;
    Button loginButton,registerButton;
    Button missPasswordButton;
    ImageView headerLogo;
    private FirebaseAnalytics analytics;
    /**
     * Attempts left for the current login. onClick resets it to AppConstants.MAX_RETRIES before
     * each button-started login, and each retry in login's callbacks lowers it by one. With a
     * start of 3, requests run at counts 3, 2 and 1, and a failure at 1 shows the error.
     */
    int retryCount = AppConstants.MAX_RETRIES;

    // Inicjalizacja widoków
    private void initViews() {

        // Both typefaces are loaded from the app's assets each time initViews runs, then applied
        // to the labels, fields and buttons below.
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        // headerLayout is the view setHeaderHidden shows or removes when the connectivity listener
        // fires.
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout2);

        loginInfoHeader = (TextView) findViewById(R.id.logininfoHeader);
        loginInfoHeader.setTypeface(bold);


        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        //  Informacja o logowaniu.
        loginInfoTV = (TextView) findViewById(R.id.loginInfoTV);
        loginInfoTV.setTypeface(bold);

        usernameField = (EditText) findViewById(R.id.usernameED);
        usernameField.setTypeface(regular);

        passwordField = (EditText) findViewById(R.id.passwordED);
        passwordField.setTypeface(regular);

        //  Jeśli nazwa jest dostępna, wpisz ją i pobierz hasło
        if (!(UserSession.getInstance(getApplicationContext()).getUsername().equals("")) && UserSession.getInstance(getApplicationContext()).getUsername() != null) {
            // A returning user with a saved username gets it prefilled, along with any saved
            // password, so login needs only one tap; the else branch copies whatever the session
            // returns into both fields.
            usernameField.setText(UserSession.getInstance(getApplicationContext()).getUsername());
            if (!(UserSession.getInstance(getApplicationContext()).getPassword().equals("")) && UserSession.getInstance(getApplicationContext()).getPassword() != null) {
                passwordField.setText(UserSession.getInstance(getApplicationContext()).getPassword());
            }
        } else {
            usernameField.setText(UserSession.getInstance(getApplicationContext()).getUsername());
            passwordField.setText(UserSession.getInstance(getApplicationContext()).getPassword());
        }

        headerLogo = (ImageView) findViewById(R.id.headerLogoforLogin);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setTypeface(bold);

        missPasswordButton = (Button) findViewById(R.id.missPassword);
        missPasswordButton.setTypeface(regular);

        notMemberText = (TextView) findViewById(R.id.notmembertext);
        notMemberText.setTypeface(regular);

        // Clearing the transformation method shows the label as written instead of letting the
        // button style transform it, such as to all caps.
        loginButton.setTransformationMethod(null);

        registerButton = (Button) findViewById(R.id.registerButton);
        registerButton.setTypeface(regular);

        // Zapomnij o haśle
        missPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, MissPasswordActivity.class);
                startActivity(intent);
                // finish removes this screen from the back stack; MissPasswordActivity's back key
                // and its login-page link start a new LoginActivity instead.
                finish();
                analytics.logEvent("LOGINEMAIL_MISSPWD_CLICK",null);
            }
        });

        // Rejestracja akcji przycisku
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // As with the forgot-password button, this screen is finished before the analytics
                // and Answers click events are logged.
                finish();
                analytics.logEvent("LOGINEMAIL_REGISTERBUTTON_CLICK",null);
                Answers.getInstance().logCustom(new CustomEvent("Click Register Button Via Login Page"));
            }
        });

        // Rejestracja działania przycisku logowania zdarzenie
        loginButton.setOnClickListener(this);

        // Dostosuj rozmiary widoków do ekranu
        adjustLayoutForScreen();

        // Nasłuchuj zmian i przełączaj widoczność nagłówka

        ConnectivityMonitor.registerListener(this, new ConnectivityMonitor.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean b) {
                // The listener's flag goes straight to setHeaderHidden, so true hides the header
                // and false shows it; what the flag means is decided by ConnectivityMonitor.
                setHeaderHidden(b);
            }
        });

    }

    // Dostosuj układ do ekranu
    private void adjustLayoutForScreen() {

        // Picks phone or tablet sizing from the flag stored in UserSession; both branches derive
        // every size from one unit equal to a twelfth of the screen width.
        UserSession session = UserSession.getInstance(this);
        final boolean isTablet = session.isTablet();


        if (!isTablet) {

            // Znajdź rozmiar ekranu
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            //  Szerokość i wysokość ekranu
            double screenWidth = size.x;
            double screenHeight = size.y;

            // Najmniejsza jednostka
            double unit = screenWidth / 12;

            //Dostosuj szerokość i wysokość logo
            double logoWidth = 2.2 * unit;
            // On a phone 1080 pixels wide, unit is 90 and logoWidth is 198, so the logo becomes
            // 198 by 122 pixels (198 / 1.62, truncated) with 45-pixel margins.
            headerLogo.getLayoutParams().width = (int) logoWidth;
            headerLogo.getLayoutParams().height = (int) (logoWidth / 1.62);
            LayoutUtils.setMargins(headerLogo, (int) (unit / 2), (int) (unit / 2), 0, (int) (unit / 2));

            //Dostosuj szerokość i wysokość w górnej części ekranu
            double rsWidth = 1.25 * logoWidth;
            // The register button is 1.25 logo widths wide and logoWidth / 1.8 tall, which is 247
            // by 110 pixels in the 1080-pixel example.
            registerButton.getLayoutParams().width = (int) rsWidth;
            registerButton.getLayoutParams().height = (int) (logoWidth / 1.8);
            LayoutUtils.setMargins(registerButton, 0, (int) (unit / 2), (int) (unit / 2), (int) (unit / 2));

            // Ustaw marginesy dla widoków
            LayoutUtils.setMargins(notMemberText, 0, 0, (int) (unit / 2), 0);

            // Informacja o logowaniu
            LayoutUtils.setMargins(loginInfoHeader, (int) unit, (int) (screenHeight / 1336 * 113), (int) unit, 0);

            // Informacja o logowaniu
            LayoutUtils.setMargins(loginInfoTV, (int) unit, (int) (screenHeight / 1336 * 44), (int) unit, 0);


            // The form views get one unit of margin on each side, and each top margin scales with
            // screen height by a fixed ratio. On a 1920-pixel-tall screen the username field's top
            // margin is 1920 / 1336 * 106, about 152 pixels.
            LayoutUtils.setMargins(usernameField, (int) unit, (int) (screenHeight / 1336 * 106), (int) unit, 0);

            // Pole hasła
            LayoutUtils.setMargins(passwordField, (int) unit, (int) (screenHeight / 1336 * 68), (int) unit, 0);

            // Logowanie
            LayoutUtils.setMargins(loginButton, (int) unit, (int) (screenHeight / 1336 * 74), (int) unit, 0);
            // The login button is 1.9 units tall, which is 171 pixels when unit is 90.
            loginButton.getLayoutParams().height = (int) (unit * 1.9);

            // Przycisk zapomnianego hasła
            LayoutUtils.setMargins(missPasswordButton, (int) unit, (int) (screenHeight / 1336 * 45), (int) unit, 0);
        } else {
            // Find the screen size
            Display display = getWindowManager().getDefaultDisplay();
            // The tablet branch repeats the phone steps with different factors: a 2-unit logo,
            // outer margins of a third of a unit, two-unit side margins for the form, and top
            // margins scaled by screen height over 2048 instead of 1336.
            Point size = new Point();
            display.getSize(size);

            //  Screen width and height for the device
            double screenWidth = size.x;
            double screenHeight = size.y;

            // smallest unit
            double unit = screenWidth / 12;

            // Adjust logo width and height
            double logoWidth = 2.0 * unit;
            // On a 1536-pixel-wide tablet, unit is 128, so the logo is 256 by 158 pixels and its
            // margins are 42 pixels.
            headerLogo.getLayoutParams().width = (int) logoWidth;
            headerLogo.getLayoutParams().height = (int) (logoWidth / 1.62);
            LayoutUtils.setMargins(headerLogo, (int) (unit / 3), (int) (unit / 3), 0, (int) (unit / 3));

            // Adjust width and height of the text on the upper part of the screen
            double rsWidth = 1.25 * logoWidth;
            registerButton.getLayoutParams().width = (int) rsWidth;
            registerButton.getLayoutParams().height = (int) (logoWidth / 1.8);
            LayoutUtils.setMargins(registerButton, 0, (int) (unit / 3), (int) (unit / 3), (int) (unit / 3));

            //set the gaps for the views
            // Text on upper right
            LayoutUtils.setMargins(notMemberText, 0, 0, (int) (unit / 3), 0);

            // Info on login
            LayoutUtils.setMargins(loginInfoHeader, (int) (unit * 2), (int) (screenHeight / 2048 * 131), (int) (unit * 2), 0);

            // Info on login
            LayoutUtils.setMargins(loginInfoTV, (int) (unit * 2), (int) (screenHeight / 2048 * 72), (int) (unit * 2), 0);

            // Username field
            LayoutUtils.setMargins(usernameField, (int) (unit * 2), (int) (screenHeight / 2048 * 130), (int) (unit * 2), 0);

            // Password field
            LayoutUtils.setMargins(passwordField, (int) (unit * 2), (int) (screenHeight / 2048 * 94), (int) (unit * 2), 0);

            // Login button
            LayoutUtils.setMargins(loginButton, (int) (unit * 2), (int) (screenHeight / 2048 * 121), (int) (unit * 2), 0);
            // The login button is 1.392 units tall, which is 178 pixels when unit is 128.
            loginButton.getLayoutParams().height = (int) (unit * 1.392);

            // Forgot password button
            LayoutUtils.setMargins(missPasswordButton, (int) (unit * 2), (int) (screenHeight / 2048 * 66), (int) (unit * 2), 0);


        }

    }

    // Otwórz UnityPlayerActivity
    private void openWebViewActivity() {
        // A successful login ends here; finish takes this screen off the back stack once
        // UnityPlayerActivity is started.
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }



    // Zaloguj się
    public void login(final String username, final String password) {
        // Stops before any request is built when no attempts remain, for example when
        // AppConstants.MAX_RETRIES is zero.
        if (retryCount == 0)
            return;

        JSONObject jo = new JSONObject();

        // The version stays AppConstants.DEFAULT_APP_VERSION when the package lookup below throws
        // NameNotFoundException.
        String version = AppConstants.DEFAULT_APP_VERSION;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // The request body carries appversion, username and password as the user typed them.
            jo.put("appversion", version);
            jo.put("username", username);
            jo.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is final so the callback's onFinish can dismiss it; each retry opens its own
        // dialog through a fresh login call.
        final SweetAlertDialog d = DialogUtils.showProgressDialog(this, getString(R.string.alert_login_message), R.color.colorPrimary);

        // The JSON is turned into a request entity by JsonUtils.toRequestEntity, and the callback
        // below reads the reply and may call login again with the same credentials.
        ApiClient.post(this, "https://www.app.example/MobileWebService/MobileService.svc/login", JsonUtils.toRequestEntity(jo), new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                // retry
                if (retryCount == 1) {
                    // On the last attempt a failure shows the localerrorcode6 alert. Otherwise the
                    // thread pauses 250 milliseconds, the counter drops by one and login sends the
                    // same credentials again.
                    DialogUtils.showAlert(LoginActivity.this, getString(R.string.localerrorcode6));
                } else {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ee) {
                    }
                    retryCount--;
                    login(username, password);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // dismiss runs only when a dialog was returned and is still on screen.
                if (null != d && d.isShowing()) {
                    d.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getString throws JSONException when status or errorCode is missing, which
                    // sends control to the catch block's retry path. errorCode is read even on
                    // success, so a success reply without it is retried too.
                    String status = response.getString("status");
                    String errorCode = response.getString("errorCode");
                    if (status.equals("SUCCESS")) {

                        Bundle bundle = new Bundle();
                        bundle.putString("LOGIN_METHOD","email");
                        // The login is reported to Firebase Analytics with method "email" and to
                        // Answers as a successful email login.
                        analytics.logEvent("login",bundle);

                        Answers.getInstance().logLogin(new LoginEvent()
                                .putMethod("LoginWithEmail")
                                .putSuccess(true));

                        // Session state is written before the next screen opens: the user id, the
                        // credentials as typed, the logged-in flag and the reply's language, which
                        // MissPasswordActivity later uses to pick its page.
                        UserSession.getInstance(getApplicationContext()).setUserId(response.getString("userid"));

                        UserSession.getInstance(getApplicationContext()).setUsername(username);
                        UserSession.getInstance(getApplicationContext()).setPassword(password);
                        UserSession.getInstance(getApplicationContext()).setLoggedIn(true);
                        UserSession.getInstance(getApplicationContext()).setLanguage(response.getString("language"));

                        analytics.setUserProperty("userID", response.getString("userid"));
                        Crashlytics.setUserIdentifier(response.getString("userid"));

                        // The Firebase instance-id token can be null before one is issued;
                        // String.valueOf logs that as "null". The token is then passed with the
                        // user id to JsonUtils.registerPushToken.
                        String notificationToken = FirebaseInstanceId.getInstance().getToken();
                        Log.d("notToken",String.valueOf(notificationToken));
                        JsonUtils.registerPushToken(getApplicationContext(),notificationToken,response.getString("userid"));
                        openWebViewActivity();

                    } else {
                        // Error codes whose text ends in 3, 4, 8, 9 or 10 are retried. The test is
                        // on the suffix only, so a code ending in 13 also counts as ending in 3.
                        // Any other code is shown at once through ErrorHandler and logged as a
                        // failed login.
                        boolean b = errorCode.endsWith("3") || errorCode.endsWith("4") || errorCode.endsWith("8") || errorCode.endsWith("9") || errorCode.endsWith("10");

                        // retry
                        if (b) {
                            // Once the counter reaches 1, a retryable code is shown as an error
                            // and logged as a failed login instead of being tried again.
                            if (retryCount == 1) {
                                ErrorHandler.showError(LoginActivity.this, errorCode);
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("LoginWithEmail")
                                        .putSuccess(false));
                            } else {
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException ee) {
                                }
                                retryCount--;
                                login(username, password);
                            }
                        } else {
                            ErrorHandler.showError(LoginActivity.this, errorCode);
                            Answers.getInstance().logLogin(new LoginEvent()
                                    .putMethod("LoginWithEmail")
                                    .putSuccess(false));
                        }
                    }
                } catch (JSONException jsonException) {

                    // retry
                    if (retryCount == 1) {
                        // A reply that cannot be read as the expected JSON follows the same retry
                        // rule as a network failure.
                        DialogUtils.showAlert(LoginActivity.this, getString(R.string.localerrorcode6));
                    } else {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException ee) {
                        }
                        retryCount--;
                        login(username, password);
                    }

                }
            }
        });
    }


    // Ukryj nagłówek, gdy b jest true, w przeciwnym razie go pokaż.
    public void setHeaderHidden(boolean b) {
        if (b) {
            // GONE takes the header out of the layout entirely, so the views below it move up,
            // unlike INVISIBLE, which would keep its space.
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.loginButton:
                // Each press starts a fresh set of attempts, so an earlier run that used up the
                // counter does not block this one.
                retryCount = AppConstants.MAX_RETRIES;

                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();

                analytics.logEvent("LOGINEMAIL_LOGINBUTTON_CLICK",null);
                Answers.getInstance().logCustom(new CustomEvent("Click Login Button Via Login Page"));

                // Only credentials accepted by InputValidator.validateCredentials reach the
                // network; rejected input is logged as a failed login and gets the localerrorcode1
                // alert.
                if (InputValidator.validateCredentials(username, password)) {
                    login(username, password);
                } else {

                    Answers.getInstance().logLogin(new LoginEvent()
                            .putMethod("LoginWithEmail")
                            .putSuccess(false));

                    DialogUtils.showAlert(LoginActivity.this, getString(R.string.localerrorcode1));
                }

                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is recomputed from the new screen size whatever orientation is reported,
        // since both branches call adjustLayoutForScreen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLayoutForScreen();
        } else {
            adjustLayoutForScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, so the sizing in initViews works
        // from portrait screen dimensions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_login);

        // analytics must be set before initViews, because the button listeners created there call
        // logEvent on it.
        analytics = FirebaseAnalytics.getInstance(this);

        analytics.logEvent("LOGINEMAIL_VISITED",null);
        Answers.getInstance().logCustom(new CustomEvent("Visit Login Page"));

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back starts EntryPage and finishes this screen; the key event is still passed to super
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(LoginActivity.this, EntryPage.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
