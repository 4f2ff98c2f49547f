/*
 * Gson target holding only the "method" string of a reply.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class MethodResponse {

  @SerializedName("method") public String method;

}
