/*
 * Gson target for an existence check; toString prints e.g. "true : Exists", and a missing "exists"
 * key reads as false.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class ExistsResponse {

  @SerializedName("success") public String success;
  @SerializedName("exists") public boolean exists;

  @Override public final String toString() {

    return success + " : " + (exists ? "Exists" : "Does not exist");
  }
}
