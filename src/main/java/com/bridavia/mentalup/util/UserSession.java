/*
 * Keeps the user's username, password, language, id and two flags in one private preferences file,
 * through a single shared instance. getInstance normalises the context to the application context
 * and builds a new instance only when that context differs from the stored one. Getters return ""
 * or the device language when nothing is saved. Each setter writes one key with apply.
 */
package com.bridavia.mentalup.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The signed-in user's data, kept in the SharedPreferences "UserSession".
 */
public class UserSession {

    private static final String PREFS_NAME = "UserSession";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_REMEMBER_ME = "rememberMe";

    /**
     * This is replaced rather than reused when getInstance gets a different application context,
     * as happens when a new Application object is created.
     */
    private static UserSession instance;

    private final Context context;
    private final SharedPreferences prefs;

    private UserSession(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance(Context context) {
        // The given context is used as it is when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new UserSession(app);
        }
        return instance;
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, "");
    }

    public void setUsername(String username) {
        // apply updates the in-memory preferences at once and writes to disk later, so a get right
        // after a set already sees the new value.
        prefs.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).apply();
    }

    // The device's language until one is saved.
    public String getLanguage() {
        // The default is read on each call, so the current device language is returned until a
        // language is saved.
        return prefs.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public void setLanguage(String language) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public void setRememberMe(boolean rememberMe) {
        prefs.edit().putBoolean(KEY_REMEMBER_ME, rememberMe).apply();
    }

    // Smallest screen width of 600 dp or more.
    public boolean isTablet() {
        // A smallest width of 320 dp counts as a phone and 600 dp as a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
