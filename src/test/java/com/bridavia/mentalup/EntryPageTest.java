/*
 * Tests EntryPage, the welcome screen. On open it must clear any earlier Facebook, Google and
 * Firebase sign-in and choose its logo by the saved language. Its footer link must resolve to
 * LegalMainPage. The e-mail button must choose registration or login depending on whether a
 * username is saved. Facebook and Google results must lead to onboarding for a new account and to
 * UnityPlayerActivity for a known one. A TestHost is made before each test and stopped after it,
 * and its server is queried for the users it stored. answer performs one sign-in request and
 * result round trip, and next waits for the activity that handling the result starts.
 */
package com.bridavia.mentalup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavia.mentalup.ui.activity.EntryPage;
import com.bridavia.mentalup.util.UserSession;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Welcome page, e-mail choice, Facebook and Google sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EntryPageTest {

    /**
     * The Google tests expect this flag to be clear after a result is handled, meaning the page
     * takes touches again.
     */
    private static final int FLAG = android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    private final Application app = RuntimeEnvironment.getApplication();
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private EntryPage open() {
        return Robolectric.buildActivity(EntryPage.class).setup().get();
    }

    /**
     * Clicks the button, checks the request code of the activity started for a result, and then
     * returns RESULT_OK with the given data to the page.
     */
    private void answer(EntryPage page, int button, int requestCode, Intent result) {
        page.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Clearing the recorded starts lets next() see only the activity started while the result
        // is handled, not the sign-in screen itself.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private String next() {
        // The result may be handled over later looper turns, so this waits until a started
        // activity has been recorded.
        TestHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return TestHost.nextStarted();
    }

    @Test
    public void welcomePage() {
        for (String language : new String[] {"en", "tr"}) {
            UserSession.getInstance(app).setLanguage(language);
            // A live session is set in each of the three providers, so the null checks after open
            // show that EntryPage signs all of them out.
            AccessToken.setCurrentAccessToken(new AccessToken("t", "1", null));
            GoogleSignInAccount.handOut("g", "2", null);
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("g", null));
            EntryPage page = open();
            assertNull(AccessToken.getCurrentAccessToken());
            assertNull(GoogleSignInAccount.forIdToken("g"));
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            ImageView logo = page.findViewById(R.id.entryPageLogo);
            // "tr" expects the logo drawable and "en" expects en_whitelogo.
            assertEquals(language.equals("tr") ? R.drawable.logo : R.drawable.en_whitelogo,
                    shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
        EntryPage page = open();
        for (int id : new int[] {R.id.googleAlt, R.id.connectWithFbButton, R.id.singWithEmail}) {
            assertTrue(page.findViewById(id).isShown());
        }
        Spanned footer = (Spanned) ((TextView) page.findViewById(R.id.userAgreementETV)).getText();
        // The footer text must contain at least one URLSpan; the first one is the legal link.
        String url = footer.getSpans(0, footer.length(), URLSpan.class)[0].getURL();
        assertEquals("mentalup://legal", url);
        // The custom mentalup scheme has to resolve to LegalMainPage through the manifest, or
        // tapping the link would open nothing.
        assertEquals("com.bridavia.mentalup.ui.activity.LegalMainPage", app.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0).activityInfo.name);
    }

    @Test
    public void emailButtonPicksRegisterOrLogin() {
        open().findViewById(R.id.singWithEmail).performClick();
        assertEquals("RegisterActivity", TestHost.nextStarted());
        // With a username saved, the same button leads to LoginActivity instead of
        // RegisterActivity.
        UserSession.getInstance(app).setUsername("ada@example.com");
        open().findViewById(R.id.singWithEmail).performClick();
        assertEquals("LoginActivity", TestHost.nextStarted());
    }

    @Test
    public void facebookSignInRegistersThenLogsIn() throws Exception {
        Intent result = new Intent().putExtra("access_token", "fb").putExtra("user_id", "77").putExtra("email", "fb@example.com");
        // The same Facebook result is sent twice. The first time the server has no user with that
        // e-mail, so onboarding opens; the second time the account exists, so UnityPlayerActivity
        // opens.
        for (String screen : new String[] {"OnBoardingFirstActivity", "UnityPlayerActivity"}) {
            answer(open(), R.id.connectWithFbButton, 64206, result);
            assertEquals(screen, next());
        }
        // After signing in, the session holds the server's id for that e-mail and the e-mail as
        // the username.
        assertEquals(host.server.findUser("fb@example.com").getString("userid"), UserSession.getInstance(app).getUserId());
        assertEquals("fb@example.com", UserSession.getInstance(app).getUsername());
    }

    @Test
    public void googleSignIn() throws Exception {
        EntryPage page = open();
        // A result with no token must still leave the page usable, so the flag is checked as
        // cleared afterwards.
        answer(page, R.id.googleAlt, 9001, new Intent());
        assertEquals(0, page.getWindow().getAttributes().flags & FLAG);
        answer(page, R.id.googleAlt, 9001, new Intent().putExtra("id_token", "gt").putExtra("id", "88").putExtra("email", "g@example.com"));
        assertEquals("OnBoardingFirstActivity", next());
        assertNotNull(host.server.findUser("g@example.com"));
        // The host is stopped before the last attempt, so this sign-in can't complete, and the
        // page must still take touches again.
        host.stop();
        EntryPage offline = open();
        answer(offline, R.id.googleAlt, 9001, new Intent().putExtra("id_token", "gt").putExtra("id", "88"));
        // idleUntil returns whether the condition was reached, so the assert fails if the flag
        // stays set.
        assertTrue(TestHost.idleUntil(() -> (offline.getWindow().getAttributes().flags & FLAG) == 0));
    }
}
