/*
 * Screen shown while the app is in offline mode, offering one button to go back online. goOnline,
 * wired to that button through ButterKnife.bind in onCreate, clears the offline flag in
 * AppPreferences and restarts the app at the splash screen in a fresh task.
 */
package com.selvarex.talk2.offline.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.BaseActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

public class OfflineModeActivity extends BaseActivity
{
    public static final String TAG = OfflineModeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_offline_mode);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.brandx_activity_offline_mode_button_go_online)
    public void goOnline()
    {
        LogUtil.log(TAG, "onClick", "OfflineMode - Go Online Button");

        // The flag is cleared before the splash screen starts. NEW_TASK with CLEAR_TASK drops this
        // activity and everything under it, so pressing back can't return to the offline screen.
        AppPreferences.getInstance(this).setInOfflineMode(false);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
