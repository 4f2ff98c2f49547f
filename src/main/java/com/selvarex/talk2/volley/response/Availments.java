/*
 * Gson target for an availments block that holds voice, SMS and miscellaneous bucket counts and an
 * expiry.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class Availments {
    @SerializedName("voice_bucket")
    public int voiceBucket;
    @SerializedName("sms_bucket")
    public int smsBucket;
    /**
     * The JSON key here is miscellaneous_bucket, while AvailedEPinPackage reads misc_bucket.
     */
    @SerializedName("miscellaneous_bucket")
    private int miscellaneousBucket;
    /**
     * The expiry arrives as a string and is kept unparsed.
     */
    @SerializedName("expiry")
    public String expiry;

    @Override
    public String toString() {
        return "Availments{" +
                "voiceBucket=" + voiceBucket +
                ", smsBucket=" + smsBucket +
                ", miscellaneousBucket=" + miscellaneousBucket +
                ", expiry='" + expiry + '\'' +
                '}';
    }
}
