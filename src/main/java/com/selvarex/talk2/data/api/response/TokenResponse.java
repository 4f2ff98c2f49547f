/*
 * Gson target for a token reply; the private success field is read only by toString, which prints
 * "success : token".
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class TokenResponse {

  @SerializedName("token") public String token;
  @SerializedName("success") private String success;

  @Override public final String toString() {

    return success + " : " + token;
  }
}
