/*
 * Wraps a BillingResult in a checked exception. Every constructor ends in the (BillingResult,
 * Exception) one, which takes the exception message from the result and keeps the result.
 */
package com.bridavia.mentalup.iab;

/**
 * Encapsulates an IAB error, to be thrown as an exception.
 */
public class IabException extends Exception {
    BillingResult result;
    
    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }
    public IabException(BillingResult r) {
        // The cause is null, so getCause() returns null.
        this(r, null);
    }
    public IabException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }
}
