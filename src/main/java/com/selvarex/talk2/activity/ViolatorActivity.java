/*
 * Entry screen that routes by stored state before showing its image. A logged-in user goes to
 * home. A user in the middle of verification goes to VerifyActivity with the saved number and
 * account flag. Anyone else sees an image that opens registration when tapped. Each start pushes
 * an open-screen event and begins an analytics session that stop ends.
 */
package com.selvarex.talk2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.gtm.utils.GtmDataLayerUtils;
import com.selvarex.talk2.helper.PreferencesHelper;

public class ViolatorActivity extends FragmentActivity implements View.OnClickListener {

    private static final String logTag = ViolatorActivity.class.getSimpleName();
    ImageView violatorScreenImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first on every creation, including ones that immediately route elsewhere.
        TalkApplication.loadContainer();

        PreferencesHelper.getInstance(this);
        boolean loginState = PreferencesHelper.getBoolean("login_state");
        int verifyState = PreferencesHelper.getInt("verify_state", 0);

        // login_state takes priority, so a logged-in user is sent home whatever verify_state
        // holds.
        if (loginState) {
            startActivity(new Intent(this, HomeActivity.class));
            this.finish();
        } else if (verifyState == 1) {                                      // verify_state 1 means should be directed to verify act
            // The defaults are an empty number and false, used when these preferences were never
            // saved.
            String registeredNumber = PreferencesHelper.getString("input_number", "");
            boolean numberIsExists = PreferencesHelper.getBoolean("input_number_is_exists");
            Intent intent = new Intent(getApplicationContext(), VerifyActivity.class);
            intent.putExtra("registered_number", registeredNumber);
            intent.putExtra("number_is_exists", numberIsExists);
            this.finish();
            startActivity(intent);
        }

        // finish() does not end onCreate, so the layout is still inflated and bound after a
        // redirect.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violator);

        ButterKnife.inject(this);

        violatorScreenImageView.setOnClickListener(this);

    }
    @Override
    protected void onStart() {
        super.onStart();
        GtmDataLayerUtils.pushOpenScreen(ViolatorActivity.class.getSimpleName());
        TalkApplication.getAnalyzer(this).startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TalkApplication.getAnalyzer(this).endSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.com_facebook_app_id));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.violator_screen_img_view:
                // Registration's open-screen event is pushed before it starts, and this screen is
                // finished so Back does not return to it.
                GtmDataLayerUtils.pushOpenScreen(RegistrationActivity.class.getSimpleName());
                startActivity(new Intent(this, RegistrationActivity.class));
                this.finish();
                break;
        }
    }
}
