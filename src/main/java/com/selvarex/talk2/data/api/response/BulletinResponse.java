/*
 * Gson target for a bulletin list reply: a success string and the Bulletin objects under
 * "results".
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.Bulletin;

import java.util.ArrayList;

public final class BulletinResponse {

  @SerializedName("success") public String success;
  @SerializedName("results") public ArrayList<Bulletin> results;

}
