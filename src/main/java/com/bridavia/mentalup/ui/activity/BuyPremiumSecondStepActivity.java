/*
 * Lists the subscription packets as radio buttons, buys the checked one through the in-app billing
 * service, and handles the purchase result. onCreate binds the billing service, and the connection
 * callbacks set and clear mService; a Buy click before the binding completes only shows an alert.
 * A successful buy intent is launched with BUY_REQUEST_CODE. onActivityResult then saves a
 * purchase in state 0, sets UnityPlayerActivity.isPremiumUnity and opens UnityPlayerActivity; any
 * other outcome shows the not-paid alert. The service stays bound until onDestroy.
 */
package com.bridavia.mentalup.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.bridavia.mentalup.R;
import com.bridavia.mentalup.UnityPlayerActivity;
import com.bridavia.mentalup.iab.BillingResult;
import com.bridavia.mentalup.iab.IabException;
import com.bridavia.mentalup.util.DialogUtils;
import com.bridavia.mentalup.util.JsonUtils;
import com.bridavia.mentalup.util.LayoutUtils;
import com.bridavia.mentalup.util.UserSession;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packet selection: the subscription packets (arrays packet_ids / packet_labels) are bought
 * through the billing service; a paid purchase is saved and the home screen opens. Back goes to
 * the first purchase step.
 */
public class BuyPremiumSecondStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to pick out the result of the purchase flow.
     */
    static final int BUY_REQUEST_CODE = 1001;
    // Billing API answers: BILLING_UNAVAILABLE, and ERROR for a result that carries no code.
    static final int BILLING_UNAVAILABLE = 3;
    static final int BILLING_ERROR = 6;

    private Button backButton, buyButton;
    private TextView headerTitle;
    private RadioGroup packetGroup;
    /**
     * Null until the binding connects, and null again after a disconnect; buySelectedPacket checks
     * it before each purchase.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    // One radio button a packet, its product id as tag; the first is picked.
    private void addPackets(Typeface typeface) {
        // ids and labels are paired by index, so packet_labels needs at least as many entries as
        // packet_ids. packet_ids must not be empty, because the first child is checked after the
        // loop.
        String[] ids = getResources().getStringArray(R.array.packet_ids);
        String[] labels = getResources().getStringArray(R.array.packet_labels);
        for (int i = 0; i < ids.length; i++) {
            RadioButton packet = new RadioButton(this);
            // A generated id lets the RadioGroup track the checked button and lets
            // buySelectedPacket find it again.
            packet.setId(View.generateViewId());
            packet.setTag(ids[i]);
            packet.setText(labels[i]);
            packet.setTextColor(Color.parseColor("#333333"));
            packet.setTypeface(typeface);
            packetGroup.addView(packet);
        }
        packetGroup.check(packetGroup.getChildAt(0).getId());
    }

    // unit = width / 12 as on the first step; tablets get a narrower column and a lower button.
    private void adjustLayoutSizes() {
        boolean isTablet = UserSession.getInstance(getApplicationContext()).isTablet();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Example: a 1080 px wide phone gives unit 90, side margins 90, a top margin of 45 and a
        // button 171 px high. A 1536 px tablet gives unit 128, side margins 256 and a button
        // (int)(128 × 1.392) = 178 px high.
        double unit = size.x / 12.0;
        int side = (int) (isTablet ? unit * 2 : unit);
        LayoutUtils.setMargins(packetGroup, side, (int) (unit / 2), side, 0);
        LayoutUtils.setMargins(buyButton, side, (int) (unit / 2), side, (int) (unit / 2));
        buyButton.getLayoutParams().height = (int) (unit * (isTablet ? 1.392 : 1.9));
    }

    private void buySelectedPacket() {
        if (mService == null) {
            DialogUtils.showAlert(this, new BillingResult(BILLING_UNAVAILABLE, getString(R.string.billing_unavailable)).getMessage());
            return;
        }
        // The checked button's tag holds the product id set in addPackets; addPackets checks the
        // first button, so there is a checked one to read.
        String sku = (String) packetGroup.findViewById(packetGroup.getCheckedRadioButtonId()).getTag();
        try {
            // Asks the service for a buy intent for this product as a subscription ("subs"), with
            // API version 3 and an empty developer payload. A non-zero RESPONSE_CODE becomes an
            // IabException, so it reaches the user through the same alert path.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "subs", "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                throw new IabException(response, getString(R.string.billing_error));
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (IabException e) {
            DialogUtils.showAlert(this, e.getMessage());
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
            DialogUtils.showAlert(this, getString(R.string.billing_error));
        }
    }

    private void openFirstStep() {
        startActivity(new Intent(this, BuyPremiumFirstStepActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != BUY_REQUEST_CODE) {
            return;
        }
        // data may be null, and then neither the purchase nor a response code can be read from it.
        // The purchase is read only when the result is RESULT_OK and purchase data is present.
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode == RESULT_OK && purchaseData != null) {
            // Read as UnityPlayerActivity reads owned purchases.
            try {
                JSONObject jo = new JSONObject(purchaseData);
                // purchaseState 0 is the only state in which the purchase is stored and the player
                // switched to premium. A missing key throws JSONException, which falls through to
                // the alert below.
                if (jo.getInt("purchaseState") == 0) {
                    JsonUtils.savePurchase(this, jo.getString("purchaseToken"), jo.getString("orderId"), jo.getString("productId"));
                    UnityPlayerActivity.isPremiumUnity = true;
                    startActivity(new Intent(this, UnityPlayerActivity.class));
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without data, or without RESPONSE_CODE in it, the code defaults to BILLING_ERROR; either
        // way the alert shows only the not-paid text.
        int response = data == null ? BILLING_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_ERROR);
        DialogUtils.showAlert(this, new BillingResult(response, getString(R.string.billing_not_paid)).getMessage());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerBackButtonSale:
                openFirstStep();
                break;
            case R.id.buyPacketButton:
                FirebaseAnalytics.getInstance(this).logEvent("PACKETSELECTIONPAGE_BUYBUTTON_CLICK", null);
                buySelectedPacket();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_premium_second_step);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FirebaseAnalytics.getInstance(this).logEvent("PACKETSELECTIONPAGE_VISITED", null);
        Answers.getInstance().logCustom(new CustomEvent("Visit Packet Selection Page"));

        // The bind is explicit because the intent is limited to the billing app's package. The
        // connection completes asynchronously, so mService is still null when onCreate returns.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        backButton = (Button) findViewById(R.id.headerBackButtonSale);
        backButton.setOnClickListener(this);
        headerTitle = (TextView) findViewById(R.id.saleHeaderTV);
        headerTitle.setTypeface(bold);
        packetGroup = (RadioGroup) findViewById(R.id.packetGroup);
        addPackets(regular);
        buyButton = (Button) findViewById(R.id.buyPacketButton);
        buyButton.setTypeface(bold);
        buyButton.setOnClickListener(this);

        adjustLayoutSizes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate, using the same connection object.
        unbindService(mServiceConn);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the first step and finishes this screen, and the key is then still passed on
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openFirstStep();
        }
        return super.onKeyDown(keyCode, event);
    }
}
