/*
 * Tests registration, login and the forgot-password page against the MobileService server from
 * TestHost. Each test starts a fresh TestHost and stops its server afterwards. register and logIn
 * type into the fields, click, and then poll the main looper until the network answer finishes the
 * activity. They then check the session, the server's user record and its push token. logIn also
 * takes the network away and restores it through connect, to drive the offline banner and the
 * offline error. Several static helpers here are reused by RulesTest through a static import.
 */
package com.bridavia.mentalup;

import static com.bridavia.mentalup.TestHost.expectAlert;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridavia.mentalup.ui.activity.LoginActivity;
import com.bridavia.mentalup.ui.activity.MissPasswordActivity;
import com.bridavia.mentalup.ui.activity.RegisterActivity;
import com.bridavia.mentalup.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, log in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls until the user has exactly one push token. Before the user exists, findUser throws or
     * yields null, and either case is caught and counts as not yet.
     */
    static boolean hasPushToken(TestHost host, String name) {
        return TestHost.idleUntil(() -> {
            try {
                return host.server.findUser(name).getJSONArray("pushTokens").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * A null network means offline. The broadcast lets receivers registered by the activity see
     * the change, and idling delivers it before the caller checks the banner.
     */
    static void connect(NetworkInfo network) {
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(Activity a) {
        // Sends a full press, down and then up, through dispatchKeyEvent, so the activity receives
        // both halves of the key.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    TestHost host;

    @Before
    public void start() throws Exception {
        host = new TestHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Values holds the name text first and the password text second. Fewer than two values throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Activity fill(Class<? extends Activity> type, int name, int password, String... values) {
        Activity a = Robolectric.buildActivity(type).setup().get();
        ((TextView) a.findViewById(name)).setText(values[0]);
        ((TextView) a.findViewById(password)).setText(values[1]);
        return a;
    }

    @Test
    public void register() throws Exception {
        Activity a = fill(RegisterActivity.class, R.id.registerUsernameED, R.id.registerPasswordED, "ann@x.example", "");
        // An empty password is rejected locally with localerrorcode1 before any request is sent.
        a.findViewById(R.id.signUpButton).performClick();
        expectAlert(R.string.localerrorcode1);
        ((TextView) a.findViewById(R.id.registerPasswordED)).setText("pw1");
        a.findViewById(R.id.signUpButton).performClick();
        // Registration finishes only once the server answers, so this waits on isFinishing before
        // reading the next started screen.
        assertTrue(TestHost.idleUntil(a::isFinishing));
        assertEquals("OnBoardingFirstActivity", TestHost.nextStarted());
        UserSession s = UserSession.getInstance(a);
        assertEquals(host.server.findUser("ann@x.example").getString("userid"), s.getUserId());
        assertEquals("pw1", s.getPassword());
        assertTrue(hasPushToken(host, "ann@x.example"));
        // The same name again is refused by the server with errorcode105.
        fill(RegisterActivity.class, R.id.registerUsernameED, R.id.registerPasswordED, "ann@x.example", "pw2")
                .findViewById(R.id.signUpButton).performClick();
        expectAlert(R.string.errorcode105);
    }

    @Test
    public void logIn() throws Exception {
        // Creates bob with the password "pw". The session values below check that LoginActivity
        // prefills its fields from UserSession.
        host.register("bob@x.example");
        UserSession s = UserSession.getInstance(app());
        s.setUsername("bob@x.example");
        s.setPassword("pw");
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView password = a.findViewById(R.id.passwordED);
        assertEquals("bob@x.example", ((TextView) a.findViewById(R.id.usernameED)).getText().toString());
        assertEquals("pw", password.getText().toString());
        View banner = a.findViewById(R.id.headerLayout2);
        // Robolectric starts with a connected network, so the offline banner begins hidden.
        assertEquals(View.GONE, banner.getVisibility());
        password.setText("");
        a.findViewById(R.id.loginButton).performClick();
        expectAlert(R.string.localerrorcode1);
        password.setText("bad");
        a.findViewById(R.id.loginButton).performClick();
        expectAlert(R.string.errorcode102);
        // Keeps the connected network so connect can restore it after the offline part.
        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        connect(null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        password.setText("pw");
        a.findViewById(R.id.loginButton).performClick();
        // While offline, the correct password still fails locally with localerrorcode6.
        expectAlert(R.string.localerrorcode6);
        connect(online);
        assertEquals(View.GONE, banner.getVisibility());
        a.findViewById(R.id.loginButton).performClick();
        assertTrue(TestHost.idleUntil(a::isFinishing));
        assertEquals("UnityPlayerActivity", TestHost.nextStarted());
        assertEquals(host.server.findUser("bob@x.example").getString("userid"), s.getUserId());
        assertTrue(hasPushToken(host, "bob@x.example"));
        // The finished activity's buttons still respond to clicks, and each click queues one
        // start.
        a.findViewById(R.id.missPassword).performClick();
        assertEquals("MissPasswordActivity", TestHost.nextStarted());
        a.findViewById(R.id.registerButton).performClick();
        assertEquals("RegisterActivity", TestHost.nextStarted());
    }

    @Test
    public void forgotPassword() {
        Activity a = Robolectric.buildActivity(MissPasswordActivity.class).setup().get();
        WebView web = a.findViewById(R.id.misspasswordActivity);
        // With no language stored, the English page loads. After setLanguage("tr"), a new activity
        // loads the Turkish path, so the URL is chosen when the activity is created.
        assertEquals("https://www.app.example/mobile/forgot-password", shadowOf(web).getLastLoadedUrl());
        // The WebView client intercepts a link to the login page and starts LoginActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.app.example/mobile/giris-yap");
        assertEquals("LoginActivity", TestHost.nextStarted());
        UserSession.getInstance(app()).setLanguage("tr");
        a = Robolectric.buildActivity(MissPasswordActivity.class).setup().get();
        web = a.findViewById(R.id.misspasswordActivity);
        assertEquals("https://www.app.example/mobile/sifremi-unuttum", shadowOf(web).getLastLoadedUrl());
        back(a);
        assertEquals("LoginActivity", TestHost.nextStarted());
    }
}
