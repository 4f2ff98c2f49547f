package com.selvarex.talk2.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

/**
 * Shown when the user denied permissions that a screen needs. It explains why they are needed, can
 * ask for them again or open the app's system settings, and once every permission is held it
 * restarts SplashScreenActivity, whose routing leads back to the screen that was left.
 */
public class PermissionActivity extends AppCompatActivity {

    private static final int PERMISSIONS_REQUEST = 10;

    /**
     * Every runtime permission the sign-in, verification and home screens ask for.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private TextView mMessageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_permission);
        mMessageTextView = (TextView) findViewById(R.id.brandx_activity_permission_text_view_message);

        findViewById(R.id.brandx_activity_permission_button_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMissingPermissions();
            }
        });
        findViewById(R.id.brandx_activity_permission_button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }

    /**
     * Also runs on the way back from the system settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.hasSelfPermissions(this, PERMISSIONS)) {
            restartApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            restartApp();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
            // Denied with "don't ask again": only the settings screen can grant them now
            mMessageTextView.setText(R.string.brandx_string_permission_message_open_settings);
        }
    }

    private void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils.hasSelfPermissions(this, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            restartApp();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]),
                    PERMISSIONS_REQUEST);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void restartApp() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
