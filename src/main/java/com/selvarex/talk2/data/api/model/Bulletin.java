/*
 * Gson model that pairs an image URL with a redirect URL. It is Parcelable so it can pass between
 * Android components.
 */
package com.selvarex.talk2.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Bulletin implements Parcelable {

    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("redirect_url")
    public String redirectUrl;

    /**
     * Reads both strings in the order writeToParcel writes them. Both values are strings, so
     * swapping either side would silently exchange imageUrl and redirectUrl instead of failing.
     */
    protected Bulletin(Parcel in) {
        imageUrl = in.readString();
        redirectUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(redirectUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bulletin> CREATOR = new Creator<Bulletin>() {
        @Override
        public Bulletin createFromParcel(Parcel in) {
            return new Bulletin(in);
        }

        @Override
        public Bulletin[] newArray(int size) {
            return new Bulletin[size];
        }
    };
}
