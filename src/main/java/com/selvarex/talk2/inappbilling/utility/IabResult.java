package com.selvarex.talk2.inappbilling.utility;

/**
 * Outcome of an in-app billing operation: a response code (0 = success) and a message.
 */
public final class IabResult {

    public final int response;
    public final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
