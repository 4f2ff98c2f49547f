package com.selvarex.talk2.inappbilling.utility;

/**
 * Exception thrown when something goes wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 */
public final class IabException extends Exception {

    /**
     * Holds the billing result behind this exception. It is set once, in the constructor.
     */
    com.selvarex.talk2.inappbilling.utility.IabResult mResult;

    /**
     * Instantiates this exception to represent a Billing-related error (result).
     * @param r The billing response code
     * @param msg The error message
     */
    public IabException(int r, String msg) {
        this(new com.selvarex.talk2.inappbilling.utility.IabResult(r, msg));
    }

    private IabException(com.selvarex.talk2.inappbilling.utility.IabResult r) {
        // No cause is given, so getCause() returns null.
        this(r, null);
    }

    /**
     * Instantiates this exception as a join between an Exception and Billing-related error (result).
     * @param r The billing response code
     * @param msg The error message
     * @param cause The original, source exception (if applicable)
     */
    public IabException(int r, String msg, Exception cause) {
        this(new com.selvarex.talk2.inappbilling.utility.IabResult(r, msg), cause);
    }

    private IabException(com.selvarex.talk2.inappbilling.utility.IabResult r, Exception cause) {
        // The exception message is the result's message, so getMessage() matches the IabResult
        // text.
        super(r.message, cause);
        mResult = r;
    }
}
