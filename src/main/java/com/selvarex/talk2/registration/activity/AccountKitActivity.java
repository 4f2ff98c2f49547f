/*
 * Drives phone-number sign-in through the Account Kit login screen and exchanges the resulting
 * access token with the backend. launchUpdater opens the login screen under request code 1.
 * onActivityResult takes the token, fetches a push instance ID and token through GcmRegistration,
 * then enqueues an authenticate call. That call's outcome arrives later in handleBroadcast as
 * result code 4 or -4; success opens the tutorial in a fresh task, and failures show a toast and
 * reopen the login screen.
 */
package com.selvarex.talk2.registration.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.BaseActivity;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.common.util.GcmRegistration;
import com.selvarex.talk2.data.api.request.AccessTokenRequest;
import com.selvarex.talk2.data.api.response.AuthCredentials;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.permission.PermissionActivity;
import com.selvarex.talk2.tutorial.activity.TutorialActivity;

import retrofit2.Call;

public class AccountKitActivity extends BaseActivity {
    private static final String TAG = AccountKitActivity.class.getSimpleName();

    /**
     * Created in onCreate and shown once a login token arrives. It is dismissed on GCM failure or
     * on either authentication result broadcast.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_account_kit);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.brandx_string_account_kit_progress_dialog_title);
        progressDialog.setMessage(getString(R.string.brandx_string_progress_dialog_default_message));

        // Permission handling is delegated, and its results come back through
        // onRequestPermissionsResult below.
        AccountKitPermissions.requestPermissions(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one launchUpdater passes to startActivityForResult; results
        // for any other code are ignored here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getAccessToken() != null) {
                    Analytics.logEvent("ACCOUNT-KIT-SUCCESS");
                    progressDialog.show();
                    // The dialog stays visible across both the GCM fetch and the network call, so
                    // each exit path has to dismiss it.
                    GcmRegistration.fetchToken(this, new GcmRegistration.TokenCallback() {
                        @Override
                        public void onSuccess(String iid, String iidToken) {
                            ApiRequester apiRequester = ApiRequester.getInstance();
                            String token = loginResult.getAccessToken().getToken();
                            String deviceId = DeviceUtils2.getDeviceId(apiRequester.context);
                            // Without a device ID no request is sent; the failure path instead
                            // dismisses the dialog and restarts login.
                            if (!TextUtils.isEmpty(deviceId)) {
                                AccessTokenRequest request = new AccessTokenRequest(token, deviceId,
                                        "android", iid, iidToken);
                                Call<AuthCredentials> call = apiRequester.registrationApi.authenticateAccessToken("account_kit", request);
                                // The call is recorded in the requester's pending list before it
                                // is enqueued. Its response goes to AuthenticateCallback rather
                                // than to a callback in this activity.
                                apiRequester.pendingCalls.add(call);
                                call.enqueue(new ApiRequester.AuthenticateCallback(apiRequester));
                            } else {
                                onFailure();
                            }
                        }

                        @Override
                        public void onFailure() {
                            progressDialog.dismiss();
                            Toast.makeText(AccountKitActivity.this, R.string.brandx_string_spiel_please_try_again, Toast.LENGTH_SHORT).show();
                            launchUpdater();
                        }
                    });
                } else {
                    Toast.makeText(this, R.string.brandx_string_spiel_account_kit_error, Toast.LENGTH_SHORT).show();
                    launchUpdater();
                }
            } else {
                // Any non-OK result, such as the user backing out of the login screen, closes this
                // activity.
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AccountKitPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected final boolean handleBroadcast(Intent intent) {
        // Returns true only when the base class consumed the broadcast. Otherwise the result code
        // is acted on, and false is returned even after handling codes 4 and -4.
        boolean handled = true;
        if (!super.handleBroadcast(intent)) {
            final int type = intent.getIntExtra("Broadcaster.RESULT_CODE", 0);
            switch (type) {
                // Code 4 marks a successful backend authentication: the tutorial opens with its
                // open-home flag, and the task flags clear the back stack so Back cannot return to
                // login.
                case 4:
                    Analytics.logEvent("AUTHENTICATE-ACCOUNT-KIT-SUCCESS");
                    progressDialog.dismiss();
                    Intent i = new Intent(this, TutorialActivity.class);
                    i.putExtra("Intent Key Should Open Home Activity", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                    break;
                // Code -4 marks a rejected authentication and restarts the Account Kit flow after
                // the toast.
                case -4:
                    Analytics.logEvent("AUTHENTICATE-ACCOUNT-KIT-FAILURE");
                    progressDialog.dismiss();
                    Toast.makeText(this, R.string.brandx_string_spiel_please_try_again, Toast.LENGTH_SHORT).show();
                    launchUpdater();
                    break;
                default:
                    break;
            }
            handled = false;
        }
        return handled;
    }

    /**
     * Builds a phone-login configuration that returns an access token rather than an authorization
     * code, titled with the app name. It launches the login screen under request code 1 so
     * onActivityResult receives the result.
     */
    public final void launchUpdater() {
        final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        com.facebook.accountkit.ui.AccountKitActivity.ResponseType.TOKEN);
        configurationBuilder.setTitleType(com.facebook.accountkit.ui.AccountKitActivity.TitleType.APP_NAME);
        final Intent intent = new Intent(this, com.facebook.accountkit.ui.AccountKitActivity.class);
        intent.putExtra(
                com.facebook.accountkit.ui.AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, 1);
    }

    /**
     * Package-private, so only code in this package can call it. Finishing removes this screen
     * from the back stack.
     */
    final void goToPermissions() {
        startActivity(new Intent(this, PermissionActivity.class));
        finish();
    }
}
