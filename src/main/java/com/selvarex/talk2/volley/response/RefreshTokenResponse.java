/*
 * Gson target for a token refresh reply. Only token is public; success and virtual_number are read
 * only by toString.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenResponse {
    @SerializedName("success")
    private String success;
    @SerializedName("token")
    public String token;
    @SerializedName("virtual_number")
    private String virtualNumber;

    @Override
    public String toString() {
        return success + " : " + token + " : " + virtualNumber;
    }
}
