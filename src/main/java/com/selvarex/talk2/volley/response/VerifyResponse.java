/*
 * Gson target for the reply to VerifyRequest; exists is a primitive, so a missing key reads as
 * false.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class VerifyResponse {
    @SerializedName("success")
    public String success;
    @SerializedName("exists")
    public boolean exists;

    @Override
    public String toString() {
        return success + " : " + (exists ? "Exists" : "Does not exists");
    }
}
