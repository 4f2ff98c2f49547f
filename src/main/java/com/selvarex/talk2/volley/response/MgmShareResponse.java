/*
 * Gson target for the mgm share reply, holding its success string and mgmCode, which toString
 * joins with a colon.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;

public class MgmShareResponse {
    @SerializedName("success")
    private String success;

    @SerializedName("mgmCode")
    public String mgmCode;

    @Override
    public String toString() {
        return success + " : " + mgmCode;
    }
}
