/*
 * Registers and unregisters this device's push registration id with the server; both calls are
 * authorised by the x-yap-token header.
 */
package com.selvarex.talk2.data.api.apiinterface;

import com.selvarex.talk2.data.api.request.GcmRegisterRequest;
import com.selvarex.talk2.data.api.response.StatusMessageResponse;
import com.selvarex.talk2.data.api.response.StatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VCMApiInterface {

    @POST("v1/gcm/register")
    Call<StatusResponse> register(@Header("x-yap-token") String token, @Body GcmRegisterRequest body);

    /**
     * This DELETE carries no body; the device id and app name go in the query string as device_id
     * and appname.
     */
    @DELETE("v1/gcm/unregister")
    Call<StatusMessageResponse> unregister(@Header("x-yap-token") String token, @Query("device_id") String devideId, @Query("appname") String appName);
}
