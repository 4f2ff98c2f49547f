/*
 * Gson model of a balance with its currency and expiry text. All fields are private and have no
 * accessors here, so their values appear only in toString.
 */
package com.selvarex.talk2.data.api.model;

import com.google.gson.annotations.SerializedName;

public final class Credits {

    @SerializedName("balance")
    private int balance;

    @SerializedName("currency")
    private String currency;

    @SerializedName("expiry")
    private String expiry;

    @Override
    public final String toString() {
        return "Credits{"
                + "balance=" + balance
                + ", currency='" + currency + "'"
                + ", expiry='" + expiry + "'"
                + "}";
    }
}
