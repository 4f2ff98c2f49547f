/*
 * Retrofit declarations for account, package, credit, bulletin, contact-match and public-key
 * calls. Every method sends the caller's session token in the x-yap-token header, and each returns
 * a Call that runs only when executed or enqueued.
 */
package com.selvarex.talk2.data.api.apiinterface;

import com.selvarex.talk2.data.api.request.AddressBookRequest;
import com.selvarex.talk2.data.api.request.PaymentRequest;
import com.selvarex.talk2.data.api.request.PublicKeyRequest;
import com.selvarex.talk2.data.api.request.VerificationCodeRequest;
import com.selvarex.talk2.data.api.response.AvailmentsResponse;
import com.selvarex.talk2.data.api.response.BulletinResponse;
import com.selvarex.talk2.data.api.response.PackageCategoriesResponse;
import com.selvarex.talk2.data.api.response.PackageResponse;
import com.selvarex.talk2.data.api.response.SearchResponse;
import com.selvarex.talk2.data.api.response.TokenResponse;
import com.selvarex.talk2.data.api.response.UserProfileResponse;
import com.selvarex.talk2.data.api.response.ViewCreditsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Talk2ApiInterface {

    @GET("v1/users/identities")
    Call<UserProfileResponse> getUserIdentities(@Header("x-yap-token") String token);

    @GET("v1/users/token")
    Call<TokenResponse> refreshXYapToken(@Header("x-yap-token") String token);

    /**
     * Returns Call<Object>, so the body is not parsed into a dedicated type and callers must
     * inspect its structure themselves; getPurchasablePackages uses the v3 path with the same
     * bucket_type filter and a typed response.
     */
    @GET("v2/packages")
    Call<Object> getAvailablePackages(@Header("x-yap-token") String token, @Query("bucket_type") String bucketType);

    @GET("v3/packages")
    Call<PackageCategoriesResponse> getPurchasablePackages(@Header("x-yap-token") String token, @Query("bucket_type") String bucketType);

    /**
     * The v1 and v2 credit status paths answer with different types: ViewCreditsResponse here and
     * AvailmentsResponse from getCreditDetails.
     */
    @GET("v1/credits/status")
    Call<ViewCreditsResponse> getCreditsStatus(@Header("x-yap-token") String token);

    @POST("v1/credits/topup")
    Call<PackageResponse> availPackageViaPurchase(@Header("x-yap-token") String token, @Body PaymentRequest body);

    /**
     * The e-pin travels as a {"code": ...} JSON body, in place of the store purchase that
     * availPackageViaPurchase sends.
     */
    @POST("v1/epins/avail")
    Call<PackageResponse> availPackageViaEpin(@Header("x-yap-token") String token, @Body VerificationCodeRequest body);

    @GET("v2/credits/status")
    Call<AvailmentsResponse> getCreditDetails(@Header("x-yap-token") String token);

    @GET("v1/media/bulletin")
    Call<BulletinResponse> getBulletins(@Header("x-yap-token") String token, @Query("os") String os);

    /**
     * The whole contact list goes in one request body under the address_book key.
     */
    @POST("v1/buddy/match")
    Call<SearchResponse> retrieveBuddyMatchedUsers(@Header("x-yap-token") String token, @Body AddressBookRequest addressBook);

    @POST("v1/users/pubkey")
    Call<Object> submitPublicKey(@Header("x-yap-token") String token, @Body PublicKeyRequest body);
}
