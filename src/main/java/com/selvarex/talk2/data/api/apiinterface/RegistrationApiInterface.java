/*
 * Retrofit declarations for registration and sign-in calls, on paths relative to the client's base
 * URL. Each method returns a Call that does nothing until it is executed or enqueued.
 */
package com.selvarex.talk2.data.api.apiinterface;

import com.selvarex.talk2.data.api.request.AccessTokenRequest;
import com.selvarex.talk2.data.api.request.RegisterUserRequest;
import com.selvarex.talk2.data.api.request.TokenRequest;
import com.selvarex.talk2.data.api.request.UpdateUserRequest;
import com.selvarex.talk2.data.api.request.VerifyMobileRequest;
import com.selvarex.talk2.data.api.response.AuthCredentials;
import com.selvarex.talk2.data.api.response.ExistsResponse;
import com.selvarex.talk2.data.api.response.MethodResponse;
import com.selvarex.talk2.data.api.response.PasswordRecoveryResponse;
import com.selvarex.talk2.data.api.response.PasswordResetResponse;
import com.selvarex.talk2.data.api.response.PasswordSessionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RegistrationApiInterface {

    @GET("auth/method")
    Call<MethodResponse> getAuthMethod();

    /**
     * Shares its path with authenticateAccessToken; the two differ by body, by the method query
     * parameter and by the type the response is parsed into.
     */
    @POST("v1/users/authenticate")
    Call<PasswordResetResponse> authenticateJwt(@Body TokenRequest body);

    @POST("v1/users/register")
    Call<PasswordSessionResponse> registerUserWithVerificationCode(@Body RegisterUserRequest body);

    @POST("v1/users/update")
    Call<PasswordRecoveryResponse> updateUserWithVerificationCode(@Body UpdateUserRequest body);

    @POST("v1/users/verify")
    Call<ExistsResponse> verifyMobileNumber(@Body VerifyMobileRequest body);

    /**
     * The method value goes in the query string, while the body carries the access token and
     * device identifiers.
     */
    @POST("v1/users/authenticate")
    Call<AuthCredentials> authenticateAccessToken(@Query("method") String method, @Body AccessTokenRequest body);
}
