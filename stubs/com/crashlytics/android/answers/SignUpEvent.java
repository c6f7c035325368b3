// Stand-in for Crashlytics Answers' SignUpEvent: the sign-up method and whether it succeeded.
package com.crashlytics.android.answers;

public class SignUpEvent {

    private String method;
    private boolean success;

    public SignUpEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "sign-up: method=" + method + " success=" + success;
    }
}
