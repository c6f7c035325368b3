/*
 * Tests UnityPlayerActivity, the home screen that holds the UnityPlayer, and the methods Unity
 * calls on it. start builds the activity controller but does not create it, so the session's name,
 * password and language are in place before open runs setup. The activity's calls back into Unity
 * show up as Robolectric log entries, which last reads per tag. Tests check web views through
 * their shadows and their WebViewClient, and check new screens through the started-activity queue.
 */
package com.bridavia.mentalup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bridavia.mentalup.util.UserSession;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The home screen hosting Unity, and the calls Unity makes into it. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    TestHost host;
    /**
     * Built in start but not set up, so onCreate runs only when open is called.
     */
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity a;
    UserSession session;

    @Before
    public void start() throws Exception {
        host = new TestHost();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class);
        session = UserSession.getInstance(controller.get());
        session.setUsername("ann");
        session.setPassword("pw");
        session.setLanguage("en");
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Returns the newest message logged under the tag, or null if there is none. Calls into Unity
     * are checked under the tag "Unity", and lifecycle calls under "UnityPlayer".
     */
    static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    void open() {
        a = controller.setup().get();
    }

    /**
     * Idles the main looper after the call, so work the call posts is done before the assertions.
     */
    void run(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeSavesOwnedSubscriptions() throws Exception {
        session.setUserId(host.register("ann"));
        host.billing.setPaid("GPA.2", "tok2");
        // Calling getBuyIntent directly makes the purchase owned before the activity opens. The
        // home screen is then expected to find it and save token tok2 on the server.
        host.billing.getBuyIntent(3, "com.bridavia.mentalup", "premium", "subs", "");
        open();
        assertTrue(((FrameLayout) a.findViewById(R.id.fl_forUnity)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(TestHost.idleUntil(() -> {
            try {
                return host.server.findUser("ann").getJSONArray("purchases").getJSONObject(0).get("token").equals("tok2");
            } catch (Exception e) {
                return false;
            }
        }));
        // Pausing the activity reaches the player as "pause", and destroying it as "quit". After
        // destroy, no service connection is left bound.
        controller.pause();
        assertEquals("pause", last("UnityPlayer"));
        controller.stop().destroy();
        assertEquals("quit", last("UnityPlayer"));
        assertTrue(shadowOf(a.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void games() {
        open();
        WebView web = a.findViewById(R.id.webViewGames);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String base = "https://www.braintrainer.example/Application/BrainTrainer/handler/game/";
        // Three rounds, each opening game 12 at level 3 from "12,3,1". The first two end by
        // loading a closing URL, and the last ends with the back key. Each round must hide the web
        // view again.
        for (String end : new String[] {"gamesummary", "unityback", null}) {
            run(() -> a.gamesOpen("12,3,1"));
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.contains("username=ann&password=pw&gameid=12&level=3"));
            run(() -> client.onPageStarted(web, url, null));
            run(() -> client.onPageFinished(web, url));
            assertTrue(web.isShown());
            if (end == null) {
                a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                // Starting the gamesummary URL and the unityback URL both close the game view. The
                // log list below shows which Unity message each one sends.
                client.onPageStarted(web, base + end, null);
            }
            assertEquals(View.INVISIBLE, web.getVisibility());
        }
        // Exactly these three messages are logged under "Unity", one per round and in order, with
        // the back key sending the same one as unityback.
        assertEquals(Arrays.asList("AndroidHelper.delayOpenCanvasGameSummary()", "AndroidHelper.delayOpenCanvasComing()",
                "AndroidHelper.delayOpenCanvasComing()"), ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .collect(Collectors.toList()));
        session.setPassword("p&w");
        run(() -> a.gamesOpen("12,3,1"));
        // The password goes into the query string encoded, so "p&w" becomes "p%26w" and cannot
        // split the parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&password=p%26w&gameid=12"));
    }

    @Test
    public void howToPlay() {
        open();
        WebView how = a.findViewById(R.id.howweb);
        // howtoplayOpen toggles. The first call loads the en gif for id 5, shows it and sends the
        // yellow background. The second call hides it and sends the white background.
        run(() -> a.howtoplayOpen("5"));
        assertEquals("https://www.braintrainer.example/Application/BrainTrainer/handler/game/img/howtoplay-en/5.gif",
                shadowOf(how).getLastLoadedUrl());
        assertTrue(how.isShown());
        assertEquals("AndroidHelper.HowToPlayBackgroundYellow()", last("Unity"));
        run(() -> a.howtoplayOpen("5"));
        assertFalse(how.isShown());
        assertEquals("AndroidHelper.HowToPlayBackgroundWhite()", last("Unity"));
        View button = a.findViewById(R.id.howToPlayButton2UI);
        // The position is set before the button is opened. Only its visibility is checked here.
        a.howToPlayNativeButtonOpenWhere("300");
        run(() -> a.howToPlayNativeButtonOpen("5"));
        assertTrue(button.isShown());
        run(a::howToPlayNativeButtonClose);
        assertFalse(button.isShown());
    }

    @Test
    public void share() {
        open();
        String text = a.getString(R.string.fb_share_dailysummary).replace("SCORE", "42");
        // The share text is the template with SCORE replaced by "42", then a newline and a link.
        // The link is the web address by default and the Play Store page when the SIM country is
        // "tr".
        a.faceShare("42");
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text + "\nhttps://www.braintrainer.example", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("tr");
        a.faceShare("42");
        assertEquals(text + "\nhttps://play.google.com/store/apps/details?id=com.bridavia.mentalup",
                shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bridge() {
        open();
        a.saleOpen();
        assertEquals("BuyPremiumFirstStepActivity", TestHost.nextStarted());
        // unityLangChange stores the language and also switches the application resources' locale.
        a.unityLangChange("de");
        assertEquals("de", session.getLanguage());
        assertEquals("de", a.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        a.unityPasswordsChange("new");
        assertEquals("new", session.getPassword());
        // The returner methods send the stored values back to Unity as GameManager calls.
        a.unityUsernameReturnerNative();
        assertEquals("GameManager.takeUserName(ann)", last("Unity"));
        a.unityUserLanguageReturnerNative();
        assertEquals("GameManager.takeUserLanguage(de)", last("Unity"));
        a.gamesQuit();
        assertEquals("EntryPage", TestHost.nextStarted());
    }
}
