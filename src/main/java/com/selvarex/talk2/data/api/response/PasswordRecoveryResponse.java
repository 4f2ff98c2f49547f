/*
 * Gson target for a password recovery reply; toString prints success, token and password joined by
 * " : ".
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class PasswordRecoveryResponse {

  @SerializedName("success") public String success;
  @SerializedName("token") public String token;
  @SerializedName("password") public String password;

  @Override public final String toString() {

    return success + " : " + token + " : " + password;
  }
}
