/*
 * Gson model of a match, holding a username and a display name. displayName is private, so outside
 * this class it appears only in the toString output.
 */
package com.selvarex.talk2.data.api.model;

import com.google.gson.annotations.SerializedName;

public final class Match {

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("username")
    public String username;

    @Override
    public final String toString() {
        return "Match{"
                + "username='" + username + "'"
                + ", displayName='" + displayName + "'"
                + "}";
    }
}
