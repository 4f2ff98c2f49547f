/*
 * Starts Splash for a stored number whose verify state is 2, denies the permission prompt and
 * expects the permission screen. Allowing there and granting again must route on to Verification.
 */
package com.selvarex.talk2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Phone;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.permission.PermissionActivity;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;
import com.selvarex.talk2.registration.activity.VerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class PermissionScreenTest {

    @Test
    public void deniedPermissionOpensThePermissionScreenWhichAsksAgainAndRestartsTheRouting() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(context).setInputNumber("+639174440001");
        // State 2 makes Splash head for Verification once permissions are granted, as the last
        // assert expects.
        AppPreferences.getInstance(context).setVerifyState(2);
        Screens screens = new Screens(new Intent(context, SplashScreenActivity.class));
        // Denying here is what sends the flow to PermissionActivity.
        assertTrue(Phone.answerPermissions(screens.top(), false));

        Activity permissions = screens.settle();
        assertEquals(PermissionActivity.class, permissions.getClass());
        permissions.findViewById(R.id.brandx_activity_permission_button_allow).performClick();
        // Allow asks the system again, and granting lets routing resume from the stored number.
        assertTrue(Phone.answerPermissions(permissions, true));
        assertEquals(VerificationActivity.class, screens.settle().getClass());
    }
}
