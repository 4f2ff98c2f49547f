/*
 * Gson target for a reply that carries one success string; toString returns that string, or null
 * when the key is missing.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class AvailPackageResponse {
    private static final String logTag = AvailPackageResponse.class.getSimpleName();

    @SerializedName("success")
    private String success;

    @Override
    public String toString() {
        return success;
    }
}
