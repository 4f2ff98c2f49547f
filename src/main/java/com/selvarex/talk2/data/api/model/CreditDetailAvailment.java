package com.selvarex.talk2.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parcel order is packageId, packageName, expiresAt, free, buckets. The constructor and writeToParcel must
 * change together.
 */
public class CreditDetailAvailment implements Parcelable {

    @SerializedName("package_id")
    private long packageId;
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("expires_at")
    public String expiresAt;
    /**
     * Gson fills this from the JSON key "free"; a missing key leaves 0.
     */
    @SerializedName("free")
    public int free;
    @SerializedName("buckets")
    public List<Bucket> buckets;

    protected CreditDetailAvailment(Parcel in) {
        packageId = in.readLong();
        packageName = in.readString();
        expiresAt = in.readString();
        free = in.readInt();
        buckets = in.readArrayList(Bucket.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly five values. Any field added here must also be read in the constructor at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(packageId);
        dest.writeString(packageName);
        dest.writeString(expiresAt);
        dest.writeInt(free);
        dest.writeList(buckets);
    }

    public static final Creator<CreditDetailAvailment> CREATOR = new Creator<CreditDetailAvailment>() {
        @Override
        public CreditDetailAvailment createFromParcel(Parcel in) {
            return new CreditDetailAvailment(in);
        }

        @Override
        public CreditDetailAvailment[] newArray(int size) {
            return new CreditDetailAvailment[size];
        }
    };
}
