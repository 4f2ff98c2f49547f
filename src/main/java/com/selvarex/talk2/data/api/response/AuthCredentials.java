/*
 * Gson target for a credentials reply; keys absent from the JSON leave their fields null.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class AuthCredentials {

  @SerializedName("username") public String username;
  @SerializedName("password") public String password;
  @SerializedName("token") public String token;
  @SerializedName("success") public String success;
}
