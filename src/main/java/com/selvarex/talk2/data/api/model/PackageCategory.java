/*
 * Groups a named and described list of TalkPackage items parsed by Gson, and makes the group
 * Parcelable. writeToParcel writes the two strings and then the list. The constructor reads them
 * back in the same order, into the list that the field initializer created.
 */
package com.selvarex.talk2.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackageCategory implements Parcelable {

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("category_description")
    public String categoryDescription;

    @SerializedName("packages")
    public List<TalkPackage> packages = new ArrayList<>();

    protected PackageCategory(Parcel in) {
        categoryName = in.readString();
        categoryDescription = in.readString();
        // packages is already an empty ArrayList from its initializer, so readList appends into
        // it. The TalkPackage class loader lets the parcel rebuild each element.
        in.readList(packages, TalkPackage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeString(categoryDescription);
        dest.writeList(packages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageCategory> CREATOR = new Creator<PackageCategory>() {
        @Override
        public PackageCategory createFromParcel(Parcel in) {
            return new PackageCategory(in);
        }

        @Override
        public PackageCategory[] newArray(int size) {
            return new PackageCategory[size];
        }
    };

    /**
     * Builds one line per package, each wrapped in braces, using string concatenation. For
     * example, two packages give two lines before the closing brace. The loop variable reuses the
     * name packages, so the field is reached through this.packages.
     */
    @Override
    public String toString() {
        String p = "";
        for (TalkPackage packages : this.packages) {
            p += "{" + packages.toString() + "}\n";
        }
        return "PackageCategory{" +
                "categoryName='" + categoryName + '\'' +
                "categoryDescription='" + categoryDescription + '\'' +
                ", packages=" + p +
                '}';
    }
}
