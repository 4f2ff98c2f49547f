package com.selvarex.talk2.updater;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.api.client.ApiClient;
import com.selvarex.talk2.data.api.response.UpdateInfo;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened by BaseActivity in place of any screen while a mandatory update is pending. It says so and
 * offers a button that opens the update's download address (UpdateInfo.url). It does not extend
 * BaseActivity, whose onResume would open this screen again.
 */
public class UpdaterActivity extends AppCompatActivity {

    private TextView mMessageTextView;
    private Button mUpdateButton;
    private String updateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_updater);
        mMessageTextView = (TextView) findViewById(R.id.brandx_activity_updater_text_view_message);
        mUpdateButton = (Button) findViewById(R.id.brandx_activity_updater_button_update);
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(updateUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                } else {
                    fetchUpdateInfo();
                }
            }
        });
    }

    /**
     * The update details are fetched again on every resume, so coming back after installing the
     * update finds it applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchUpdateInfo();
    }

    private void fetchUpdateInfo() {
        ApiClient.updaterApi().getUpdates("android", getPackageName()).enqueue(new Callback<UpdateInfo>() {
            @Override
            public void onResponse(Call<UpdateInfo> call, final Response<UpdateInfo> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateInfo(response.isSuccessful() ? response.body() : null);
                    }
                });
            }

            @Override
            public void onFailure(Call<UpdateInfo> call, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateInfo(null);
                    }
                });
            }
        });
    }

    /**
     * Null info means the check failed: the button then tries again. An update that no longer
     * applies to this installation (same test as ApiRequester.fetchUpdates) clears the flag and
     * restarts the app.
     */
    final void showUpdateInfo(UpdateInfo info) {
        if (isFinishing()) {
            return;
        }
        if (info == null || !getPackageName().equals(info.packageName)) {
            updateUrl = null;
            mMessageTextView.setText(R.string.brandx_string_updater_message_check_failed);
            mUpdateButton.setText(R.string.brandx_string_updater_button_try_again);
            return;
        }
        int installedVersionCode;
        try {
            installedVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installedVersionCode = 0;
        }
        if (installedVersionCode < info.versionCode && Build.VERSION.SDK_INT >= info.minSdkVersion
                && info.mandatory) {
            updateUrl = info.url;
            mMessageTextView.setText(R.string.brandx_string_updater_message);
            mUpdateButton.setText(R.string.brandx_string_updater_button_update);
        } else {
            AppPreferences.getInstance(this).setHasMandatoryUpdate(false);
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
