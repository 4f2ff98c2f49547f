/*
 * Gson target for one package with a price, voice and SMS buckets, an expiry and a reference URL.
 */
package com.selvarex.talk2.volley.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TalkPackage {
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("description")
    public String description;
    @SerializedName("price")
    public double price;
    @SerializedName("voice_bucket")
    public int voiceBucket;
    @SerializedName("sms_bucket")
    public int smsBucket;
    /**
     * The package_expiry key is read as a long, and an absent key gives 0.
     */
    @SerializedName("package_expiry")
    public long packageExpiry;
    @SerializedName("ref_url")
    public String refUrl;

    @Override
    public String toString() {
        // Only the three string fields are printed. Each is replaced by a NULL marker when it is
        // null or empty, so a reply without ref_url prints the marker for that part.
        return (TextUtils.isEmpty(packageName) ? "packageNameNULL" : "packageName: " + packageName) + " : "
                + (TextUtils.isEmpty(description) ? "descriptionNULL" : "description: " + description) + " : "
                + (TextUtils.isEmpty(refUrl) ? "paypalRefUrlNULL" : "paypalRefUrl: " + refUrl);
    }
}
