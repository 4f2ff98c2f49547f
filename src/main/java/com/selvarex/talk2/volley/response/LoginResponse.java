/*
 * Gson target for a login reply with success, token and password strings; toString puts the
 * password after a newline.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("success")
    public String success;
    @SerializedName("token")
    public String token;
    @SerializedName("password")
    public String password;

    @Override
    public String toString() {
        return success + " : " + token + " \n password: " + password;
    }
}
