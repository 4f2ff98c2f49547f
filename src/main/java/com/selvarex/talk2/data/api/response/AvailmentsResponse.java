/*
 * Gson target for an availments reply: a success string plus the list of CreditDetailAvailment
 * entries.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.CreditDetailAvailment;

import java.util.List;

public final class AvailmentsResponse {

  @SerializedName("success") public String success;
  @SerializedName("availments") public List<CreditDetailAvailment> availments;
}
