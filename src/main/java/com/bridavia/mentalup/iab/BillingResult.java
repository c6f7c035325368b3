package com.bridavia.mentalup.iab;

/**
 * A billing response code and its text; 0 is success.
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
