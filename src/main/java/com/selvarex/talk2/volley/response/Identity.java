/*
 * Gson target that pairs an identity string with its category.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class Identity {
    @SerializedName("identity")
    public String identity;
    /**
     * The category is package-private, so code outside this package sees it only through toString.
     */
    @SerializedName("category")
    String category;

    @Override
    public String toString() {
        return "Identity{" +
                "identity='" + identity + '\'' +
                ", category='" + category + '\'' +
                '}';
    }
}
