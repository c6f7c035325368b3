/*
 * Sends one JSON POST request on a new background thread and reports the parsed JSON reply, or the
 * error, through an ApiCallback on the main thread. post checks connectivity first. The worker
 * thread then resolves the target URL, which a system property can redirect, writes the body and
 * reads the whole response through send, and hands the result to deliver. deliver posts to the
 * main looper in every case, so callbacks run on the main thread even when the failure happens
 * before any thread starts.
 */
package com.bridavia.mentalup.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridavia.mentalup.util.ConnectivityMonitor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the web service off the main thread and answers on the main thread.
 */
public class ApiClient {

    /** System property naming the server to use instead of the URL's own, e.g. "http://127.0.0.1:4567". */
    public static final String SERVER_PROPERTY = "mentalup.server";

    // The URL with its scheme and host replaced by the server the property names; the path is kept.
    public static String resolveUrl(String url) {
        // Example: server property "S/" and a URL with path "/svc/register" and query "x=1" give
        // "S/svc/register?x=1". Trailing slashes on the server are stripped so that the path's
        // leading slash is not doubled.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return server.trim().replaceAll("/+$", "") + rest;
    }

    public static void post(Context context, final String url, final String json, final ApiCallback callback) {
        // When offline, the failure still goes through deliver, so onFailure and onFinish run on
        // the main thread and no thread is started.
        if (!ConnectivityMonitor.isConnected(context)) {
            deliver(callback, null, new IOException("No network connection"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any error is caught here and delivered as a failure: a connection error, a
                    // non-2xx status, or a body that is not a JSON object.
                    deliver(callback, new JSONObject(send(resolveUrl(url), json)), null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                }
            }
        }, "ApiClient").start();
    }

    private static String send(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            // A status outside 200–299 becomes an IOException, so the body of an error reply is
            // never read or parsed.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4096-byte chunks until the end of the stream, and holds the whole body
                // in memory before decoding it as UTF-8.
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(final ApiCallback callback, final JSONObject response, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // onFinish runs in the finally block, so it follows onSuccess or onFailure
                    // even when either of them throws.
                    if (error == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(error);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
