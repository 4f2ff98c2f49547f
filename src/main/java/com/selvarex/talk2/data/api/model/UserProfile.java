/*
 * Holds the four profile strings that Gson fills from the JSON names in @SerializedName, and
 * prints them for logs.
 */
package com.selvarex.talk2.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "user_profile" object of the identities reply. Any field missing from the JSON stays null.
 */
public final class UserProfile {

    @SerializedName("fb_id")
    public String facebookId;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("image_url")
    public String imageUrl;

    public UserProfile(String facebookId, String firstName, String lastName, String imageUrl) {
        this.facebookId = facebookId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.imageUrl = imageUrl;
    }

    /**
     * Wraps each value in single quotes; a null field prints as 'null', so a missing value can be
     * told apart from an empty one.
     */
    @Override
    public final String toString() {
        return "UserProfile{"
                + "facebookId='" + facebookId + "'"
                + ", firstName='" + firstName + "'"
                + ", lastName='" + lastName + "'"
                + ", imageUrl='" + imageUrl + "'"
                + "}";
    }
}
