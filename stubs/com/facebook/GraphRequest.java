// Stand-in for the Facebook SDK's GraphRequest: executeAsync() answers at once, "/me" from the token, a DELETE as done.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls the callback at once on the calling thread and returns the response; the SDK's
     * executeAsync runs in the background and returns a GraphRequestAsyncTask.
     */
    public GraphResponse executeAsync() {
        GraphResponse response = answer();
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    private GraphResponse answer() {
        try {
            if (httpMethod == HttpMethod.DELETE) {
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            if (!"/me".equals(graphPath)) {
                return new GraphResponse(null, "unsupported request " + httpMethod + " " + graphPath);
            }
            if (accessToken == null) {
                return new GraphResponse(null, "no access token");
            }
            String fields = parameters == null ? null : parameters.getString("fields");
            List<String> wanted = Arrays.asList((fields == null ? "id" : fields).replace(" ", "").split(","));
            // Only id and a requested email come back, though the Graph API also returns other
            // requested fields.
            JSONObject me = new JSONObject().put("id", accessToken.getUserId());
            if (wanted.contains("email") && accessToken.getEmail() != null) {
                me.put("email", accessToken.getEmail());
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }
}
