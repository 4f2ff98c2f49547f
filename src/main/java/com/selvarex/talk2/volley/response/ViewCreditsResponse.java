/*
 * Gson target that nests a Credits object and an Availments object. toString relies on their own
 * toString methods and prints null for an absent block.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class ViewCreditsResponse {
    @SerializedName("success")
    private String success;
    @SerializedName("credits")
    private Credits credits;
    @SerializedName("availments")
    public Availments availments;

    @Override
    public String toString() {
        return "ViewCreditsResponse{" +
                "success='" + success + '\'' +
                ", credits=" + credits +
                ", availments=" + availments +
                '}';
    }
}
