/*
 * Gson target for an identities reply that holds a list of Identity entries, a list of range
 * strings and an mgm value.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.Identity;

import java.util.ArrayList;
import java.util.List;

public class GetIdentitiesResponse {
    @SerializedName("success")
    private String success;
    @SerializedName("identities")
    public List<Identity> identities = new ArrayList<>();
    @SerializedName("ranges")
    public List<String> ranges = new ArrayList<>();
    @SerializedName("mgm")
    public String mgm;

    @Override
    public String toString() {
        String identities = "", ranges = "";

        // Both lists must be non-null here. The empty defaults cover absent keys, but an explicit
        // JSON null would not be covered.
        for (Identity identity : this.identities) {
            identities += identity.toString();
        }

        for (String range : this.ranges) {
            // Ranges are joined with no separator, so ["a","b"] prints as ab.
            ranges += range;
        }

        return success + " : " + identities + ": " + ranges + ": " + mgm;
    }
}
