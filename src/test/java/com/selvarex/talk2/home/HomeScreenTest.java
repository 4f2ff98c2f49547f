package com.selvarex.talk2.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class HomeScreenTest {

    @Test
    public void signedInUserLandsOnHome() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLoggedIn(true);
        prefs.setInputNumber("+639170000001");
        prefs.setPassword(HostRunner.server().registerUser("+639170000001"));
        prefs.setXYapToken(HostRunner.server().token("+639170000001"));
        Activity activity = Host.follow(Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)));
        assertEquals(HomeActivity.class, activity.getClass());
    }
}
