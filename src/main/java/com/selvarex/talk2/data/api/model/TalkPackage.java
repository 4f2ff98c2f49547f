/*
 * Gson model of a purchasable package with its price, expiry and buckets, made Parcelable so it
 * can move between components. The parcel order is name, description, price, expiry, refUrl,
 * packageLabel, then buckets. This differs from the order in which the fields are declared, so the
 * constructor and writeToParcel must always change together.
 */
package com.selvarex.talk2.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TalkPackage implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("package_label")
    public String packageLabel;
    @SerializedName("ref_url")
    public String refUrl;
    @SerializedName("price")
    public double price;
    @SerializedName("expiry")
    private long expiry;
    @SerializedName("buckets")
    public List<Bucket> buckets;

    /**
     * Values are read by position. Reading refUrl before price, for example, would misread the
     * bytes of the double and shift every later field.
     */
    protected TalkPackage(Parcel in) {
        name = in.readString();
        description = in.readString();
        price = in.readDouble();
        expiry = in.readLong();
        refUrl = in.readString();
        packageLabel = in.readString();
        // buckets is never null after unparceling, because the list is created before readList
        // fills it with Bucket elements built through Bucket's class loader.
        buckets = new ArrayList<>();
        in.readList(buckets, Bucket.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(price);
        dest.writeLong(expiry);
        dest.writeString(refUrl);
        dest.writeString(packageLabel);
        dest.writeList(buckets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TalkPackage> CREATOR = new Creator<TalkPackage>() {
        @Override
        public TalkPackage createFromParcel(Parcel in) {
            return new TalkPackage(in);
        }

        @Override
        public TalkPackage[] newArray(int size) {
            return new TalkPackage[size];
        }
    };

    /**
     * Each text field appears with its label, or as a placeholder ending in NULL when
     * TextUtils.isEmpty is true. For example, a null packageLabel with name Basic starts the
     * output as packageLabelNULL : packageName: Basic. Price, expiry and buckets are left out.
     */
    @Override
    public String toString() {
        return (TextUtils.isEmpty(packageLabel) ? "packageLabelNULL" : "packageLabel: " + packageLabel) + " : " +
                (TextUtils.isEmpty(name) ? "packageNameNULL" : "packageName: " + name) + " : " +
                (TextUtils.isEmpty(description) ? "descriptionNULL" : "description: " + description) + " : " +
                (TextUtils.isEmpty(refUrl) ? "paypalRefUrlNULL" : "paypalRefUrl: " + refUrl);
    }
}
