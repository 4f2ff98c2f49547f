/*
 * Gson target for one match, mapping the display_name key to displayName.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class Match {
    @SerializedName("username")
    public String username;
    /**
     * This field is package-private, so outside this package it shows up only in toString.
     */
    @SerializedName("display_name")
    String displayName;

    @Override
    public String toString() {
        return "Match{" +
                "username='" + username + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
