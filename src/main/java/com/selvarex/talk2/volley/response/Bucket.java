/*
 * Holds SMS and voice counts and a package expiry, mapped by Gson from sms, voice and
 * package_expiry.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class Bucket {

    @SerializedName("sms")
    public int sms;

    @SerializedName("voice")
    public int voice;

    @SerializedName("package_expiry")
    public long packageExpiry;

    @Override
    public String toString() {
        return "SMS: " + sms + ", Voice: " + voice + ", Expiry: " + packageExpiry;
    }
}
