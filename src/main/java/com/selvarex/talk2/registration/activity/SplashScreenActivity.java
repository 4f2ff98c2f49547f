/*
 * Entry screen of the registration flow. onCreate routes on stored state, and the login layout is
 * shown only when no redirect applies. The login button asks the server for an auth method, and
 * handleBroadcast reacts to the result codes that come back by opening account-kit or plain
 * registration, opening home, or showing an error. Permission results are passed to
 * SplashPermissions, which reads and writes the credential, progressDialog and sessionManager
 * fields and calls launchUpdater and showAutoSignInFailure.
 */
package com.selvarex.talk2.registration.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.credentials.Credential;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.BaseActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.SnackbarHelper;
import com.selvarex.talk2.data.api.response.MethodResponse;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.offline.activity.OfflineModeActivity;
import com.selvarex.talk2.permission.PermissionActivity;

import retrofit2.Call;

/**
 * Entry screen that sends the user to home, to verification or to the login flow.
 */
public class SplashScreenActivity extends BaseActivity {

    // Data variables
    Credential credential;

    // UI Stuff
    @Bind(R.id.brandx_activity_splash_screen_layout_container)
    RelativeLayout mContainerLayout;

    @Bind(R.id.brandx_activity_splash_screen_button_log_in)
    Button mButtonContinue;

    /**
     * Not created anywhere in this class, so showAutoSignInFailure and openHome check it for null
     * before dismissing.
     */
    @Deprecated
    ProgressDialog progressDialog;

    /**
     * Routing order matters: offline mode wins, then a logged-in session wins over a pending
     * verification. Only when
     * neither applies is the layout inflated and bound, so the bound views stay null on both
     * redirect paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean openHome = AppPreferences.getInstance(this).isLoggedIn();
        // Defaults to 1 when unset; only the value 2 routes to VerificationActivity, which itself
        // calls setVerifyState(2) when created.
        int verifyState = AppPreferences.getInstance(this).sharedPreferences.getInt("verify_state", 1);
        if (AppPreferences.getInstance(this).isInOfflineMode()) {
            // Offline mode lasts over a restart, until the user goes online again.
            startActivity(new Intent(this, OfflineModeActivity.class));
            // Finishing keeps the splash screen out of the back stack on each redirect path.
            finish();
        } else if (openHome) {
            openHome();
        } else if (verifyState == 2) {
            startActivity(new Intent(this, VerificationActivity.class));
            finish();
        } else {
            setContentView(R.layout.brandx_activity_splash_screen);
            ButterKnife.bind(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used by SplashPermissions for every denied or missing-permission outcome; opens the
     * permission screen and closes the splash.
     */
    final void launchUpdater() {
        startActivity(new Intent(this, PermissionActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 is the only one SplashPermissions acts on; any other code is ignored
        // there.
        SplashPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.brandx_activity_splash_screen_button_log_in)
    public void onLoginClicked() {
        // The request runs in a Runnable posted to the container view's queue, so it starts after
        // the click handler returns.
        mContainerLayout.post(new Runnable() {
            @Override
            public final void run() {
                ApiRequester requester = ApiRequester.getInstance();
                Call<MethodResponse> authMethod = requester.registrationApi.getAuthMethod();
                // Tracked in ApiRequester's shared pendingCalls before enqueueing, the same way
                // SplashPermissions does for its JWT call.
                requester.pendingCalls.add(authMethod);
                authMethod.enqueue(new ApiRequester.MethodCallback(requester));
            }
        });
    }

    @OnClick(R.id.brandx_activity_splash_screen_textview_terms_and_conditions)
    public void onTermsAndConditionsClicked() {
        Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
        startActivity(intent);
    }

    @Override
    protected final boolean handleBroadcast(Intent intent) {
        // Returns true only when the base class consumed the broadcast; a broadcast handled by the
        // switch below still yields false.
        boolean intercepted = true;
        if (!super.handleBroadcast(intent)) {
            // A missing result code reads as 0 and falls to the default branch.
            int resultCode = intent.getIntExtra("Broadcaster.RESULT_CODE", 0);
            intercepted = false;

            switch (resultCode) {
                case -3: {
                    showAutoSignInFailure();
                    // Clears the username that SplashPermissions stored before the JWT call.
                    sessionManager.setUsername(null);
                }
                break;
                case -1: {
                    SnackbarHelper.showSnackbar(this, R.string.brandx_string_spiel_no_internet_error, Snackbar.LENGTH_SHORT);
                }
                break;
                case 1: {
                    // Only an exact "account_kit" method opens AccountKitActivity; any other
                    // value, null included, opens RegistrationActivity. The splash is not finished
                    // here, so back returns to it.
                    MethodResponse response = new MethodResponse();
                    response.method = intent.getStringExtra("method");
                    if ("account_kit".equals(response.method)) {
                        startActivity(new Intent(this, AccountKitActivity.class));
                    } else {
                        startActivity(new Intent(this, RegistrationActivity.class));
                    }
                }
                break;
                case 3: {
                    openHome();
                }
                break;
                default:
                    break;
            }
        }
        return intercepted;
    }

    @Deprecated
    final void showAutoSignInFailure() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        SnackbarHelper.showSnackbar(this, "Unable to perform auto sign-in with number", Snackbar.LENGTH_SHORT);
    }

    private void openHome() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
