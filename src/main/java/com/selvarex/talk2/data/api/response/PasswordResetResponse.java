/*
 * Gson target for a password reset reply; toString returns only the success string and leaves out
 * token and password.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class PasswordResetResponse {

  @SerializedName("success") public String success;
  @SerializedName("password") public String password;
  @SerializedName("token") public String token;

  @Override public final String toString() {

    return success;
  }
}
