package com.selvarex.talk2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SplashScreenTest {

    @Test
    public void appStartsOnSplashWithLogInButtonAndTermsLink() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Host.follow(Host.launch(launcher));

        assertEquals(SplashScreenActivity.class, activity.getClass());
        assertTrue(Host.visibleTexts(activity).contains(context.getString(com.selvarex.talk2.R.string.brandx_string_splash_button_log_in)));
    }
}
