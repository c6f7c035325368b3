package com.bridavia.mentalup.network;

import org.json.JSONObject;

/**
 * Answer of one ApiClient.post, called on the main thread: onSuccess or onFailure, then onFinish.
 */
public abstract class ApiCallback {

    public abstract void onSuccess(JSONObject response);

    public abstract void onFailure(Throwable error);

    public void onFinish() {
    }
}
