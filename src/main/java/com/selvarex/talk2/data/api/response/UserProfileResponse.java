/*
 * Gson target for a user profile reply with identities, a UserProfile, range strings and private
 * success and mgm fields. toString concatenates each identity's text, then the ranges with no
 * separator, so ranges ["a","b"] give "ab".
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.Identity;
import com.selvarex.talk2.data.api.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public final class UserProfileResponse {

  /**
   * The empty list stays when "identities" is absent from the JSON, so toString can loop over it.
   */
  @SerializedName("identities") public List<Identity> identities = new ArrayList<>();
  @SerializedName("user_profile") public UserProfile userProfile;
  @SerializedName("success") private String success;
  @SerializedName("ranges") public List<String> ranges = new ArrayList<>();
  @SerializedName("mgm") private String mgm;

  @Override public final String toString() {
    StringBuilder identityList = new StringBuilder();
    StringBuilder rangeList = new StringBuilder();

    for (final Identity identity : identities) {
      identityList.append(identity.toString());
    }

    for (final String rangeListItem : ranges) {
      rangeList.append(rangeListItem);
    }

    return success + " : " + identityList + ": " + rangeList + ": " + mgm;
  }

}
