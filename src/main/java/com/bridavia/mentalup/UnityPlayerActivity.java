/*
 * Hosts a Unity player view in a frame layout and forwards lifecycle, configuration, focus, memory
 * and most input events to it. Public methods store their arguments in static fields and then
 * trigger hidden layout buttons with callOnClick; the listeners attached in onCreate read those
 * fields to load a game page in one WebView, show a how-to-play GIF in another, share to Facebook,
 * open the premium or entry screens, or save language and password to UserSession. Outcomes go
 * back to Unity through UnitySendMessage, while unityMessageGameEnd and gamesOpen carry the
 * game-page state between the WebView client, the back key and unityGameEndReturn. onCreate also
 * binds the Play billing service and saves each active subscription it reports, and the public
 * methods rely on onCreate having assigned the buttons they click.
 */
package com.bridavia.mentalup;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.vending.billing.IInAppBillingService;
import com.bridavia.mentalup.ui.activity.BaseActivity;
import com.bridavia.mentalup.ui.activity.BuyPremiumFirstStepActivity;
import com.bridavia.mentalup.ui.activity.EntryPage;
import com.bridavia.mentalup.util.JsonUtils;
import com.bridavia.mentalup.util.UserSession;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends BaseActivity {

    /**
     * Buttons found in the layout during onCreate; the public methods click them programmatically
     * to run their listeners, so each is null until onCreate reaches its findViewById.
     */
    Button unityCallBuyPremiumFirstStepActivityBt;
    Button unityCallFacebookShareBt, unityCallWebviewBt, quitActivityUnityBt;
    Button passSetterUnityBt, langSetterUnityBt;
    Button butonHowToPlay, butonHowToPlay2;
    Button butonHowToPlayOpenButton, butonHowToPlayCloseButton;
    /**
     * Static hand-off fields: a public method writes the value and a listener reads it, so they
     * are shared by every instance of this activity and outlive it.
     */
    public static String gameIdUnity, gameLevelUnity, unityMessageGameEnd, urlGames, facebookMessageUnity, fromTrainingUnity;
    public static String userNameForUnity = "", userLanguageForUnity = "";
    public static String unityLang, unityPassword, urlHow;
    /**
     * Only read, by unityPremiumReturn; this class never assigns it.
     */
    public static boolean isPremiumUnity = false;
    /**
     * 0 while the how-to-play GIF is hidden and 1 while shown; butonHowToPlay's listener toggles
     * on it and the close listener resets it to 0.
     */
    public int howToPlayShown = 0;
    /**
     * True while webView holds a game page; set when the first non-end URL starts loading and
     * cleared when a game ends. It decides whether the back key ends the game or goes to Unity,
     * and whether a finished page is made visible.
     */
    public boolean gamesOpen = false;
    /**
     * Vertical pixel offset for the how-to-play overlay; the open listener always overwrites this
     * starting value before using it.
     */
    public int downMeasure = 1000;
    /**
     * 0 means no measure has been reported yet; being static, the first value is also kept for
     * later instances of the activity.
     */
    public static int downMeasure2 = 0;

    WebView webView;
    WebView webViewHow;
    FrameLayout fl_forUnity;
    IInAppBillingService mService;
    /**
     * Application context from MentalUPApplication, used for every UserSession lookup in this
     * class.
     */
    Context context = null;

    protected UnityPlayer mUnityPlayer;
    /**
     * On connection, reads owned subscriptions once and saves each purchased one; on disconnection
     * only drops the service reference.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            try {
                // Billing API version 3, this app's package and the subs type; the returned bundle
                // holds a response code and the purchase data list.
                Bundle ownedItems = mService.getPurchases(3, "com.bridavia.mentalup", "subs", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                // A RESPONSE_CODE of 0 is the billing OK result; any other code skips saving
                // entirely.
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        String purchaseData = ownedSkus.get(i);
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            Log.d("purchaseData", purchaseData);
                            String payload = jo.getString("orderId");
                            String token = jo.getString("purchaseToken");
                            String productId = jo.getString("productId");
                            int purchaseState = jo.getInt("purchaseState");
                            // purchaseState 0 marks a completed purchase; other states are
                            // ignored. A malformed JSON entry is logged and skipped without
                            // stopping the loop, since the catch sits inside it.
                            if (purchaseState == 0) {
                                JsonUtils.savePurchase(UnityPlayerActivity.this, token, payload, productId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are sent straight to Unity; the rest take normal dispatch,
        // which reaches the onKeyDown and onKeyUp overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores the text that replaces the SCORE placeholder, then runs the share listener.
     */
    public void faceShare(String message) {
        facebookMessageUnity = message;
        unityCallFacebookShareBt.callOnClick();
    }

    /**
     * Expects at least three comma-separated parts: id, level and the daily-training flag. For
     * "12,3,1" the id becomes 12, the level 3 and the flag 1; fewer parts throw
     * ArrayIndexOutOfBoundsException before anything loads.
     */
    public void gamesOpen(String data) {
        String[] part = data.split(",");
        gameIdUnity = part[0];
        gameLevelUnity = part[1];
        fromTrainingUnity = part[2];
        unityCallWebviewBt.callOnClick();
    }

    /**
     * Runs the quit listener, which returns to EntryPage.
     */
    public void gamesQuit() {
        quitActivityUnityBt.callOnClick();
    }

    /**
     * Runs the close listener, hiding the GIF and its overlay button.
     */
    public void howToPlayNativeButtonClose() {
        butonHowToPlayCloseButton.callOnClick();
    }

    /**
     * Sets the game id and runs the open listener, which sizes and places the overlay but loads no
     * GIF itself.
     */
    public void howToPlayNativeButtonOpen(String gameId) {
        gameIdUnity = gameId;
        butonHowToPlayOpenButton.callOnClick();
    }

    // Only the first reported measure is kept.
    public void howToPlayNativeButtonOpenWhere(String measure) {
        // Integer.parseInt throws NumberFormatException on non-numeric text. Nothing in this class
        // resets downMeasure2, so later calls are ignored.
        if (downMeasure2 == 0) {
            downMeasure2 = Integer.parseInt(measure);
        }
    }

    /**
     * Sets the game id and runs butonHowToPlay's listener, which toggles the GIF on or off.
     */
    public void howtoplayOpen(String gameId) {
        gameIdUnity = gameId;
        butonHowToPlay.callOnClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the activity declares it handles, so Unity has to be
        // told here rather than through recreation.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset to the default "2" on each creation, since the static could still hold a value
        // from an earlier instance.
        unityMessageGameEnd = "2";
        // Window features must be requested before content is added, hence before super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = MentalUPApplication.getContext();
        // bindService needs an explicit intent on current Android, so the Play Store package is
        // set; the connection callback does the purchase scan.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // Unity's hide_status_bar setting, true when absent, switches the window to full screen.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
        {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.unitylayout);
        fl_forUnity = (FrameLayout) findViewById(R.id.fl_forUnity);
        // The Unity view fills the frame; the WebViews and buttons found below come from the same
        // layout.
        fl_forUnity.addView(mUnityPlayer.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Focus goes to the Unity view so key input reaches it.
        mUnityPlayer.requestFocus();


        butonHowToPlay2 = (Button) findViewById(R.id.howToPlayButton2UI); //Native open how to play button
        butonHowToPlayOpenButton = (Button) findViewById(R.id.howToPlayButtonOpen); //Native open how to play
        butonHowToPlayCloseButton = (Button) findViewById(R.id.howToPlayButtonClose); //Native close how to play

        webView = (WebView) findViewById(R.id.webViewGames); //Native open website
        webViewHow = (WebView) findViewById(R.id.howweb);

        // Only onReceivedError adds anything, a log line; the other overrides just call super.
        webViewHow.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("Error", description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Wide viewport with overview mode zooms the GIF page out to fit the view; it starts
        // blank, hidden and without scroll bars, and stays hidden until butonHowToPlay's listener
        // shows it.
        webViewHow.getSettings().setJavaScriptEnabled(true);
        webViewHow.getSettings().setLoadWithOverviewMode(true);
        webViewHow.getSettings().setUseWideViewPort(true);
        webViewHow.setVerticalScrollBarEnabled(false);
        webViewHow.setHorizontalScrollBarEnabled(false);
        webViewHow.loadUrl("about:blank");
        webViewHow.setBackgroundColor(Color.parseColor("#fff2e3"));
        webViewHow.bringToFront();
        webViewHow.setVisibility(View.INVISIBLE);
        butonHowToPlay2.bringToFront();
        butonHowToPlay2.setVisibility(View.INVISIBLE);

        // Game-page client: two fixed server URLs mark the end of a game, and any other URL marks
        // one as open.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The summary URL ends the game with code "1", so unityGameEndReturn asks Unity
                // for the summary canvas; the unityback URL below uses "2". Both blank the page,
                // hide it and clear the cache including disk files.
                if (Objects.equals(url, "https://www.braintrainer.example/Application/BrainTrainer/handler/game/gamesummary")) {
                    webView.loadUrl("about:blank");
                    unityMessageGameEnd = "1";
                    unityGameEndReturn();
                    gamesOpen = false;
                    webView.setVisibility(View.INVISIBLE);
                    webView.clearCache(true);
                } else if (Objects.equals(url, "https://www.braintrainer.example/Application/BrainTrainer/handler/game/unityback")) {
                    webView.loadUrl("about:blank");
                    unityMessageGameEnd = "2";
                    unityGameEndReturn();
                    gamesOpen = false;
                    webView.setVisibility(View.INVISIBLE);
                    webView.clearCache(true);
                } else {
                    // A first non-end URL sets gamesOpen; while it is already true nothing
                    // changes, so further pages inside a game keep it open.
                    if (!gamesOpen) {
                        gamesOpen = true;
                    } else {
                        if (!gamesOpen) {
                            unityMessageGameEnd = "2";
                            unityGameEndReturn();
                            gamesOpen = false;
                            webView.setVisibility(View.INVISIBLE);
                            webView.clearCache(true);
                        }
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Shown only while gamesOpen, so the about:blank load started after an end URL
                // finishes with the view still hidden.
                if (gamesOpen) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.bringToFront();
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("Error", description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webViewHow.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.parseColor("#fff2e3"));

        unityCallWebviewBt = (Button) findViewById(R.id.unityCallWebviewButton);
        unityCallWebviewBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = UserSession.getInstance(context).getUsername();
                String password = UserSession.getInstance(context).getPassword();
                // Example: game 12 at level 3 with flag 1 gives
                // .../game/game12?username=...&password=...&gameid=12&level=3&fromdailytraining=1,
                // with username and password percent-encoded by Uri.encode and the other values
                // inserted as given.
                urlGames = "https://www.braintrainer.example/Application/BrainTrainer/game/game" + gameIdUnity + "?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&gameid=" + gameIdUnity + "&level=" + gameLevelUnity + "&fromdailytraining=" + fromTrainingUnity;
                // loadUrl is posted through a view's handler so it runs from the UI thread's
                // queue.
                webViewHow.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(urlGames);
                    }
                });
            }
        });

        unityCallBuyPremiumFirstStepActivityBt = (Button) findViewById(R.id.unityCallBuyPremiumFirstStepActivityButton);
        unityCallBuyPremiumFirstStepActivityBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnityPlayerActivity.this, BuyPremiumFirstStepActivity.class);
                startActivity(intent);
            }
        });


        unityCallFacebookShareBt = (Button) findViewById(R.id.unityCallFacebookShareButton);
        unityCallFacebookShareBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("content_type", "SHARE_ACHIEVEMENT");
                params.putString("item_id", "AP_V1");

                String shareMessage = getString(R.string.fb_share_dailysummary);
                // String.replace swaps every SCORE in the string resource for the text faceShare
                // stored; a null value there would throw.
                shareMessage = shareMessage.replace("SCORE", facebookMessageUnity);
                String appLink = "https://www.braintrainer.example";
                // Country code TR gets the Play Store link; any other code shares the website.
                if (JsonUtils.getCountryCode(UnityPlayerActivity.this).equals("TR")) {
                    appLink = "https://play.google.com/store/apps/details?id=com.bridavia.mentalup";
                }

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(appLink))
                        .setQuote(shareMessage)
                        .build();

                ShareDialog shareDialog = new ShareDialog(UnityPlayerActivity.this);
                // AUTOMATIC lets the Facebook SDK pick the dialog type for the device.
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }
        });

        quitActivityUnityBt = (Button) findViewById(R.id.quitActivityUnityButton);
        quitActivityUnityBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remember-me is cleared first, then EntryPage starts with a fade; this listener
                // does not finish the activity.
                UserSession.getInstance(context).setRememberMe(false);

                Intent intent = new Intent(UnityPlayerActivity.this, EntryPage.class);

                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(UnityPlayerActivity.this, android.R.anim.fade_in, android.R.anim.fade_out);

                startActivity(intent, options.toBundle());
            }
        });


        langSetterUnityBt = (Button) findViewById(R.id.langSetterUnityButton);
        langSetterUnityBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the language passed to unityLangChange, then refreshes the locale on the
                // application context.
                UserSession.getInstance(context).setLanguage(unityLang);
                JsonUtils.refreshLocale(getApplicationContext());
            }
        });

        passSetterUnityBt = (Button) findViewById(R.id.passSetterUnityButton);
        passSetterUnityBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the password passed to unityPasswordsChange.
                UserSession.getInstance(context).setPassword(unityPassword);
            }
        });

        butonHowToPlay = (Button) findViewById(R.id.butonHowToPlay);
        butonHowToPlay.setOnClickListener(
                new View.OnClickListener() {////Button tıklanıldığı durumda bize müdahale etmemizi sağlar bu allardaki kodlar çalışır.

                    @Override
                    public void onClick(View v) {
                        // Example: language en and game 12 give .../howtoplay-en/12.gif; both
                        // values are read at click time.
                        urlHow = "https://www.braintrainer.example/Application/BrainTrainer/handler/game/img/howtoplay-" + UserSession.getInstance(context).getLanguage() + "/" + gameIdUnity + ".gif";
                        webViewHow.post(new Runnable() {
                            @Override
                            public void run() {
                                // Toggles: shown when hidden and the game id is not 99, otherwise
                                // hidden, so game 99 always hides the GIF and a second call hides
                                // it too. Unity gets a matching background message either way.
                                if ((howToPlayShown == 0) && !gameIdUnity.equals("99")) {
                                    webViewHow.loadUrl(urlHow);
                                    webViewHow.setVisibility(View.VISIBLE);
                                    webViewHow.bringToFront();
                                    UnityPlayer.UnitySendMessage("AndroidHelper", "HowToPlayBackgroundYellow", "");
                                    // The overlay button sits above the GIF so taps on it reach
                                    // its listener.
                                    butonHowToPlay2.bringToFront();
                                    howToPlayShown = 1;
                                } else {
                                    webViewHow.loadUrl("about:blank");
                                    webViewHow.setVisibility(View.INVISIBLE);
                                    UnityPlayer.UnitySendMessage("AndroidHelper", "HowToPlayBackgroundWhite", "");
                                    howToPlayShown = 0;
                                }
                            }
                        });
                    }
                });


        butonHowToPlay2.setOnClickListener(
                new View.OnClickListener() {////Button tıklanıldığı durumda bize müdahale etmemizi sağlar bu allardaki kodlar çalışır.

                    @Override
                    public void onClick(View v) {
                        // Only notifies Unity; the GIF stays as it is.
                        UnityPlayer.UnitySendMessage("AndroidHelper", "HowToPlayVisible", "");
                    }
                }
        );


        butonHowToPlayOpenButton.setOnClickListener(
                new View.OnClickListener() {////Button tıklanıldığı durumda bize müdahale etmemizi sağlar bu allardaki kodlar çalışır.

                    @Override
                    public void onClick(View v) {
                        // Posted so the sizing runs from the UI thread's queue.
                        butonHowToPlay2.post(new Runnable() {
                            @Override
                            public void run() {
                                DisplayMetrics metrics = getResources().getDisplayMetrics();
                                int screenWidth = metrics.widthPixels;
                                int screenHeight = metrics.heightPixels;

                                // Example with downMeasure2 1200 on a 1080-pixel-wide screen:
                                // pictureSize 400, downMeasure 594, screen 0.9, ratioToDesign 1.6,
                                // so no adjustment. With width 540: screen 0.45, ratioToDesign
                                // 0.8, scaledReference 750, pictureSize 320, downMeasure 475 plus
                                // halfExcessPixels 120, giving 595.
                                int widthShouldBeON600 = downMeasure2;
                                int pictureSize = downMeasure2 * 200 / 600;

                                downMeasure = downMeasure2 * 297 / 600;

                                // Float division: with downMeasure2 still 0 this gives Infinity,
                                // which skips the adjustment and leaves size and offset at 0.
                                float screen = (float) screenWidth / widthShouldBeON600;
                                float designRatio = (float) 9 / 16;

                                float ratioToDesign = screen / designRatio;

                                float scaledReference = designRatio / screen * 600;

                                float excess = scaledReference - 600;
                                float halfExcess = excess / 2;

                                // Below 0.95 the reference grows past 600, so sizes shrink by 600
                                // over scaledReference and the offset gains half the excess,
                                // scaled to downMeasure2's pixels.
                                if (ratioToDesign < 0.95f) {
                                    pictureSize = downMeasure2 * 200 / (int) scaledReference;
                                    downMeasure = downMeasure2 * 297 / (int) scaledReference;
                                    halfExcess = (scaledReference - 600) / 2;
                                    int halfExcessPixels = (int) (downMeasure2 * halfExcess / scaledReference);
                                    downMeasure += halfExcessPixels;
                                }

                                //Dengeleme işlemleri başladı.

                                ViewGroup.LayoutParams adjustedViewBounds = webViewHow.getLayoutParams();
                                // The same params object goes to both views, so GIF and overlay
                                // button share size and top offset.
                                adjustedViewBounds.width = pictureSize;
                                adjustedViewBounds.height = pictureSize;

                                webViewHow.setLayoutParams(adjustedViewBounds);
                                webViewHow.setY(downMeasure);
                                butonHowToPlay2.setLayoutParams(adjustedViewBounds);
                                butonHowToPlay2.setBackgroundColor(Color.TRANSPARENT);
                                butonHowToPlay2.setY(downMeasure);
                                butonHowToPlay2.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
        );

        butonHowToPlayCloseButton.setOnClickListener(
                new View.OnClickListener() {////Button tıklanıldığı durumda bize müdahale etmemizi sağlar bu allardaki kodlar çalışır.

                    @Override
                    public void onClick(View v) {
                        // Closing always resets: blank page, white background message to Unity,
                        // both views hidden and howToPlayShown 0, whatever the toggle state was.
                        webViewHow.post(new Runnable() {
                            @Override
                            public void run() {
                                webViewHow.loadUrl("about:blank");
                                UnityPlayer.UnitySendMessage("AndroidHelper", "HowToPlayBackgroundWhite", "");
                                webViewHow.setVisibility(View.INVISIBLE);
                                butonHowToPlay2.setVisibility(View.INVISIBLE);
                                howToPlayShown = 0;
                            }
                        });
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        // The billing connection is unbound before Unity quits and the activity is destroyed.
        unbindService(mServiceConn);
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) // Send generic motion events to the Unity player
    {
        // Every generic motion event goes to Unity, whose result is returned.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // Pass any events not handled by (unfocused) views straight to UnityPlayer
    {
        // With a game page open, back ends the game with code "2" like the unityback URL, except
        // the cache is not cleared; other keys go to default handling, not Unity.
        if (gamesOpen) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                webView.loadUrl("about:blank");
                unityMessageGameEnd = "2";
                unityGameEndReturn();
                gamesOpen = false;
                webView.setVisibility(View.INVISIBLE);
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return mUnityPlayer.injectEvent(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events always go to Unity, even while a game page is open.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Unity is told about low memory after the framework.
        mUnityPlayer.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; nothing in this class reads it.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unity pauses and resumes together with the activity.
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) // Pass any events not handled by (unfocused) views straight to UnityPlayer
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level reaches Unity; other levels are left to the
        // framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unity needs focus changes to pause or resume its own input and rendering state.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public void saleOpen() {
        // Opens the premium purchase screen through its button's listener.
        unityCallBuyPremiumFirstStepActivityBt.callOnClick();
    }

    public void unityGameEndReturn() {
        // Code "1" opens the summary canvas; "2" and any other value open the coming canvas.
        // Resetting to "2" afterwards makes the next end default to it unless the summary URL sets
        // "1".
        if (unityMessageGameEnd.equals("1")) {
            UnityPlayer.UnitySendMessage("AndroidHelper", "delayOpenCanvasGameSummary", "");
        } else if (unityMessageGameEnd.equals("2")) {
            UnityPlayer.UnitySendMessage("AndroidHelper", "delayOpenCanvasComing", "");
        } else {
            UnityPlayer.UnitySendMessage("AndroidHelper", "delayOpenCanvasComing", "");
        }
        unityMessageGameEnd = "2";
    }

    public void unityLangChange(String lang) {
        // Stores the language, then runs the listener that saves it and refreshes the locale.
        unityLang = lang;
        langSetterUnityBt.callOnClick();
    }

    public void unityPasswordsChange(String password) {
        // Stores the password, then runs the listener that saves it to UserSession.
        unityPassword = password;
        passSetterUnityBt.callOnClick();
    }


    public void unityPremiumReturn() {
        // Sends userBuyReset only when isPremiumUnity is true; otherwise sends nothing.
        if (isPremiumUnity) {
            UnityPlayer.UnitySendMessage("AndroidHelper", "userBuyReset", "");
        }
    }

    public void unityUserLanguageReturnerNative() {
        // Reads the saved language fresh from UserSession, keeps it in the static field and sends
        // it to Unity's GameManager.
        userLanguageForUnity = UserSession.getInstance(context).getLanguage();
        UnityPlayer.UnitySendMessage("GameManager", "takeUserLanguage", userLanguageForUnity);
    }

    public void unityUsernameReturnerNative() {
        // Reads the saved username fresh from UserSession, keeps it in the static field and sends
        // it to Unity's GameManager.
        userNameForUnity = UserSession.getInstance(context).getUsername();
        UnityPlayer.UnitySendMessage("GameManager", "takeUserName", userNameForUnity);
    }
}
