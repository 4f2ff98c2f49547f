/*
 * Gson target for the reply to WalletRegisterRequest, holding success, token and password strings,
 * all of them public.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class WalletRegisterResponse {
    @SerializedName("success")
    public String success;
    @SerializedName("token")
    public String token;
    @SerializedName("password")
    public String password;

    @Override
    public String toString() {
        return success + " : " + token + " : " + password;
    }
}
