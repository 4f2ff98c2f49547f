/*
 * Gson model of bucket counts for voice, SMS and miscellaneous use, plus an expiry kept as
 * unparsed text. toString renders all four fields.
 */
package com.selvarex.talk2.data.api.model;

import com.google.gson.annotations.SerializedName;

public final class Availments {

    @SerializedName("voice_bucket")
    public int voiceBucket;

    @SerializedName("sms_bucket")
    public int smsBucket;

    /**
     * Private with no accessor, so its value is visible only through toString.
     */
    @SerializedName("miscellaneous_bucket")
    private int miscellaneousBucket;

    @SerializedName("expiry")
    public String expiry;

    @Override
    public final String toString() {
        return "Availments{"
                + "voiceBucket=" + voiceBucket
                + ", smsBucket=" + smsBucket
                + ", miscellaneousBucket=" + miscellaneousBucket
                + ", expiry='" + expiry + "'"
                + "}";
    }
}
