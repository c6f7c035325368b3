/*
 * Helpers for the mobile web service and for request values. They build JSON bodies, URL-encode
 * text, find a country code, and apply the session's language to resources. registerPushToken and
 * savePurchase each fill a params object and pass it to postAndLog. postAndLog appends the
 * operation name to SERVICE_URL, posts the JSON text through ApiClient and only logs the reply or
 * the failure, so callers get nothing back. savePurchase and refreshLocale read UserSession
 * through the given context.
 */
package com.bridavia.mentalup.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bridavia.mentalup.network.ApiCallback;
import com.bridavia.mentalup.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class JsonUtils {

    private static final String TAG = "JsonUtils";
    /**
     * Operation names are appended directly, so this must end with a slash; postAndLog for
     * "savePurchase" posts to this base plus "savePurchase".
     */
    private static final String SERVICE_URL = "https://www.appsite.example/MobileWebService/MobileService.svc/";

    // The JSON text ApiClient posts.
    public static String toRequestEntity(JSONObject json) {
        return json.toString();
    }

    // URL-encoded UTF-8, as the web service reads the name; null gives "".
    public static String encodeString(String value) {
        // A null value becomes an empty string rather than the text "null".
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder turns a space into "+" and non-ASCII characters into percent-encoded
            // UTF-8 bytes, so "Ada Lö" becomes "Ada+L%C3%B6".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    // Upper-case country of the SIM, else of the default locale.
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        // A missing or blank SIM country falls back to the default locale's country; a SIM value "
        // tr " gives "TR".
        if (iso != null && !iso.trim().isEmpty()) {
            // Locale.ROOT keeps the case mapping independent of the device language, for example
            // the Turkish dotted and dotless i.
            return iso.trim().toUpperCase(Locale.ROOT);
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    // Puts the session's language into the resources' configuration.
    public static void refreshLocale(Context context) {
        Resources resources = context.getResources();
        // The current configuration is copied, so only the locale changes and the other settings
        // are kept.
        Configuration config = new Configuration(resources.getConfiguration());
        // The saved language code, such as "tr", becomes a Locale with no country.
        config.setLocale(new Locale(UserSession.getInstance(context).getLanguage()));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void registerPushToken(Context context, String token, String userId) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userId);
            params.put("token", token);
        } catch (JSONException e) {
            Log.e(TAG, "registerPushToken", e);
            return;
        }
        postAndLog(context, "registerPushToken", params);
    }

    public static void savePurchase(Context context, String token, String orderId, String productId) {
        JSONObject params = new JSONObject();
        try {
            // Unlike registerPushToken, which takes the user id as an argument, this reads the id
            // from the saved session; it is "" if none is stored.
            params.put("userid", UserSession.getInstance(context).getUserId());
            params.put("token", token);
            params.put("orderId", orderId);
            params.put("productId", productId);
        } catch (JSONException e) {
            Log.e(TAG, "savePurchase", e);
            return;
        }
        postAndLog(context, "savePurchase", params);
    }

    private static void postAndLog(Context context, final String operation, JSONObject params) {
        // The callback only logs, so a failed post is neither retried nor shown to the user.
        ApiClient.post(context, SERVICE_URL + operation, toRequestEntity(params), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d(TAG, operation + ": " + response);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.w(TAG, operation + " failed", error);
            }
        });
    }
}
