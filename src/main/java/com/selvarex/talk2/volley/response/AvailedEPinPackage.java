/*
 * Gson target for one availed EPin package, mapping snake_case JSON keys such as package_expiry
 * onto camelCase fields through SerializedName.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class AvailedEPinPackage {
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("description")
    private String description;
    /**
     * Price is a double, so fractional amounts parse directly; a missing key leaves 0.0.
     */
    @SerializedName("price")
    private double price;
    @SerializedName("voice_bucket")
    public int voiceBucket;
    @SerializedName("sms_bucket")
    public int smsBucket;
    @SerializedName("misc_bucket")
    private int miscBucket;
    /**
     * The expiry is a JSON number read as a long; a missing key leaves 0.
     */
    @SerializedName("package_expiry")
    private long packageExpiry;

    @Override
    public String toString() {
        // Lists all seven fields, and string fields print as null when their keys were absent.
        return "AvailedEPinPackage{" +
                "packageName='" + packageName + '\'' +
                ", description='" + description + '\'' +
                ", price=" + price +
                ", voiceBucket=" + voiceBucket +
                ", smsBucket=" + smsBucket +
                ", miscBucket=" + miscBucket +
                ", packageExpiry=" + packageExpiry +
                '}';
    }
}
