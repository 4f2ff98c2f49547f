/*
 * Gson target for a credits view reply: private success and Credits fields plus a public
 * Availments. toString prints all three, e.g. ViewCreditsResponse{success='x', credits=...,
 * availments=...}.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.Availments;
import com.selvarex.talk2.data.api.model.Credits;

public final class ViewCreditsResponse {

  @SerializedName("success") private String success;
  @SerializedName("credits") private Credits credits;
  @SerializedName("availments") public Availments availments;

  @Override public final String toString() {
    return "ViewCreditsResponse{" +
        "success='" + success + '\'' +
        ", credits=" + credits +
        ", availments=" + availments +
        '}';
  }


}
