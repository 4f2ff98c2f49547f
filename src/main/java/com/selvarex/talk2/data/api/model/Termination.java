/*
 * Gson model of a termination entry with country, network and name. It is Parcelable so that
 * Bucket can carry a list of them through a Parcel.
 */
package com.selvarex.talk2.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Termination implements Parcelable {

    @SerializedName("country")
    private String country;
    @SerializedName("network")
    private String network;
    @SerializedName("name")
    public String name;

    /**
     * Reads the three strings in the order writeToParcel writes them. Because all three are
     * strings, a mismatched order would silently swap country, network and name rather than throw
     * an error.
     */
    protected Termination(Parcel in) {
        country = in.readString();
        network = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(network);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Termination> CREATOR = new Creator<Termination>() {
        @Override
        public Termination createFromParcel(Parcel in) {
            return new Termination(in);
        }

        @Override
        public Termination[] newArray(int size) {
            return new Termination[size];
        }
    };
}
