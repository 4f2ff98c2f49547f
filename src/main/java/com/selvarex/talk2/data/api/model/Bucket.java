/*
 * Gson model of a credit bucket and its termination list, made Parcelable so it can be carried in
 * Parcels. The parcel constructor must read the fields in the exact order writeToParcel writes
 * them: the long id, the type, the credits, then the list.
 */
package com.selvarex.talk2.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Bucket implements Parcelable {

    @SerializedName("bucket_id")
    private long bucketId;
    @SerializedName("bucket_type")
    public String bucketType;
    @SerializedName("credits")
    public int credits;
    @SerializedName("terminations")
    public List<Termination> terminations;

    protected Bucket(Parcel in) {
        bucketId = in.readLong();
        bucketType = in.readString();
        credits = in.readInt();
        // terminations is never null after unparceling, because the list is created here before
        // readList fills it.
        terminations = new ArrayList<>();
        // The list elements are written by writeList as Parcelable values, so Termination's class
        // loader is needed to rebuild them.
        in.readList(terminations, Termination.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bucketId);
        dest.writeString(bucketType);
        dest.writeInt(credits);
        dest.writeList(terminations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bucket> CREATOR = new Creator<Bucket>() {
        @Override
        public Bucket createFromParcel(Parcel in) {
            return new Bucket(in);
        }

        @Override
        public Bucket[] newArray(int size) {
            return new Bucket[size];
        }
    };
}
