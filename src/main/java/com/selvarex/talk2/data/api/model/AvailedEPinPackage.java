/*
 * Holds a purchased package as parsed by Gson and moves it between Android components as Intent
 * extras. toIntent writes five extras, and fromIntent reads them back under the same keys with
 * getters of matching types. Both methods must keep identical keys, because a key renamed on only
 * one side makes the reader fall back to its default.
 */
package com.selvarex.talk2.data.api.model;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;

public final class AvailedEPinPackage {

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("price")
    private double price;

    @SerializedName("voice_bucket")
    public int voiceBucket;

    @SerializedName("sms_bucket")
    public int smsBucket;

    @SerializedName("package_expiry")
    private long packageExpiry;

    @Override
    public final String toString() {
        return "AvailedEPinPackage{"
                + "packageName='" + packageName + "'"
                + ", price=" + price
                + ", voiceBucket=" + voiceBucket
                + ", smsBucket=" + smsBucket
                + ", packageExpiry=" + packageExpiry
                + "}";
    }

    /**
     * Returns a new Intent that holds only these five extras. price is stored as a double and
     * package_expiry as a long, so fromIntent must use getDoubleExtra and getLongExtra.
     */
    public static Intent toIntent(AvailedEPinPackage availedEPinPackage) {
        Intent extras = new Intent();
        extras.putExtra("package_name", availedEPinPackage.packageName);
        extras.putExtra("price", availedEPinPackage.price);
        extras.putExtra("voice_bucket", availedEPinPackage.voiceBucket);
        extras.putExtra("sms_bucket", availedEPinPackage.smsBucket);
        extras.putExtra("package_expiry", availedEPinPackage.packageExpiry);
        return extras;
    }

    /**
     * Absent extras leave packageName null and the numbers at 0. For example, an Intent with no
     * package_expiry yields packageExpiry 0.
     */
    public static AvailedEPinPackage fromIntent(Intent intent) {
        AvailedEPinPackage availedEPinPackage = new AvailedEPinPackage();
        availedEPinPackage.packageName = intent.getStringExtra("package_name");
        availedEPinPackage.price = intent.getDoubleExtra("price", 0);
        availedEPinPackage.voiceBucket = intent.getIntExtra("voice_bucket", 0);
        availedEPinPackage.smsBucket = intent.getIntExtra("sms_bucket", 0);
        availedEPinPackage.packageExpiry = intent.getLongExtra("package_expiry", 0);
        return availedEPinPackage;
    }
}
