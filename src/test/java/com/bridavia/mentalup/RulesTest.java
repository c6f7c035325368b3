/*
 * Tests the rules the screens rely on, without TestHost. The retry test runs its own loopback
 * HttpServer that always fails with a chosen error code, and points ApiClient at it through
 * SERVER_PROPERTY. It then counts the requests that one login click causes. smallRules checks
 * credential validation, the default language under a Turkish locale, and how resolveUrl rewrites
 * URLs.
 */
package com.bridavia.mentalup;

import static com.bridavia.mentalup.RegisterAndLoginTest.*;
import static com.bridavia.mentalup.TestHost.expectAlert;
import static org.junit.Assert.*;

import android.app.Activity;

import com.bridavia.mentalup.network.ApiClient;
import com.bridavia.mentalup.ui.activity.LoginActivity;
import com.bridavia.mentalup.util.AppConstants;
import com.bridavia.mentalup.util.InputValidator;
import com.bridavia.mentalup.util.UserSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the jobs rest on: retries and error texts, credentials, language default, server setting. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void retryCodesAreRetriedOthersShownAtOnce() throws Exception {
        // A one-element array, so the handler lambda sees the code when it is changed to 102
        // later.
        String[] code = {"104"};
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back for the server property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            requests.incrementAndGet();
            x.getRequestBody().readAllBytes();
            // Every reply is HTTP 200 with status ERROR, so only errorCode decides whether the
            // client retries.
            byte[] body = ("{\"status\":\"ERROR\",\"errorCode\":\"" + code[0] + "\"}").getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        UserSession.getInstance(app()).setUsername("a");
        UserSession.getInstance(app()).setPassword("b");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        expectAlert(R.string.errorcode_general);
        // Every request is answered with 104, so the number of requests equals MAX_RETRIES and
        // then the general error is shown.
        assertEquals(AppConstants.MAX_RETRIES, requests.get());
        code[0] = "102";
        login.findViewById(R.id.loginButton).performClick();
        expectAlert(R.string.errorcode102);
        // Code 102 is not retried: one click adds exactly one request.
        assertEquals(AppConstants.MAX_RETRIES + 1, requests.get());
        server.stop(0);
    }

    @Test
    @Config(qualifiers = "tr")
    public void smallRules() {
        assertTrue(InputValidator.validateCredentials("a", "b"));
        // A password of one space is rejected, so whitespace-only input counts as empty.
        assertFalse(InputValidator.validateCredentials("a", " "));
        assertFalse(InputValidator.validateCredentials("", "b"));
        UserSession session = UserSession.getInstance(app());
        assertEquals("tr", session.getLanguage());
        session.setLanguage("de");
        assertEquals("de", session.getLanguage());
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:4567/");
        assertEquals("http://127.0.0.1:4567/M/S.svc/login?a=1", ApiClient.resolveUrl("https://www.app.example/M/S.svc/login?a=1"));
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        // With the property cleared, the URL comes back unchanged.
        assertEquals("https://www.app.example/M", ApiClient.resolveUrl("https://www.app.example/M"));
    }
}
