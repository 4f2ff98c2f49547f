/*
 * Wraps the app's backend calls. Each public request method reads the stored token from
 * preferences, enqueues a Retrofit call and, when the reply arrives, writes the results into
 * shared preferences and reports the outcome as a local broadcast. The result code is a positive
 * number per operation for success and its negative for failure, for example 7 and -7 for the
 * credits status. For most authenticated requests, an error body with code -302 makes the
 * requester refresh the token, store it and run the same method again, while -301 broadcasts -99
 * instead of the operation's own error code. The static nested classes are Retrofit callbacks for
 * login and registration replies that write through the requester they are given. Context,
 * preferences, sessionStore, broadcaster and billingService are plain public fields that must be
 * assigned before any request runs.
 */
package com.selvarex.talk2.data.api.session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.data.api.apiinterface.RegistrationApiInterface;
import com.selvarex.talk2.data.api.apiinterface.Talk2ApiInterface;
import com.selvarex.talk2.data.api.apiinterface.UpdaterApiInterface;
import com.selvarex.talk2.data.api.apiinterface.VCMApiInterface;
import com.selvarex.talk2.data.api.client.ApiClient;
import com.selvarex.talk2.data.api.response.AuthCredentials;
import com.selvarex.talk2.data.api.response.AvailmentsResponse;
import com.selvarex.talk2.data.api.response.BulletinResponse;
import com.selvarex.talk2.data.api.response.ErrorResponse;
import com.selvarex.talk2.data.api.response.ExistsResponse;
import com.selvarex.talk2.data.api.response.MethodResponse;
import com.selvarex.talk2.data.api.response.PackageCategoriesResponse;
import com.selvarex.talk2.data.api.response.PackageResponse;
import com.selvarex.talk2.data.api.response.PasswordRecoveryResponse;
import com.selvarex.talk2.data.api.response.PasswordResetResponse;
import com.selvarex.talk2.data.api.response.PasswordSessionResponse;
import com.selvarex.talk2.data.api.response.SearchResponse;
import com.selvarex.talk2.data.api.response.StatusMessageResponse;
import com.selvarex.talk2.data.api.response.StatusResponse;
import com.selvarex.talk2.data.api.response.TokenResponse;
import com.selvarex.talk2.data.api.response.UpdateInfo;
import com.selvarex.talk2.data.api.response.UserProfileResponse;
import com.selvarex.talk2.data.api.response.ViewCreditsResponse;
import com.selvarex.talk2.data.api.model.ApiError;
import com.selvarex.talk2.data.api.model.AvailedEPinPackage;
import com.selvarex.talk2.data.api.model.Availments;
import com.selvarex.talk2.data.api.model.CreditDetailAvailment;
import com.selvarex.talk2.data.api.model.Match;
import com.selvarex.talk2.data.api.model.SubscriberContact;
import com.selvarex.talk2.data.api.model.UserProfile;
import com.selvarex.talk2.data.api.request.AddressBookRequest;
import com.selvarex.talk2.data.api.request.PaymentRequest;
import com.selvarex.talk2.data.api.request.VerificationCodeRequest;
import com.selvarex.talk2.data.database.helper.DatabaseHelper;
import com.selvarex.talk2.inappbilling.purchase.BillingManager;
import com.selvarex.talk2.inappbilling.utility.InAppPurchase;
import com.selvarex.talk2.service.DbIntentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton. The implicit constructor only creates the four API clients and the
 * pending-call list, so every other dependency is set from outside through the public fields.
 */
public final class ApiRequester {

  /**
   * Created lazily by the first getInstance call and kept for the life of the process.
   */
  private static ApiRequester instance;

  /**
   * One shared error object used whenever no error body is available, such as a network failure or
   * an unsuccessful login reply. Changing its fields would change every later broadcast that uses
   * it.
   */
  public static final ApiError DEFAULT_ERROR = new ApiError();

  /**
   * Reaches listeners in two ways: success results go out through its localBroadcastManager with
   * the action set here, and errors go through its broadcastResult method.
   */
  public ResultBroadcaster broadcaster;
  public RegistrationApiInterface registrationApi = ApiClient.registrationApi();
  /**
   * Used only by unregisterVcm in this class.
   */
  public VCMApiInterface vcmApi = ApiClient.vcmApi();
  /**
   * Used only by processReceipt, which consumes a purchase after the server applies it; it must be
   * non-null before a receipt is processed.
   */
  public BillingManager billingService;
  /**
   * Needed for the package lookup in fetchUpdates, the device id in unregisterVcm, the database
   * helper in the registration callbacks and the contact-name refresh after buddy matching.
   */
  public Context context;
  /**
   * Source of the token read at the start of each authenticated request. The registration
   * callbacks also back up and restore values through it.
   */
  public AppPreferences preferences;
  /**
   * Its preferences receive the data parsed from replies and the token returned by a refresh.
   * Requests then read the token through the preferences field instead.
   */
  public ContextHolder sessionStore;

  private Talk2ApiInterface talk2Api = ApiClient.talk2Api();
  private UpdaterApiInterface updaterApi = ApiClient.updaterApi();
  /**
   * Holds tracked calls while they are in flight. A tracked call is added just before it is
   * enqueued and removed at the start of both onResponse and onFailure. The synchronized wrapper
   * serializes add and remove made from different threads.
   */
  public final List<Call> pendingCalls = Collections.synchronizedList(new ArrayList<Call>());

  /**
   * The null check and assignment are not guarded, so callers get one instance as long as the
   * first call completes before any other.
   */
  public static ApiRequester getInstance() {
    if (instance == null) {
      instance = new ApiRequester();
    }
    return instance;
  }

  /**
   * Requests the SMS and voice bucket balances. Success stores them and broadcasts 7; failure
   * broadcasts -7, or -99 for error code -301.
   */
  public void fetchCreditsStatus() {

    // Read fresh on every invocation, so the recursive retry after a refresh reads the stored
    // token again instead of reusing this value.
    String xyapToken = preferences.getXYapToken();

    Call<ViewCreditsResponse> call = talk2Api.getCreditsStatus(xyapToken);

    // Added before enqueue so the call is listed for its whole flight.
    pendingCalls.add(call);

    call.enqueue(new Callback<ViewCreditsResponse>() {
      @Override
      public void onResponse(Call<ViewCreditsResponse> call, Response<ViewCreditsResponse> response) {
        // Removed before branching, so the entry is gone whichever result path follows.
        pendingCalls.remove(call);
        if (response.isSuccessful()) {
          handleViewCreditsResponse(response.body());
        } else {
          ApiError apiError = parseError(response);
          // For code -302 the token is refreshed and, only if the refresh succeeds, the whole
          // request is issued again. If the retry also gets -302, the same path repeats.
          if (apiError.code == -302) {
            String xyapToken = preferences.getXYapToken();
            Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
            call1.enqueue(new Callback<TokenResponse>() {
              @Override
              public void onResponse(Call<TokenResponse> call1, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                  handleRefreshTokenResponse(response.body());
                  // Re-entering the public method builds a new call with the new token and tracks
                  // it in pendingCalls again.
                  fetchCreditsStatus();
                }
              }

              // A failed or unsuccessful refresh broadcasts nothing, so the original request
              // produces no result broadcast.
              @Override
              public void onFailure(Call<TokenResponse> call, Throwable throwable) {
              }
            });
          } else
          if (apiError.code == -301) {
            Intent intent = new Intent();
            // The -99 broadcast carries an empty intent, so listeners get no error code or message
            // for this case.
            broadcaster.broadcastResult(intent, -99);
          } else {
            // Any other server error code is passed on with the parsed code, message and user
            // message under -7.
            broadcastError(apiError, -7);
          }
        }
      }

      @Override
      public void onFailure(Call<ViewCreditsResponse> call, Throwable throwable) {
        pendingCalls.remove(call);
        // Transport failures have no error body, so the shared default error is sent.
        broadcastError(DEFAULT_ERROR, -7);
      }
    });
  }

  /**
   * Requires body.availments to be non-null.
   */
  private void handleViewCreditsResponse(ViewCreditsResponse body) {
    new StringBuilder("handle ViewCreditsResponse : ").append(body.toString());
    Availments buckets = body.availments;
    // Each value is written with its own synchronous commit. A crash between commits can leave the
    // buckets and their expiry from different replies.
    sessionStore.preferences.sharedPreferences.edit().putInt("sms_bucket", buckets.smsBucket).commit();
    sessionStore.preferences.sharedPreferences.edit()
        .putString("buckets_expiry", buckets.expiry).commit();
    sessionStore.preferences.sharedPreferences.edit().putInt("voice_bucket", buckets.voiceBucket).commit();
    // The success broadcast carries no extras; listeners read the stored buckets from preferences.
    broadcastSuccess(new Intent(), 7);
  }

  /**
   * Same request, refresh and retry pattern as fetchCreditsStatus, using codes 8 and -8. The
   * per-bucket credit details are cached as JSON and also broadcast.
   */
  public void fetchCreditDetails() {

    String xyapToken = preferences.getXYapToken();

    Call<AvailmentsResponse> call = talk2Api.getCreditDetails(xyapToken);

    pendingCalls.add(call);

    call.enqueue(new Callback<AvailmentsResponse>() {
      @Override
      public void onResponse(Call<AvailmentsResponse> call,
          Response<AvailmentsResponse> response) {
        pendingCalls.remove(call);
        if (response.isSuccessful()) {
          handleViewCreditsDetailsResponse(response.body());
        } else {
          ApiError apiError = parseError(response);
          if (apiError.code == -302) {
            String xyapToken = preferences.getXYapToken();
            Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
            call1.enqueue(new Callback<TokenResponse>() {
              @Override
              public void onResponse(Call<TokenResponse> call1, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                  handleRefreshTokenResponse(response.body());
                  // Retries with the refreshed token; a failed refresh again broadcasts nothing.
                  fetchCreditDetails();
                }
              }

              @Override
              public void onFailure(Call<TokenResponse> call, Throwable throwable) {
              }
            });
          } else
            if (apiError.code == -301) {
              Intent intent = new Intent();
              broadcaster.broadcastResult(intent, -99);
            } else {
            broadcastError(apiError, -8);
          }
        }
      }

      @Override
      public void onFailure(Call<AvailmentsResponse> call, Throwable throwable) {
        pendingCalls.remove(call);
        broadcastError(DEFAULT_ERROR, -8);
      }
    });
  }

  private void handleViewCreditsDetailsResponse(AvailmentsResponse body) {
    new StringBuilder("handle ViewCreditsDetailsResponse : ").append(body.toString());
    List<CreditDetailAvailment> availments = body.availments;
    // The TypeToken keeps the element type, so the stored JSON can be read back as a list of
    // CreditDetailAvailment and not as generic maps.
    String availmentsJson = new Gson().toJson(availments,
        new TypeToken<List<CreditDetailAvailment>>() {}.getType());
    sessionStore.preferences.sharedPreferences.edit()
        .putString("credit_details_list_json", availmentsJson).commit();
    // Saved in epoch milliseconds next to the JSON, so readers can judge how old the cached list
    // is.
    sessionStore.preferences.sharedPreferences.edit()
        .putLong("credit_details_last_update", System.currentTimeMillis()).commit();

    Intent intent = new Intent();
    // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type. The
    // field is declared as a List.
    ArrayList<CreditDetailAvailment> availmentList = new ArrayList<>(body.availments);
    intent.putExtra("success", body.success);
    intent.putParcelableArrayListExtra("availments", availmentList);
    broadcastSuccess(intent, 8);
  }

  /**
   * Fetches the user's virtual number, allowed number ranges and profile. Success stores them and
   * broadcasts 9; errors follow the -302 and -301 handling with -9 otherwise.
   */
  public void fetchUserIdentities() {

    String xyapToken = preferences.getXYapToken();

    Call<UserProfileResponse> call = talk2Api.getUserIdentities(xyapToken);

    pendingCalls.add(call);

    call.enqueue(new Callback<UserProfileResponse>() {
      @Override
      public void onResponse(Call<UserProfileResponse> call,
          Response<UserProfileResponse> response) {
        pendingCalls.remove(call);
        if (response.isSuccessful()) {
          handleGetUserIdentitiesResponse(response.body());
        } else {
          ApiError apiError = parseError(response);
          if (apiError.code == -302) {
            String xyapToken = preferences.getXYapToken();
            Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
            call1.enqueue(new Callback<TokenResponse>() {
              @Override
              public void onResponse(Call<TokenResponse> call1, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                  handleRefreshTokenResponse(response.body());
                  fetchUserIdentities();
                }
              }

              @Override
              public void onFailure(Call<TokenResponse> call, Throwable throwable) {
              }
            });
          } else
              if (apiError.code == -301) {
                Intent intent = new Intent();
                broadcaster.broadcastResult(intent, -99);
              } else {
            broadcastError(apiError, -9);
          }
        }
      }

      @Override
      public void onFailure(Call<UserProfileResponse> call, Throwable throwable) {
        pendingCalls.remove(call);
        broadcastError(DEFAULT_ERROR, -9);
      }
    });
  }

  private void handleGetUserIdentitiesResponse(UserProfileResponse userProfileResponse) {
    new StringBuilder("handle GetUserIdentities : ").append(userProfileResponse.toString());
    // Only the first identity is kept, or an empty string when the list is empty. The identities
    // and ranges lists must be non-null for this method to complete.
    String virtualNumber = userProfileResponse.identities.size() > 0
        ? userProfileResponse.identities.get(0).identity : "";
    // Converting to a HashSet drops duplicate ranges and fits putStringSet, so two identical
    // entries are stored once and their order is not kept.
    Set<String> numberRanges = new HashSet<>(userProfileResponse.ranges);
    sessionStore.preferences.setVirtualNumber(virtualNumber);
    sessionStore.preferences.sharedPreferences.edit().putStringSet("number_ranges", numberRanges).commit();

    UserProfile userProfile = userProfileResponse.userProfile;
    // Profile keys are written only when a profile is present, so a reply without one leaves the
    // values stored earlier in place.
    if (userProfile != null) {
      sessionStore.preferences.sharedPreferences.edit()
          .putString("user_profile_fb_id", userProfile.facebookId).commit();
      sessionStore.preferences.sharedPreferences.edit()
          .putString("user_profile_first_name", userProfile.firstName).commit();
      sessionStore.preferences.sharedPreferences.edit()
          .putString("user_profile_last_name", userProfile.lastName).commit();
      sessionStore.preferences.sharedPreferences.edit()
          .putString("user_profile_image_url", userProfile.imageUrl).commit();
    }
    broadcastSuccess(new Intent(), 9);
  }

  /**
   * Fetches the bulletins for this OS. Success broadcasts 15 with "success" and the parcelable
   * "results" that HomeActivity shows; failure broadcasts -15.
   */
  public void fetchBulletins() {

    // The platform string "android" selects the bulletins for this OS. Bulletin errors skip the
    // refresh and retry, so a -302 reply ends as -15 like any other error.
    Call<BulletinResponse> call = talk2Api.getBulletins(preferences.getXYapToken(), "android");

    pendingCalls.add(call);

    call.enqueue(new Callback<BulletinResponse>() {
      @Override
      public void onResponse(Call<BulletinResponse> call, Response<BulletinResponse> response) {
        pendingCalls.remove(call);
        if (response.isSuccessful()) {
          Intent intent = new Intent();
          intent.putExtra("success", response.body().success);
          // The results field must be an ArrayList of Parcelable items for this extra.
          intent.putParcelableArrayListExtra("results", response.body().results);
          broadcastSuccess(intent, 15);
        } else {
          broadcastError(parseError(response), -15);
        }
      }

      @Override
      public void onFailure(Call<BulletinResponse> call, Throwable throwable) {
        pendingCalls.remove(call);
        broadcastError(DEFAULT_ERROR, -15);
      }
    });
  }

  /**
   * The list is final so the anonymous callbacks can resend the same contacts after a token
   * refresh.
   */
  public void retrieveBuddyMatches(final List<SubscriberContact> subscriberContactList) {

    String xyapToken = preferences.getXYapToken();

    AddressBookRequest addressBookRequest = new AddressBookRequest(subscriberContactList);
    // The contacts are sent wrapped in an AddressBookRequest body. Success stores the matched
    // numbers and broadcasts 11; errors use -11.
    Call<SearchResponse> call = talk2Api.retrieveBuddyMatchedUsers(xyapToken, addressBookRequest);

    pendingCalls.add(call);

    call.enqueue(new Callback<SearchResponse>() {
      @Override
      public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        pendingCalls.remove(call);
        if (response.isSuccessful()) {

          // The total match count is logged to analytics before the reply is processed, and only
          // for successful replies.
          Analytics.logEventWithNumber("BUDDY-MATCH-COUNT-PER-USER ",
              "Total-Matches", response.body().totalMatches);

          handleRetrieveBuddyMatchesResponse(response.body());
        } else {
          ApiError apiError = parseError(response);
          if (apiError.code == -302) {
            String xyapToken = preferences.getXYapToken();
            Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
            call1.enqueue(new Callback<TokenResponse>() {
              @Override
              public void onResponse(Call<TokenResponse> call1, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                  handleRefreshTokenResponse(response.body());
                  // Retries with the same contact list captured above.
                  retrieveBuddyMatches(subscriberContactList);
                }
              }

              @Override
              public void onFailure(Call<TokenResponse> call, Throwable throwable) {
              }
            });
          } else
              if (apiError.code == -301) {
                Intent intent = new Intent();
                broadcaster.broadcastResult(intent, -99);
              } else {
            broadcastError(apiError, -11);
          }
        }
      }

      @Override
      public void onFailure(Call<SearchResponse> call, Throwable throwable) {
        pendingCalls.remove(call);
        broadcastError(DEFAULT_ERROR, -11);
      }
    });
  }

  private void handleRetrieveBuddyMatchesResponse(SearchResponse searchResponse) {
    new StringBuilder("handle BuddyMatchResponse : ").append(searchResponse.matches);
    // The timestamp is written on every successful reply, even one with no matches.
    sessionStore.preferences.sharedPreferences.edit()
        .putLong("buddy_match_last_update", System.currentTimeMillis()).commit();
    ArrayList<Match> matches = searchResponse.matches;
    // A null or empty match list leaves the previously stored set untouched; it is not cleared.
    if (matches != null && matches.size() > 0) {
      // Store each number both as received and without whitespace
      Set<String> matchedNumbers = new HashSet<>();
      for (Match match : matches) {
        matchedNumbers.add(match.username);
        // "555 0100" is stored as both "555 0100" and "5550100", since \s removes every whitespace
        // character. A username without spaces yields the same string twice, and the set keeps one
        // copy.
        matchedNumbers.add(match.username.replaceAll("\\s", ""));
      }
      sessionStore.preferences.sharedPreferences.edit()
          .putStringSet("buddy_matched_numbers", matchedNumbers).commit();
    }
    // Contact names are refreshed after every successful match, including one with no matches,
    // before listeners get code 11.
    DbIntentService.updateContactNames(context);
    broadcastSuccess(new Intent(), 11);
  }

  /**
   * Requests the package categories for the "iab" channel. Success broadcasts 18 with the
   * categories; errors follow the -302 and -301 handling with -18 otherwise.
   */
  public void fetchPurchasablePackages() {

    String xyapToken = preferences.getXYapToken();

    Call<PackageCategoriesResponse> call = talk2Api.getPurchasablePackages(xyapToken, "iab");

    call.enqueue(new Callback<PackageCategoriesResponse>() {
      @Override
      public void onResponse(Call<PackageCategoriesResponse> call,
          Response<PackageCategoriesResponse> response) {
        pendingCalls.remove(call);
        if (response.isSuccessful()) {
          handleGetPurchasablePackagesResponse(response.body());
        } else {
          ApiError apiError = parseError(response);
          if (apiError.code == -302) {
            String xyapToken = preferences.getXYapToken();
            Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
            call1.enqueue(new Callback<TokenResponse>() {
              @Override
              public void onResponse(Call<TokenResponse> call1, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                  handleRefreshTokenResponse(response.body());
                  fetchPurchasablePackages();
                }
              }

              @Override
              public void onFailure(Call<TokenResponse> call, Throwable throwable) {
              }
            });
          } else
            if (apiError.code == -301) {
              Intent intent = new Intent();
              broadcaster.broadcastResult(intent, -99);
            } else {
            broadcastError(apiError, -18);
          }
        }
      }

      @Override
      public void onFailure(Call<PackageCategoriesResponse> call, Throwable throwable) {
        pendingCalls.remove(call);
        broadcastError(DEFAULT_ERROR, -18);
      }
    });
  }

  private void handleGetPurchasablePackagesResponse(PackageCategoriesResponse response) {
    String success = "";
    ArrayList categories = new ArrayList();
    // When the reply or its category list is null, success stays "" and the list stays empty.
    // Listeners still receive both extras.
    if (response != null && response.packageCategories != null) {
      success = response.success;
      categories.addAll(response.packageCategories);
    }
    Intent intent = new Intent();
    intent.putExtra("success", success);
    intent.putParcelableArrayListExtra("package_categories", categories);
    broadcastSuccess(intent, 18);
  }

  /**
   * Asks the updater service whether a newer Android build exists for the given version code. The
   * outcome is stored as the mandatory-update flag and announced with 16, or with -16 on a network
   * failure.
   */
  public void fetchUpdates(String currentVCode) {

    Call<UpdateInfo> call = updaterApi.getUpdates("android", currentVCode);

    call.enqueue(new Callback<UpdateInfo>() {
      @Override
      public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
        if (response.isSuccessful()) {
          UpdateInfo updateInfo = response.body();
          Context context = ApiRequester.this.context;
          String packageName = context.getPackageName();
          // A reply for another package name changes nothing and broadcasts nothing.
          if (packageName.equals(updateInfo.packageName)) {
            try {
              PackageInfo packageInfo =
                  context.getPackageManager().getPackageInfo(packageName, 0);
              // All three conditions must hold. Installed version 10, offered version 12, minimum
              // SDK 21 on an SDK 23 device and mandatory true sets the flag; the same reply with
              // mandatory false clears it.
              if (packageInfo.versionCode < updateInfo.versionCode
                  && Build.VERSION.SDK_INT >= updateInfo.minSdkVersion && updateInfo.mandatory) {
                preferences.setHasMandatoryUpdate(true);
                // The download URL is stored only for a mandatory update, so a URL saved by an
                // earlier check stays when the flag is later cleared.
                preferences.prefs.edit().putString("update_url", updateInfo.url).commit();
              } else {
                preferences.setHasMandatoryUpdate(false);
              }
              // 16 is sent whether the flag was set or cleared; listeners read the flag from
              // preferences.
              broadcastSuccess(new Intent(), 16);
            } catch (PackageManager.NameNotFoundException e) {
              // The app's own package is always installed
            }
          }
        }
      }

      @Override
      public void onFailure(Call<UpdateInfo> call, Throwable throwable) {
        // A network failure clears the flag, so an unreachable updater never leaves a mandatory
        // update pending.
        preferences.setHasMandatoryUpdate(false);
        broadcastError(DEFAULT_ERROR, -16);
      }
    });
  }

  /**
   * Sends a store purchase to the server so its package is applied to the account, then consumes
   * the purchase in the billing client. A null payload sends nothing and broadcasts nothing.
   */
  public void processReceipt(InAppPurchase payload) {

    if (payload != null) {

      // Final copy so the nested callbacks can consume it or send it again after a token refresh.
      final InAppPurchase purchase = payload;

      String xyapToken = preferences.getXYapToken();

      PaymentRequest paymentRequest = new PaymentRequest(payload);
      Call<PackageResponse> call = talk2Api.availPackageViaPurchase(xyapToken, paymentRequest);

      pendingCalls.add(call);

      call.enqueue(new Callback<PackageResponse>() {
        @Override
        public void onResponse(Call<PackageResponse> call, Response<PackageResponse> response) {
          pendingCalls.remove(call);
          if (response.isSuccessful()) {
            // The package details can be null; the broadcast below then uses an empty intent.
            final AvailedEPinPackage info = response.body().packageInfo;
            // Consumption is posted to the main looper, so billingService is always called on the
            // main thread whichever thread delivers this callback.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
              @Override
              public void run() {
                // 13 is broadcast only after consumption succeeds. If consumption fails, -13 is
                // sent even though the server already applied the package.
                billingService.consumePurchase(purchase, new BillingManager.PurchaseListener() {
                  @Override
                  public void onSuccess(InAppPurchase purchase) {
                    Intent intent = info != null ? AvailedEPinPackage.toIntent(info) : new Intent();
                    broadcastSuccess(intent, 13);
                  }

                  @Override
                  public void onFailure() {
                    broadcastError(DEFAULT_ERROR, -13);
                  }
                });
              }
            });
          } else {
            ApiError apiError = parseError(response);
            // -603: the purchase was already applied, so it is only consumed
            if (apiError.code == -603) {
              // Consumes the purchase without applying it again, so the server's earlier
              // application stands and the store purchase is no longer left unconsumed.
              Handler handler = new Handler(Looper.getMainLooper());
              handler.post(new Runnable() {
                @Override
                public void run() {
                  billingService.consumePurchase(purchase, new BillingManager.PurchaseListener() {
                    @Override
                    public void onSuccess(InAppPurchase purchase) {
                      broadcastSuccess(new Intent(), 13);
                    }

                    @Override
                    public void onFailure() {
                      broadcastError(DEFAULT_ERROR, -13);
                    }
                  });
                }
              });
            } else {
              apiError = parseError(response);
              if (apiError.code == -302) {
                String xyapToken = preferences.getXYapToken();
                Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
                call1.enqueue(new Callback<TokenResponse>() {
                  @Override
                  public void onResponse(Call<TokenResponse> call1,
                      Response<TokenResponse> response) {
                    if (response.isSuccessful()) {
                      handleRefreshTokenResponse(response.body());
                      // Retries with the same purchase, so the server receives the same receipt
                      // again with the new token.
                      processReceipt(purchase);
                    }
                  }

                  @Override
                  public void onFailure(Call<TokenResponse> call, Throwable throwable) {
                  }
                });
              } else
                  if (apiError.code == -301) {
                    Intent intent = new Intent();
                    broadcaster.broadcastResult(intent, -99);
                  } else {
                broadcastError(apiError, -13);
              }
            }
          }
        }

        @Override
        public void onFailure(Call<PackageResponse> call, Throwable throwable) {
          pendingCalls.remove(call);
          broadcastError(DEFAULT_ERROR, -13);
        }
      });
    }
  }

  /**
   * Applies a package from a prepaid e-PIN code. Success broadcasts 14 with the package details;
   * errors follow the -302 and -301 handling with -14 otherwise.
   */
  public void processEpinRecharge(String epin) {

    String xyapToken = preferences.getXYapToken();

    // The PIN travels in a VerificationCodeRequest body.
    VerificationCodeRequest epinRequest = new VerificationCodeRequest(epin);
    Call<PackageResponse> call = talk2Api.availPackageViaEpin(xyapToken, epinRequest);

    pendingCalls.add(call);

    call.enqueue(new Callback<PackageResponse>() {
      @Override
      public void onResponse(Call<PackageResponse> call, Response<PackageResponse> response) {
        pendingCalls.remove(call);
        if (response.isSuccessful()) {
          Intent intent = AvailedEPinPackage.toIntent(response.body().packageInfo);
          broadcastSuccess(intent, 14);
        } else {
          ApiError apiError = parseError(response);
          if (apiError.code == -302) {
            String xyapToken = preferences.getXYapToken();
            Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
            call1.enqueue(new Callback<TokenResponse>() {
              @Override
              public void onResponse(Call<TokenResponse> call1, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                  handleRefreshTokenResponse(response.body());
                  processEpinRecharge(epin);
                }
              }

              @Override
              public void onFailure(Call<TokenResponse> call, Throwable throwable) {
              }
            });
          } else
            if (apiError.code == -301) {
              Intent intent = new Intent();
              broadcaster.broadcastResult(intent, -99);
            } else {
            broadcastError(apiError, -14);
          }
        }
      }

      @Override
      public void onFailure(Call<PackageResponse> call, Throwable throwable) {
        pendingCalls.remove(call);
        broadcastError(DEFAULT_ERROR, -14);
      }
    });
  }

  /**
   * Unregisters this device from the push service for the "talk2" app. With no device id, nothing
   * is sent. On success the stored registration keys are removed; errors follow the -302 and -301
   * handling with -17 otherwise.
   */
  public void unregisterVcm() {

    String registrationId = DeviceUtils2.getDeviceId(context);

    if (!TextUtils.isEmpty(registrationId)) {
      String xyapToken = preferences.getXYapToken();
      Call<StatusMessageResponse> call =
          vcmApi.unregister(xyapToken, registrationId, "talk2");
      call.enqueue(new Callback<StatusMessageResponse>() {
        @Override
        public void onResponse(Call<StatusMessageResponse> call,
            Response<StatusMessageResponse> response) {
          if (response.isSuccessful()) {
            // Success sends no broadcast; only failures are reported, with -17.
            handleVcmUnregisterResponse(response.body());
          } else {
            ApiError apiError = parseError(response);
            if (apiError.code == -302) {
              String xyapToken = preferences.getXYapToken();
              Call<TokenResponse> call1 = talk2Api.refreshXYapToken(xyapToken);
              call1.enqueue(new Callback<TokenResponse>() {
                @Override
                public void onResponse(Call<TokenResponse> call1,
                    Response<TokenResponse> response) {
                  if (response.isSuccessful()) {
                    handleRefreshTokenResponse(response.body());
                    // Re-running the method reads the device id and token again before the new
                    // call.
                    unregisterVcm();
                  }
                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable throwable) {
                }
              });
            } else
              if (apiError.code == -301) {
                Intent intent = new Intent();
                broadcaster.broadcastResult(intent, -99);
              } else {
              broadcastError(apiError, -17);
            }
          }
        }

        @Override
        public void onFailure(Call<StatusMessageResponse> call, Throwable throwable) {
          broadcastError(DEFAULT_ERROR, -17);
        }
      });
    }
  }

  /**
   * Removes the registration id, app version, expiry and the submitted flag that
   * RegistrationCallback sets, so a later registration starts with none of them stored.
   */
  private void handleVcmUnregisterResponse(StatusMessageResponse statusMessageResponse) {
    new StringBuilder("handleVcmUngregisterResponse : ").append(statusMessageResponse.toString());
    sessionStore.preferences.sharedPreferences.edit().remove("registration_id").commit();
    sessionStore.preferences.sharedPreferences.edit().remove("app_version").commit();
    sessionStore.preferences.sharedPreferences.edit().remove("gcm_expiry").commit();
    sessionStore.preferences.sharedPreferences.edit().remove("is_gcm_id_submitted").commit();
  }

  /**
   * Handles the reply to an access-token login. Success stores the token, username and password,
   * marks the user logged in and broadcasts 4 with those values. Any failure broadcasts -4.
   */
  public static final class AuthenticateCallback implements Callback<AuthCredentials> {

    final ApiRequester requester;

    public AuthenticateCallback(ApiRequester requester) {
      this.requester = requester;
    }

    @Override
    public void onResponse(Call<AuthCredentials> call, Response<AuthCredentials> response) {
      requester.pendingCalls.remove(call);
      if (response.isSuccessful()) {
        AuthCredentials body = response.body();
        new StringBuilder("handle AuthenticateAccessTokenResponse : ").append(body.toString());
        // The username is saved both as the input number and as the last account, so a later
        // registration reply compares equal values.
        requester.sessionStore.preferences.setXYapToken(body.token);
        requester.sessionStore.preferences.setInputNumber(body.username);
        requester.sessionStore.preferences.setLastAccount(body.username);
        requester.sessionStore.preferences.setPassword(body.password);
        requester.sessionStore.preferences.setLoggedIn(true);

        Intent intent = new Intent();
        intent.putExtra("success", body.success);
        intent.putExtra("token", body.token);
        intent.putExtra("username", body.username);
        intent.putExtra("password", body.password);
        requester.broadcastSuccess(intent, 4);
      } else {
        // Unsuccessful replies report the shared default error; any error body the server sent is
        // not passed on.
        requester.broadcastError(DEFAULT_ERROR, -4);
      }
    }

    @Override
    public void onFailure(Call<AuthCredentials> call, Throwable throwable) {
      requester.pendingCalls.remove(call);
      requester.broadcastError(DEFAULT_ERROR, -4);
    }
  }

  /**
   * Handles the reply to a JWT login for the username passed in. Success stores the returned token
   * and password, marks the user logged in and broadcasts 3. Any failure broadcasts -3.
   */
  public static final class AuthenticateJwtCallback implements Callback<PasswordResetResponse> {

    final ApiRequester requester;
    /**
     * Removed from pendingCalls in place of the call Retrofit passes, so the creator decides which
     * entry this callback clears.
     */
    final Call pendingCall;
    final String username;

    public AuthenticateJwtCallback(ApiRequester requester, Call pendingCall, String username) {
      this.requester = requester;
      this.pendingCall = pendingCall;
      this.username = username;
    }

    @Override
    public void onResponse(Call<PasswordResetResponse> call,
        Response<PasswordResetResponse> response) {
      requester.pendingCalls.remove(pendingCall);
      if (response.isSuccessful()) {
        PasswordResetResponse body = response.body();
        // The last account comes from the constructor's username, written through preferences, not
        // sessionStore.
        requester.preferences.setLastAccount(username);
        new StringBuilder("handle AuthenticateJwtResponse : ").append(body.toString());
        requester.sessionStore.preferences.setXYapToken(body.token);
        requester.sessionStore.preferences.setPassword(body.password);
        requester.sessionStore.preferences.setLoggedIn(true);

        Intent intent = new Intent();
        intent.putExtra("success", body.success);
        intent.putExtra("password", body.password);
        intent.putExtra("token", body.token);
        requester.broadcastSuccess(intent, 3);
      } else {
        requester.broadcastError(DEFAULT_ERROR, -3);
      }
    }

    @Override
    public void onFailure(Call<PasswordResetResponse> call, Throwable throwable) {
      requester.pendingCalls.remove(pendingCall);
      requester.broadcastError(DEFAULT_ERROR, -3);
    }
  }

  /**
   * Handles the reply to a registration with a verification code. Success stores the token and
   * password, may wipe local data for a returning account, then broadcasts 5. Failure logs the
   * result and broadcasts -5 with the parsed error.
   */
  public static final class RegisterUserCallback implements Callback<PasswordSessionResponse> {

    final ApiRequester requester;

    public RegisterUserCallback(ApiRequester requester) {
      this.requester = requester;
    }

    @Override
    public void onResponse(Call<PasswordSessionResponse> call,
        Response<PasswordSessionResponse> response) {
      requester.pendingCalls.remove(call);
      if (response.isSuccessful()) {
        Analytics.logVcodeResponse(true);
        PasswordSessionResponse body = response.body();
        new StringBuilder("handle RegisterUserResponse : ").append(body.toString());
        requester.sessionStore.preferences.setXYapToken(body.token);
        requester.sessionStore.preferences.setPassword(body.password);

        // Logging in again with the previous account clears its local data but keeps the credentials
        String currentAcctNum = requester.preferences.getInputNumber();
        String previousAcctNum = requester.preferences.sharedPreferences.getString("last_account", "");
        // For example, a stored last_account of "A" with input number "A" triggers the wipe. An
        // input of "B" skips it and then makes "B" the last account. A null input number never
        // wipes.
        if (currentAcctNum != null && currentAcctNum.equals(previousAcctNum)) {

          // Every database table is dropped before preferences are cleared.
          DatabaseHelper.getInstance(requester.context).dropAllTables((SQLiteDatabase) null);
          // These five values are read before the clear below and written back right after it.
          // Reading them afterwards would return defaults.
          String pwordBackup = requester.preferences.getPassword();
          String xYapToken = requester.preferences.getXYapToken();
          String vNumber = requester.preferences.getVirtualNumber();
          String acctBackup = requester.preferences.getInputNumber();
          String countryIso = requester.preferences.sharedPreferences.getString("country_iso", "");
          // Clearing removes every key, including the last account and logged-in flag, which the
          // two calls after this block set again.
          requester.preferences.sharedPreferences.edit().clear().commit();
          requester.preferences.setPassword(pwordBackup);
          requester.preferences.setXYapToken(xYapToken);
          requester.preferences.setVirtualNumber(vNumber);
          requester.preferences.setInputNumber(acctBackup);
          requester.preferences.sharedPreferences.edit().putString("country_iso", countryIso).commit();
        }

        // Set after the wipe block so the cleared preferences end with the user logged in and this
        // account recorded for the next comparison.
        requester.preferences.setLoggedIn(true);
        requester.preferences.setLastAccount(currentAcctNum);

        Intent intent = new Intent();
        intent.putExtra("success", body.success);
        intent.putExtra("token", body.token);
        intent.putExtra("password", body.password);
        requester.broadcastSuccess(intent, 5);
      } else {
        Analytics.logVcodeResponse(false);
        requester.broadcastError(parseError(response), -5);
      }
    }

    @Override
    public void onFailure(Call<PasswordSessionResponse> call, Throwable throwable) {
      requester.pendingCalls.remove(call);
      Analytics.logVcodeResponse(false);
      requester.broadcastError(DEFAULT_ERROR, -5);
    }
  }

  /**
   * Same flow as RegisterUserCallback for the account update reply, broadcasting 6 on success and
   * -6 on failure, with the same wipe of local data when the account matches the last one.
   */
  public static final class UpdateUserCallback implements Callback<PasswordRecoveryResponse> {

    final ApiRequester requester;

    public UpdateUserCallback(ApiRequester requester) {
      this.requester = requester;
    }

    @Override
    public void onResponse(Call<PasswordRecoveryResponse> call,
        Response<PasswordRecoveryResponse> response) {
      requester.pendingCalls.remove(call);
      if (response.isSuccessful()) {
        Analytics.logVcodeResponse(true);
        PasswordRecoveryResponse body = response.body();
        new StringBuilder("handle UpdateUserResponse : ").append(body.toString());
        requester.sessionStore.preferences.setXYapToken(body.token);
        requester.sessionStore.preferences.setPassword(body.password);

        // Logging in again with the previous account clears its local data but keeps the credentials
        String currentAcctNum = requester.preferences.getInputNumber();
        String previousAcctNum = requester.preferences.sharedPreferences.getString("last_account", "");
        // Same comparison as in RegisterUserCallback: equal non-null numbers drop the tables and
        // rebuild preferences from the five backed-up values.
        if (currentAcctNum != null && currentAcctNum.equals(previousAcctNum)) {

          DatabaseHelper.getInstance(requester.context).dropAllTables((SQLiteDatabase) null);
          String pwordBackup = requester.preferences.getPassword();
          String xYapToken = requester.preferences.getXYapToken();
          String vNumber = requester.preferences.getVirtualNumber();
          String acctBackup = requester.preferences.getInputNumber();
          String countryIso = requester.preferences.sharedPreferences.getString("country_iso", "");
          requester.preferences.sharedPreferences.edit().clear().commit();
          requester.preferences.setPassword(pwordBackup);
          requester.preferences.setXYapToken(xYapToken);
          requester.preferences.setVirtualNumber(vNumber);
          requester.preferences.setInputNumber(acctBackup);
          requester.preferences.sharedPreferences.edit().putString("country_iso", countryIso).commit();
        }

        requester.preferences.setLoggedIn(true);
        requester.preferences.setLastAccount(currentAcctNum);

        Intent intent = new Intent();
        intent.putExtra("success", body.success);
        intent.putExtra("token", body.token);
        intent.putExtra("password", body.password);
        requester.broadcastSuccess(intent, 6);
      } else {
        Analytics.logVcodeResponse(false);
        requester.broadcastError(parseError(response), -6);
      }
    }

    @Override
    public void onFailure(Call<PasswordRecoveryResponse> call, Throwable throwable) {
      requester.pendingCalls.remove(call);
      Analytics.logVcodeResponse(false);
      requester.broadcastError(DEFAULT_ERROR, -6);
    }
  }

  /**
   * Handles the reply that says whether a phone number already has an account. The flag is stored
   * under "exists" and broadcast with 2. Errors broadcast -2 with the parsed error, or with the
   * default error on network failure.
   */
  public static final class VerifyNumberCallback implements Callback<ExistsResponse> {

    final ApiRequester requester;

    public VerifyNumberCallback(ApiRequester requester) {
      this.requester = requester;
    }

    @Override
    public void onResponse(Call<ExistsResponse> call, Response<ExistsResponse> response) {
      requester.pendingCalls.remove(call);
      if (response.isSuccessful()) {
        Analytics.logRegMinResponse(true, false);
        ExistsResponse body = response.body();
        new StringBuilder("handle VerifyNumberResponse : ").append(body.toString());
        requester.sessionStore.preferences.sharedPreferences.edit()
            .putBoolean("exists", body.exists).commit();

        Intent intent = new Intent();
        intent.putExtra("success", body.success);
        intent.putExtra("exists", body.exists);
        requester.broadcastSuccess(intent, 2);
      } else {
        Analytics.logRegMinResponse(false, false);
        requester.broadcastError(parseError(response), -2);
      }
    }

    @Override
    public void onFailure(Call<ExistsResponse> call, Throwable throwable) {
      requester.pendingCalls.remove(call);
      Analytics.logRegMinResponse(false, false);
      requester.broadcastError(DEFAULT_ERROR, -2);
    }
  }

  /**
   * Handles the reply that names which verification method to use, broadcasting it under "method"
   * with 1. Errors broadcast -1.
   */
  public static final class MethodCallback implements Callback<MethodResponse> {

    final ApiRequester requester;

    public MethodCallback(ApiRequester requester) {
      this.requester = requester;
    }

    @Override
    public void onResponse(Call<MethodResponse> call, Response<MethodResponse> response) {
      requester.pendingCalls.remove(call);
      if (response.isSuccessful()) {
        MethodResponse body = response.body();
        Intent intent = new Intent();
        intent.putExtra("method", body.method);
        requester.broadcastSuccess(intent, 1);
      } else {
        requester.broadcastError(parseError(response), -1);
      }
    }

    @Override
    public void onFailure(Call<MethodResponse> call, Throwable throwable) {
      requester.pendingCalls.remove(call);
      requester.broadcastError(DEFAULT_ERROR, -1);
    }
  }

  /**
   * Handles the push registration reply by storing the "is_gcm_id_submitted" flag that
   * handleVcmUnregisterResponse removes. It neither touches pendingCalls nor broadcasts, and
   * failures are ignored.
   */
  public static final class RegistrationCallback implements Callback<StatusResponse> {

    final ApiRequester requester;

    public RegistrationCallback(ApiRequester requester) {
      this.requester = requester;
    }

    @Override
    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
      if (response.isSuccessful()) {
        StatusResponse body = response.body();
        new StringBuilder("handle VcmRegisterResponse : ").append(body.toString());
        requester.sessionStore.preferences.sharedPreferences.edit()
            .putBoolean("is_gcm_id_submitted", true).commit();
      }
    }

    @Override
    public void onFailure(Call<StatusResponse> call, Throwable throwable) {
    }
  }

  /**
   * Copies the error's code, message and user message into extras and hands them to the
   * broadcaster with the negative result code. Action and result-code extras are left to
   * broadcastResult, unlike broadcastSuccess.
   */
  public void broadcastError(ApiError apiError, int resultCode) {
    Intent intent = new Intent();
    intent.putExtra("code", apiError.code);
    intent.putExtra("message", apiError.message);
    intent.putExtra("user_message", apiError.userMessage);
    broadcaster.broadcastResult(intent, resultCode);
  }

  /**
   * Sets the shared action and result-code extra itself, so callers only add their own payload
   * extras. The intent is sent through the local broadcast manager and stays inside the app.
   */
  private void broadcastSuccess(Intent intent, int resultCode) {
    intent.setAction("Broadcaster.API_RESULT");
    intent.putExtra("Broadcaster.RESULT_CODE", resultCode);
    broadcaster.localBroadcastManager.sendBroadcast(intent);
  }

  /**
   * The new token is written through sessionStore.preferences, and the retried request reads it
   * through preferences.
   */
  private void handleRefreshTokenResponse(TokenResponse tokenResponse) {
    new StringBuilder("handle RefreshTokenResponse : ").append(tokenResponse.toString());
    sessionStore.preferences.setXYapToken(tokenResponse.token);
  }

  /**
   * Turns an unsuccessful reply's error body into an ApiError. Any read or parse problem falls
   * back to a freshly built ErrorResponse, so callers always get that object's error field.
   */
  private static ApiError parseError(Response<?> response) {

    ErrorResponse errorResponse = new ErrorResponse();

    try {
      // The error body is read as one string and parsed as JSON into ErrorResponse.
      errorResponse = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Gson returns null for an empty body, so the fresh ErrorResponse is put back in place.
    if (errorResponse == null) {
      errorResponse = new ErrorResponse();
    }

    return errorResponse.error;
  }
}
