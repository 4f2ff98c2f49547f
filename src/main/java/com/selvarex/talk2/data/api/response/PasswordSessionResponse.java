/*
 * Gson target for a password session reply; toString joins success, token and password with " : ".
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class PasswordSessionResponse {

  @SerializedName("success") public String success;
  @SerializedName("token") public String token;
  @SerializedName("password") public String password;

  @Override public final String toString() {

    return success + " : " + token + " : " + password;
  }
}
