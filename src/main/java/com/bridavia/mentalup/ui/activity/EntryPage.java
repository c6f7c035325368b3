/*
 * Runs the app's welcome screen, where a user signs in with Google, Facebook or email. On creation
 * it signs out of any earlier Facebook, Google and Firebase session, then waits for a button.
 * Google goes through the Google sign-in screen, then a Firebase credential exchange, then
 * connectWithGuid. Facebook goes through the LoginButton callback, a Graph "me" request,
 * handleFacebookProfile and connectWithFuid. Both connect methods post to the same backend
 * endpoint and share the retriesLeft counter. On success they store the session and open either
 * onboarding or the main Unity activity, depending on the response's "type" field.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.UnityPlayerActivity;
import com.bridavia.mentalup.network.ApiCallback;
import com.bridavia.mentalup.network.ApiClient;
import com.bridavia.mentalup.util.AppConstants;
import com.bridavia.mentalup.util.DialogUtils;
import com.bridavia.mentalup.util.JsonUtils;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles button clicks itself and acts as the GoogleApiClient connection-failure listener
 * registered in onCreate.
 */
public class EntryPage extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {


    LoginButton facebookLoginButton;
    ImageView logoView;
    Button emailButton;
    Button googleButton;
    TextView userAgreementView;
    /**
     * Created in onCreate and fed every onActivityResult, so that the Facebook LoginButton result
     * reaches its registered callback.
     */
    CallbackManager callbackManager;
    /**
     * Starts tracking when constructed in onCreate and is stopped in onDestroy.
     */
    ProfileTracker profileTracker;


    private GoogleApiClient googleApiClient;
    private FirebaseAuth firebaseAuth;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Retry budget shared by connectWithFuid and connectWithGuid. A failed attempt retries only
     * while the value is above 1, decrementing it each time, so a start of 3 gives at most three
     * requests (at 3, 2, then 1). Success sets it to 0, which makes any later connect call return
     * at once until a Google click or a Facebook profile callback resets it to MAX_RETRIES.
     */
    int retriesLeft = AppConstants.MAX_RETRIES;

    private void clearProfile(Profile profile){
        profile.getId();
        profile.getName();
        profile.getFirstName();
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. The Firebase user's uid then
     * becomes the guid sent to the backend. If sign-in fails, the screen is made touchable again,
     * because the Google click disabled touches before starting the flow.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {

                        if (task.isSuccessful()) {
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            connectWithGuid(user.getUid(), user.getEmail());
                        } else {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                });
    }

    /**
     * The email is sent only if the Graph response carries it. If "id" is missing, the
     * JSONException is swallowed and no request is made.
     */
    private void handleFacebookProfile(JSONObject object){
        try {
            connectWithFuid(object.getString("id"), object.has("email") ? object.getString("email") : null);
        }catch (JSONException ex){}
    }

    private void startGoogleSignIn() {
        Intent signInIntent= Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // The same request code is matched in onActivityResult to route the result to Google
        // sign-in handling.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Sizes the logo and spaces the buttons from the screen size, using a unit of one twelfth of
     * the width. On a 1080x1920 phone the unit is 90: the logo becomes 315x244 with 90 px side
     * margins, and the Google button's top margin is 1920/1336*500 = 718. Vertical gaps scale
     * against a 1336-pixel reference height on phones and 1024 on tablets.
     */
    private void adjustLayout() {

    if( ( !UserSession.getInstance( getApplicationContext() ).isTablet() ) ) {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        double width = size.x;
        double height = size.y;

        double widhtUnit = width / 12d;

        logoView.getLayoutParams().width = (int) (widhtUnit * 3.5);
        logoView.getLayoutParams().height = (int) (widhtUnit * 2.72);
        LayoutUtils.setMargins(logoView, (int) widhtUnit, (int) (widhtUnit / 3), (int) widhtUnit, 0);


        LayoutUtils.setMargins(googleButton, (int) widhtUnit, (int) ( (height / 1336d ) *500d) , (int) widhtUnit, 0);
        LayoutUtils.setMargins(facebookLoginButton, (int) widhtUnit, (int) ( (height / 1336d ) *34d) , (int) widhtUnit, 0);
        LayoutUtils.setMargins(emailButton, (int) widhtUnit, (int) ( (height / 1336d ) *34d) , (int) widhtUnit, 0);
        LayoutUtils.setMargins(userAgreementView, (int) widhtUnit, (int) ( (height / 1336d ) *50d) , (int) widhtUnit, 0);

    }else{

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        double width = size.x;
        double height = size.y;

        double widhtUnit = width / 12d;

       logoView.getLayoutParams().width = (int) (widhtUnit * 3);
       logoView.getLayoutParams().height = (int) (widhtUnit * 2.33);
       LayoutUtils.setMargins(logoView, (int) widhtUnit, (int) (widhtUnit / 3), (int) widhtUnit, 0);

        // The cast binds before "*2", so the unit is truncated and then doubled. A unit of 128
        // (1536 px wide) gives 256 px side margins; with a 2048 px height the top gap is
        // 2048/1024*380 = 760.
        LayoutUtils.setMargins(googleButton, (int) widhtUnit*2, (int) ( (height / 1024d ) *380d) , (int) widhtUnit*2, 0);
        LayoutUtils.setMargins(facebookLoginButton, (int) widhtUnit*2, (int) ( (height / 1024d ) *34d) , (int) widhtUnit*2, 0);
        LayoutUtils.setMargins(emailButton, (int) widhtUnit*2, (int) ( (height / 1024d ) *34d) , (int) widhtUnit*2, 0);
        LayoutUtils.setMargins(userAgreementView, (int) widhtUnit*2, (int) ( (height / 1024d ) *50d) , (int) widhtUnit*2, 0);

    }


    }

    /**
     * Builds a fresh view action on each call. onStart and onStop use it to begin and end the same
     * app-indexing action.
     */
    public Action getAppIndexAction() {
        return Actions.newView(
                "EntryPage",
                "https://www.appsite.example"
        );
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Logs in or registers through the backend using a Facebook user id. The guid parameter is
     * null, and org.json's put with a null value leaves that key out; a null email is left out the
     * same way. Each call shows its own progress dialog, which its own callback dismisses in
     * onFinish.
     */
    public void connectWithFuid(String fuid, String email){
        // A zero budget means a previous attempt already succeeded, so repeated profile callbacks
        // do not post again.
        if(retriesLeft==0){
            return;
        }

        JSONObject params = new JSONObject();
        final String guidCopy = null;
        final String  fuidCopy = fuid;
        final String  emailCopy = email;

        String appVersion = AppConstants.DEFAULT_APP_VERSION;

        try {
            // Falls back to DEFAULT_APP_VERSION if the package lookup fails.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            params.put("appversion", appVersion);
            params.put("fuid", fuidCopy);
            params.put("connectiontype", "fuid");
            params.put("email", emailCopy);
            params.put("guid", guidCopy);
            params.put("language", UserSession.getInstance(getApplicationContext()).getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final SweetAlertDialog progressDialog = DialogUtils.showProgressDialog(this, getString(R.string.newEntryAlert), R.color.colorPrimary);
        ApiClient.post(this,
                "https://www.appsite.example/MobileWebService/MobileService.svc/connectAndroid",
                JsonUtils.toRequestEntity(params),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (response.getString("status").equals("SUCCESS")) {

                                // Zeroed first so that no later retry or duplicate call proceeds
                                // once a session exists.
                                retriesLeft = 0;
                                UserSession.getInstance(getApplicationContext()).setUserId(response.getString("userid"));
                                UserSession.getInstance(getApplicationContext()).setPassword(response.getString("password"));
                                UserSession.getInstance(getApplicationContext()).setUsername(emailCopy);
                                UserSession.getInstance(getApplicationContext()).setLoggedIn(true);
                                UserSession.getInstance(getApplicationContext()).setLanguage(response.getString("language"));

                                final String token = FirebaseInstanceId.getInstance().getToken();
                                // Ties this device's Firebase push token to the backend user id.
                                JsonUtils.registerPushToken(getApplicationContext(), token, response.getString("userid"));

                                firebaseAnalytics.setUserProperty("userID", response.getString("userid"));
                                Crashlytics.setUserIdentifier(response.getString("userid"));

                                // "register" means a new account was created, which goes to
                                // onboarding. Any other type goes straight to the main Unity
                                // activity. Both paths finish this screen.
                                if (response.getString("type").equals("register")) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "facebook");
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

                                    Answers.getInstance().logSignUp(new SignUpEvent().putMethod("RegisterWithFacebook").putSuccess(true));
                                    Intent intent = new Intent(EntryPage.this, OnBoardingFirstActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("LOGIN_METHOD", "facebook");
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

                                    Answers.getInstance().logLogin(new LoginEvent().putMethod("LoginWithFacebook").putSuccess(true));
                                    Intent intent = new Intent(EntryPage.this, UnityPlayerActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                // Only codes whose text ends in 3, 4, 8, 9 or 10 are retried; "13"
                                // also matches through its last digit. Every other code just marks
                                // the session as logged out.
                                final String errorCode = response.getString("errorCode");

                                if (errorCode.endsWith("3") ||
                                        errorCode.endsWith("4") ||
                                        errorCode.endsWith("8") ||
                                        errorCode.endsWith("9") ||
                                        errorCode.endsWith("10")
                                ) {
                                    // When the budget is spent, a fresh EntryPage is started and
                                    // this one finished, resetting the whole screen.
                                    if (retriesLeft == 1) {
                                        Intent intent = new Intent(EntryPage.this, EntryPage.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        try {
                                            // Blocks for one second before re-posting with the
                                            // same fuid and email; the decrement below bounds the
                                            // recursion.
                                            Thread.sleep(1000); // Wait And Retry Again
                                        } catch (InterruptedException e) {
                                        }
                                        --retriesLeft;
                                        connectWithFuid(fuidCopy, emailCopy);
                                    }
                                } else {
                                    UserSession.getInstance(getApplicationContext()).setLoggedIn(false);
                                }
                            }
                        } catch (JSONException e) {
                            // Any missing field in the response lands here, including one read
                            // after session values were already stored on the success path. The
                            // call is retried like a network failure.
                            if (retriesLeft == 1) {
                                // Tekrar denemeleri tukendi..
                            } else {
                                try {
                                    Thread.sleep(1000); // Wait And Retry Again
                                } catch (InterruptedException exx) {
                                }
                                --retriesLeft;
                                connectWithFuid(fuidCopy, emailCopy);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (retriesLeft == 1) {
                            // Tekrar denemeleri tukendi...
                        } else {
                            try {
                                Thread.sleep(1000); // Wait and Retry Again...
                            } catch (InterruptedException ex) {
                            }
                            --retriesLeft;
                            connectWithFuid(fuidCopy, emailCopy);
                        }
                    }
                });
    }

    /**
     * Same flow as connectWithFuid, keyed by the Firebase uid as guid with fuid left out. Unlike
     * the Facebook path, it also clears the not-touchable flag that the Google click set, on both
     * success paths and on final failure.
     */
    public void connectWithGuid(String guid, String email){

        if(retriesLeft==0){
            return;
        }

        JSONObject params = new JSONObject();
        final String  guidCopy = guid;
        final String  fuidCopy = null;
        final String  emailCopy = email;

        String appVersion = AppConstants.DEFAULT_APP_VERSION;

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            params.put("appversion", appVersion);
            params.put("fuid", fuidCopy);
            params.put("connectiontype", "guid");
            params.put("email", emailCopy);
            params.put("guid", guidCopy);
            params.put("language", UserSession.getInstance(getApplicationContext()).getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final SweetAlertDialog progressDialog = DialogUtils.showProgressDialog(this, getString(R.string.newEntryAlert), R.color.colorPrimary);
        ApiClient.post(this,
                "https://www.appsite.example/MobileWebService/MobileService.svc/connectAndroid",
                JsonUtils.toRequestEntity(params),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (response.getString("status").equals("SUCCESS")) {

                                retriesLeft = 0;
                                UserSession.getInstance(getApplicationContext()).setUserId(response.getString("userid"));
                                UserSession.getInstance(getApplicationContext()).setPassword(response.getString("password"));
                                UserSession.getInstance(getApplicationContext()).setUsername(emailCopy);
                                UserSession.getInstance(getApplicationContext()).setLoggedIn(true);
                                UserSession.getInstance(getApplicationContext()).setLanguage(response.getString("language"));

                                final String token = FirebaseInstanceId.getInstance().getToken();
                                JsonUtils.registerPushToken(getApplicationContext(), token, response.getString("userid"));

                                firebaseAnalytics.setUserProperty("userID", response.getString("userid"));
                                Crashlytics.setUserIdentifier(response.getString("userid"));

                                if (response.getString("type").equals("register")) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "google");
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

                                    Answers.getInstance().logSignUp(new SignUpEvent().putMethod("RegisterWithGoogle").putSuccess(true));

                                    // Touch is restored before navigating, since the flag was set
                                    // when the Google button was pressed.
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    Intent intent = new Intent(EntryPage.this, OnBoardingFirstActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("LOGIN_METHOD", "google");
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

                                    Answers.getInstance().logLogin(new LoginEvent().putMethod("LoginWithGoogle").putSuccess(true));

                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    Intent intent = new Intent(EntryPage.this, UnityPlayerActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                final String errorCode = response.getString("errorCode");

                                if (errorCode.endsWith("3") ||
                                        errorCode.endsWith("4") ||
                                        errorCode.endsWith("8") ||
                                        errorCode.endsWith("9") ||
                                        errorCode.endsWith("10")
                                ) {
                                    // With the budget spent, recreate() rebuilds this activity.
                                    // That reruns onCreate, which signs out of all providers
                                    // again.
                                    if (retriesLeft == 1) {
                                        recreate();
                                    } else {
                                        try {
                                            Thread.sleep(1000); // Wait And Retry Again
                                        } catch (InterruptedException e) {
                                        }
                                        --retriesLeft;
                                        connectWithGuid(guidCopy, emailCopy);
                                    }
                                } else {
                                    UserSession.getInstance(getApplicationContext()).setLoggedIn(false);
                                    // A non-retryable error ends the attempt, so the user can
                                    // touch the screen again.
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }
                        } catch (JSONException e) {
                            if (retriesLeft == 1) {
                                // Tekrar denemeleri tukendi..
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            } else {
                                try {
                                    Thread.sleep(1000); // Wait And Retry Again
                                } catch (InterruptedException exx) {
                                }
                                --retriesLeft;
                                connectWithGuid(guidCopy, emailCopy);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (retriesLeft == 1) {
                            // Tekrar denemeleri tukendi...
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } else {
                            try {
                                Thread.sleep(1000); // Wait and Retry Again...
                            } catch (InterruptedException ex) {
                            }
                            --retriesLeft;
                            connectWithGuid(guidCopy, emailCopy);
                        }
                    }
                });
    }

   /**
    * Facebook's callbackManager sees every result first. Only the Google request code is then
    * parsed for a Google sign-in result.
    */
   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {

            GoogleSignInResult googleSignInResult =  Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (googleSignInResult.isSuccess()) {
                GoogleSignInAccount account = googleSignInResult.getSignInAccount();
                firebaseAuthWithGoogle(account);
            }else {
                // A cancelled or failed Google sign-in ends the flow, so touches are re-enabled.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.singWithEmail:

                firebaseAnalytics.logEvent( "ENTRYSCRREN_CLICKEDEMAIL", null );
                Answers.getInstance().logCustom(new CustomEvent("Click ConnectWithEmail Button Via Welcome Page" ));

                // An empty or missing stored username sends the user to registration; otherwise
                // they go to the login screen.
                if( (UserSession.getInstance(getApplicationContext()).getUsername() == null || UserSession.getInstance(getApplicationContext()).getUsername().equals("") ) ) {
                    startActivity(new Intent(this, RegisterActivity.class));
                    finish();
                }
                else{
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }

                break;

            case R.id.googleAlt:

                // Touches are blocked for the whole Google flow. Every Google failure path and the
                // success paths in connectWithGuid clear the flag again.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Answers.getInstance().logCustom(new CustomEvent("Click ConnectWithGoogle Button Via Welcome Page" ));
                firebaseAnalytics.logEvent( "ENTRYSCRREN_CLICKEDGOOGLE", null );

                startGoogleSignIn();
                // Reset after launching the sign-in screen. This is in time, because the result
                // and any backend call arrive later through onActivityResult.
                retriesLeft = AppConstants.MAX_RETRIES;
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sing);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FacebookSdk.sdkInitialize(getApplicationContext());

        Typeface defaultFace = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
        Typeface semiBoldFace = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Semibold.ttf");

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        userAgreementView = (TextView) findViewById(R.id.userAgreementETV);
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreementView.setText(Html.fromHtml(getString(R.string.newentry_useragreement_footer)));

        // Logs the welcome-page visit only while the shared pending flag is 1, then clears it so
        // that recreations of this screen are not counted again.
        if(AppConstants.welcomeVisitPending==1) {
            firebaseAnalytics.logEvent("ENTRYSCRREN_VISITED", null);
           Answers.getInstance().logCustom(new CustomEvent("Visit Welcome Page"));
            AppConstants.welcomeVisitPending=0;
        }

        logoView = (ImageView) findViewById(R.id.entryPageLogo);
        // Any language other than "tr" swaps in the English logo.
        if (!UserSession.getInstance( getApplicationContext() ).getLanguage().equals( "tr" ) ) {
            logoView.setImageResource( R.drawable.en_whitelogo );
        }

        emailButton = (Button) findViewById(R.id.singWithEmail);
        findViewById(R.id.singWithEmail).setOnClickListener(this);
        emailButton.setTypeface(semiBoldFace);

        googleButton = (Button) findViewById(R.id.googleAlt);
        findViewById(R.id.googleAlt).setOnClickListener(this);
        googleButton.setTypeface(semiBoldFace);

        firebaseAuth = FirebaseAuth.getInstance();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getResources().getString(R.string.default_web_client_idMY)).requestEmail().build();
        // enableAutoManage ties the Google client's connection to this activity's lifecycle and
        // reports failures to onConnectionFailed, which ignores them.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        facebookLoginButton = (LoginButton) findViewById(R.id.connectWithFbButton);
        facebookLoginButton.setTypeface(semiBoldFace);


        // Revokes the current Facebook token's permissions. When that completes, it logs out of
        // Facebook, clears Google's default account and signs out of Firebase, so each visit
        // starts with no provider session carried over.
        new GraphRequest
                (
                        AccessToken.getCurrentAccessToken(),
                        "/me/permissions/",
                        null,
                        HttpMethod.DELETE,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted( GraphResponse response) {
                                LoginManager.getInstance().logOut();
                                googleApiClient.clearDefaultAccountAndReconnect();
                                if(firebaseAuth.getCurrentUser()!=null)
                                    FirebaseAuth.getInstance().signOut();
                            }
                        }
                ).executeAsync();

        // Asks for the email permission so that the Graph profile below can include an email for
        // the backend.
        facebookLoginButton.setReadPermissions("email");
        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Each Facebook profile result gets a full retry budget before
                        // connectWithFuid runs.
                        retriesLeft = AppConstants.MAX_RETRIES;
                        handleFacebookProfile(object);
                    }
                };

                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), callback);
                Bundle parameters = new Bundle();
                // Only "id" and "email" from these fields are used afterwards, in
                // handleFacebookProfile.
                parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }

        });

        // The tracker's only action on a new profile is clearProfile, which reads a few getters
        // and keeps nothing.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged( Profile oldProfile, Profile currentProfile) {
                if(currentProfile!=null){
                    clearProfile(currentProfile);
                }
            }
        };

        // Must run after the views are looked up above, because it changes their layout params.
        adjustLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of leaving it on this screen; the
        // event is still passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        FirebaseUserActions.getInstance().start(getAppIndexAction());
    }

    @Override
    public void onStop() {

        // Ends the app-indexing action before the superclass stop, pairing with the start in
        // onStart.
        FirebaseUserActions.getInstance().end(getAppIndexAction());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        profileTracker.stopTracking();
        super.onDestroy();
    }

}
