/*
 * Gson target that holds an int status and a message; toString prefixes both with a fixed label.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class VcmErrorResponse {
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;

    @Override
    public String toString() {
        return "VCM Error Response: " + status + " : " + message;
    }
}
