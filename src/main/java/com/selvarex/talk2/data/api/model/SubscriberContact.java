/*
 * Gson model of a contact made of a number and a display name. Both values are set once through
 * the constructor and have no accessors in this class.
 */
package com.selvarex.talk2.data.api.model;

import com.google.gson.annotations.SerializedName;

public final class SubscriberContact {

    @SerializedName("msisdn")
    private String msisdn;

    @SerializedName("display_name")
    private String displayName;

    public SubscriberContact(String msisdn, String displayName) {
        this.msisdn = msisdn;
        this.displayName = displayName;
    }
}
