/*
 * Fetches update metadata from updates.json, filtered by operating system and package name passed
 * as query parameters.
 */
package com.selvarex.talk2.data.api.apiinterface;

import com.selvarex.talk2.data.api.response.UpdateInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UpdaterApiInterface {

    @GET("updates.json")
    Call<UpdateInfo> getUpdates(@Query("os") String os, @Query("package_name") String packageName);
}
