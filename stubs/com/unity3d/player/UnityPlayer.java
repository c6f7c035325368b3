// Stand-in for the Unity engine's UnityPlayer: a solid placeholder view with "Unity" on it; messages to the engine are logged.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class UnityPlayer extends View {

    public static final String TAG = "Unity";
    private static final String LIFECYCLE_TAG = "UnityPlayer";

    private final Bundle settings = new Bundle();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(34, 44, 54));
        setFocusable(true);
        setFocusableInTouchMode(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only logs the message; no engine receives it, unlike Unity, where it calls the named method
     * on the named GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + "(" + message + ")");
    }

    public View getView() {
        return this;
    }

    public Bundle getSettings() {
        return settings;
    }

    public boolean injectEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    public boolean injectEvent(MotionEvent event) {
        return dispatchTouchEvent(event);
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(LIFECYCLE_TAG, "configurationChanged " + newConfig.orientation);
    }

    public void lowMemory() {
        Log.d(LIFECYCLE_TAG, "lowMemory");
    }

    /**
     * Like the other lifecycle methods here, this only logs; the real player pauses the engine.
     */
    public void pause() {
        Log.d(LIFECYCLE_TAG, "pause");
    }

    public void quit() {
        Log.d(LIFECYCLE_TAG, "quit");
    }

    public void resume() {
        Log.d(LIFECYCLE_TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(LIFECYCLE_TAG, "windowFocusChanged " + hasFocus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Unity", getWidth() / 2f, y, textPaint);
    }
}
