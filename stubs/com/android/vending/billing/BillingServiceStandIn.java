// Stand-in for the Play Store's billing service binder: answers unpaid unless a test calls setPaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private final Context context;
    private final ArrayList<String> ownedPurchases = new ArrayList<>();
    private String orderId;
    private String purchaseToken;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** Test hook: from now on a buy succeeds with this order id and purchase token. */
    public void setPaid(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", RESULT_OK);
        // Returns every owned purchase whatever the type or continuation token, with no signature
        // list, unlike Play billing.
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedPurchases));
        return owned;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // Answers code 3 until setPaid is called, where Play would offer a buy screen.
        if (orderId == null) {
            answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return answer;
        }
        String purchaseData;
        try {
            purchaseData = new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", sku)
                    .put("purchaseToken", purchaseToken)
                    .put("purchaseState", 0)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Owned as soon as the buy intent is made, before anything is bought, unlike Play billing.
        ownedPurchases.add(purchaseData);
        Intent purchase = new Intent(ACTION_PURCHASE)
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }
}
