/*
 * Gson target for a match lookup: a success string, a total count and a list of Match entries.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.Match;

import java.util.ArrayList;

public class BuddyMatchResponse {
    @SerializedName("success")
    private String success;
    @SerializedName("total_matches")
    public int totalMatches;
    @SerializedName("matches")
    public ArrayList<Match> matches = new ArrayList<>();

    @Override
    public String toString() {
        String matches = "";

        if (this.matches != null) {
            for (Match match : this.matches) {
                // Match strings are joined with no separator between them.
                matches += match.toString();
            }
        }

        return success + " : " + totalMatches + " : " + matches;
    }
}
