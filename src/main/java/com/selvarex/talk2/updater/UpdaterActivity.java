package com.selvarex.talk2.updater;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;

/**
 * Opened by BaseActivity in place of any screen while a mandatory update is pending. It says so and
 * offers a button that opens the update's address, as the last update check stored it. It does not
 * extend BaseActivity, whose onResume would start the check and open this screen again.
 */
public class UpdaterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_updater);
        findViewById(R.id.brandx_activity_updater_button_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppPreferences.getInstance(UpdaterActivity.this).prefs.getString("update_url", null);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
