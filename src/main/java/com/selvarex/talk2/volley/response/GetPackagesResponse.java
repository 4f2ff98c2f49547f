/*
 * Gson target for a package list in which each entry is a TalkPackage.
 */
package com.selvarex.talk2.volley.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.TalkPackage;

import java.util.ArrayList;
import java.util.List;

public class GetPackagesResponse {
    @SerializedName("success")
    private String success;
    @SerializedName("packages")
    public List<TalkPackage> packages = new ArrayList<>();

    @Override
    public String toString() {
        String tmpPackages = "";

        // Package strings are joined with no separator, so an empty list prints as the success
        // value followed by " : ".
        for (TalkPackage tmpPackage : packages) {
            tmpPackages += tmpPackage.toString();
        }

        return success + " : " + tmpPackages;
    }
}
