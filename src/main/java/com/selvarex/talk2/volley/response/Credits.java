/*
 * Gson target for a balance, its currency and an expiry string.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class Credits {
    /**
     * The balance is an int, so a fractional JSON value fails to parse.
     */
    @SerializedName("balance")
    private int balance;
    @SerializedName("currency")
    private String currency;
    @SerializedName("expiry")
    private String expiry;

    @Override
    public String toString() {
        return "Credits{" +
                "balance=" + balance +
                ", currency='" + currency + '\'' +
                ", expiry='" + expiry + '\'' +
                '}';
    }
}
