/*
 * Gson target for a search reply: a match count, a private success string read only by toString,
 * and the Match list.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.Match;

import java.util.ArrayList;

public final class SearchResponse {

  @SerializedName("total_matches") public int totalMatches;
  @SerializedName("success") private String success;
  @SerializedName("matches") public ArrayList<Match> matches = new ArrayList<>();

  @Override public final String toString() {
    StringBuilder matchList = new StringBuilder();
    // matches starts empty, but an explicit null in the JSON replaces it, so it is checked here.
    if (matches != null) {
      for (final Match match : matches) {
        matchList.append(match.toString());
      }
    }

    return success + " : " + totalMatches + " : " + matchList;
  }
}
