/*
 * Shows a forgot-password web page, chosen by the language stored in UserSession, in a
 * JavaScript-enabled WebView. It returns to LoginActivity when that page navigates to the
 * login-page URL or when back is pressed.
 */
package com.bridavia.mentalup.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridavia.mentalup.R;
import com.bridavia.mentalup.util.UserSession;

// Shows the forgot-password web page for the user's language
public class MissPasswordActivity extends BaseActivity {


    WebView webView;

    // Load the webpage depending on the url
    public void loadPage(String url){
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_miss_password);

        webView = (WebView) findViewById(R.id.misspasswordActivity);

        WebSettings settings = webView.getSettings();
        // The forgot-password pages are loaded with JavaScript enabled.
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b = false;
                // Only this exact URL is intercepted: it starts LoginActivity and finishes this
                // screen while b stays false. Every other URL gets the default WebViewClient
                // decision.
                if(url.equals("https://www.app.example/mobile/giris-yap")){

                    Intent intent = new Intent(MissPasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();

                }else{
                    b = super.shouldOverrideUrlLoading(view, url);
                }

                return b;
            }




        });

        String language = UserSession.getInstance(getApplicationContext()).getLanguage();

        // "tr" must match exactly, while the German and Azerbaijani checks only need the stored
        // language to contain "de" or "az". The checks run in order and the first match wins; any
        // other value gets the forgot-password page.
        if(language.equals("tr")){

            loadPage("https://www.app.example/mobile/sifremi-unuttum");

        }else if(UserSession.getInstance(getApplicationContext()).getLanguage().contains("de")){

            loadPage("https://www.app.example/mobile/passwort-vergessen");

        }else if(UserSession.getInstance(getApplicationContext()).getLanguage().contains("az")) {

            loadPage("https://www.app.example/mobile/sifremi-unuttum-az");

        }else {

            loadPage("https://www.app.example/mobile/forgot-password");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to a new LoginActivity and closes this page, whatever the WebView's
        // own history holds.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MissPasswordActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
