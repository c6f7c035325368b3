/*
 * Sets up the app's outside world for one Robolectric test. The constructor starts a MobileService
 * on a free loopback port and points ApiClient at it through SERVER_PROPERTY. It also makes the
 * app's billing bind resolve to a BillingServiceStandIn, whose state tests change through the
 * billing field. The static helpers all drive the main looper or the started-activity queue that
 * the test classes share. idleUntil is the polling loop under register, expectAlert and the tests'
 * own waits. nextStarted and startNext each take one intent from the queue.
 */
package com.bridavia.mentalup;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.bridavia.mentalup.network.ApiCallback;
import com.bridavia.mentalup.network.ApiClient;

import mobileservice.MobileService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host gives the app under Robolectric: the MobileService stand-in on loopback and the billing service. */
public final class TestHost {

    /**
     * start(0) in the constructor picks a free port and returns it.
     */
    public final MobileService server = new MobileService();
    public final BillingServiceStandIn billing;

    public TestHost() throws java.io.IOException {
        // resolveUrl rewrites every ApiClient URL onto this loopback server.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        billing = new BillingServiceStandIn(app);
        // Robolectric hands the billing binder to a bindService call only when the intent matches
        // this action and package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    public void stop() {
        server.stop();
    }

    /** Registers a user (password "pw") on the server through ApiClient and returns its user id. */
    public String register(String name) throws JSONException {
        // The host in this URL does not matter, because resolveUrl redirects it. The callback is
        // empty, and success is found by polling the server for the user instead.
        ApiClient.post(RuntimeEnvironment.getApplication(), "https://www.appsite.example/MobileWebService/MobileService.svc/register",
                "{\"username\":\"" + name + "\",\"password\":\"pw\",\"language\":\"en\"}", new ApiCallback() {
                    public void onSuccess(JSONObject r) {}
                    public void onFailure(Throwable e) {}
                });
        assertTrue(idleUntil(() -> {
            try {
                return server.findUser(name) != null;
            } catch (JSONException e) {
                return false;
            }
        }));
        // The user id is the one the server assigned in its own record.
        return server.findUser(name).getString("userid");
    }

    /** Waits for the alert dialog and checks that it shows the text. */
    public static void expectAlert(int text) {
        // The result of idleUntil is ignored, so on timeout the assertEquals below reports the
        // text actually shown. If no dialog ever appeared, getLatestDialog is null and this throws
        // instead.
        String expected = RuntimeEnvironment.getApplication().getString(text);
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && expected.equals(((TextView) d.findViewById(R.id.content_text)).getText().toString());
        });
        assertEquals(expected, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
    }

    /** Runs the main looper until done holds (network answers arrive there), for ten seconds at most. */
    public static boolean idleUntil(BooleanSupplier done) {
        // Each pass runs the queued main-looper work, then sleeps 10 ms so network threads can
        // post their answers. The wait gives up after 10000 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        }
        // Checked once more, so a condition met during the last pass still returns true.
        return done.getAsBoolean();
    }

    /** The next activity the app asked for, started as Android would. */
    public static Activity startNext() {
        // Takes the intent off the queue, so a later nextStarted will not see it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed to buildActivity, so its extras reach the new activity.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The simple class name of the next activity asked for, or null. */
    public static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null
                : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view's own text counts only if it is shown and not empty. Children are always walked,
        // and each one checks isShown, which also covers its ancestors.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
