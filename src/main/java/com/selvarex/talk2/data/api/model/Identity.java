/*
 * Gson model of an identity string and its category. Only identity is public; category appears
 * only in toString.
 */
package com.selvarex.talk2.data.api.model;

import com.google.gson.annotations.SerializedName;

public final class Identity {

    @SerializedName("category")
    private String category;

    @SerializedName("identity")
    public String identity;

    @Override
    public final String toString() {
        return "Identity{"
                + "identity='" + identity + "'"
                + ", category='" + category + "'"
                + "}";
    }
}
