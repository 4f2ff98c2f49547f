/*
 * Gson target with a string status and message, both private and reachable only through toString.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class VcmRegisterResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    @Override
    public String toString() {
        return status + " : " + message;
    }
}
