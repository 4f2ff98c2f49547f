/*
 * Gson target for a top-up reply, holding a success string and the object under the package key.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.TalkPackage;

public class TopUpResponse {
    private static final String logTag = TopUpResponse.class.getSimpleName();

    @SerializedName("success")
    private String success;

    @SerializedName("package")
    public TalkPackage talkPackage;

    @Override
    public String toString() {
        // String.valueOf prints null when the reply carried no package.
        return success + " package : " + String.valueOf(talkPackage);
    }
}
