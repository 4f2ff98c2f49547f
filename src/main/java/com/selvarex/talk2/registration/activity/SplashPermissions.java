/*
 * Handles the answer to the phone-state permission request with code 3 for the splash screen. On a
 * grant with a saved credential it shows the progress dialog and fetches the push instance ID and
 * token. It then builds claims from the credential's id, the device ID and those push values,
 * signs them as an RS256 JWT with the private key carried in the credential's password, and
 * enqueues a JWT authentication call. Denial, or a pre-M target lacking the permission, goes to
 * launchUpdater.
 */
package com.selvarex.talk2.registration.activity;

import android.Manifest;
import android.os.Build;

import com.selvarex.talk2.common.util.CryptoUtils;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.common.util.GcmRegistration;
import com.selvarex.talk2.data.api.request.TokenRequest;
import com.selvarex.talk2.data.api.response.PasswordResetResponse;
import com.selvarex.talk2.data.api.session.ApiRequester;

import permissions.dispatcher.PermissionUtils;

import io.jsonwebtoken.Header;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.DefaultClaims;

import java.security.PrivateKey;

import retrofit2.Call;

/**
 * Helper class for SplashScreen implementation for managing permissions.
 */
final class SplashPermissions {

    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};

    static void onRequestPermissionsResult(final SplashScreenActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // For a target SDK below M, a live check stands in for the grant results when the
                // permission is missing.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.launchUpdater();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        // Without a credential, a grant does nothing more and the splash screen
                        // stays as it is.
                        if (activity.credential != null) {
                            activity.progressDialog.show();
                            GcmRegistration.fetchToken(activity, new GcmRegistration.TokenCallback() {
                                @Override
                                public final void onSuccess(String instanceId, String instanceIdToken) {
                                    // The credential's id becomes the username and its password is
                                    // parsed below as the private key; the field is cleared once
                                    // read, so a later grant skips auto sign-in.
                                    String number = activity.credential.getId();
                                    String pKey = activity.credential.getPassword();
                                    // The username is stored before the server answers; the -3
                                    // branch in SplashScreenActivity.handleBroadcast resets it to
                                    // null.
                                    activity.sessionManager.setUsername(number);
                                    activity.credential = null;
                                    ApiRequester instance = ApiRequester.getInstance();
                                    // Sign the auto sign-in claims with the stored private key
                                    DefaultClaims claims = new DefaultClaims();
                                    claims.put("username", number);
                                    claims.put("os", "android");
                                    claims.put("device_id", DeviceUtils2.getDeviceId(instance.context));
                                    claims.put("iid", instanceId);
                                    claims.put("iid_token", instanceIdToken);
                                    PrivateKey key = CryptoUtils.parsePrivateKey(pKey);
                                    // The header names RS256 and type JWT, matching the algorithm
                                    // passed to signWith.
                                    String token = Jwts.builder()
                                            .setHeaderParam(JwsHeader.ALGORITHM, SignatureAlgorithm.RS256.toString())
                                            .setHeaderParam(Header.TYPE, Header.JWT_TYPE)
                                            .setClaims(claims)
                                            .signWith(SignatureAlgorithm.RS256, key)
                                            .compact();
                                    TokenRequest request = new TokenRequest(token);
                                    Call<PasswordResetResponse> call = instance.registrationApi.authenticateJwt(request);
                                    // The call joins ApiRequester's shared pendingCalls list
                                    // before it is enqueued; AuthenticateJwtCallback gets the
                                    // number along with the call.
                                    instance.pendingCalls.add(call);
                                    call.enqueue(new ApiRequester.AuthenticateJwtCallback(instance, call, number));
                                }

                                @Override
                                public final void onFailure() {
                                    // showAutoSignInFailure dismisses the dialog shown above
                                    // before showing its snackbar.
                                    activity.showAutoSignInFailure();
                                }
                            });
                        }
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        // User has denied a permission
                        activity.launchUpdater();
                    } else {
                        activity.launchUpdater();
                    }
                }
            }
            break;
        }
    }
}
