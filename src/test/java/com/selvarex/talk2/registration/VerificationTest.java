package com.selvarex.talk2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvarex.stubs.server.WebStandIn;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Phone;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.registration.activity.RegistrationActivity;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;
import com.selvarex.talk2.tutorial.activity.TutorialActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The user confirmed the number on Registration and reopens the app: Splash routes to Verification. */
@RunWith(HostRunner.class)
public class VerificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(context);
    private final WebStandIn server = HostRunner.server();

    /**
     * Storing the number with state 2 before Splash starts is what routes the app to Verification.
     */
    private Screens openVerification(String number) {
        prefs.setInputNumber(number);
        prefs.setVerifyState(2);
        Screens screens = new Screens(new Intent(context, SplashScreenActivity.class));
        assertTrue(Phone.answerPermissions(screens.top(), true));
        // A pending code on the server shows Verification's request has gone out, so the tests can
        // read the code from the server.
        screens.waitFor(() -> server.pendingCode(number) != null);
        return screens;
    }

    /**
     * Continue may raise another permission prompt, and the assertion requires one to be answered.
     */
    private void submit(Screens screens, String code) {
        ((TextView) screens.top().findViewById(R.id.brandx_activity_verification_edit_text_verification_code)).setText(code);
        screens.top().findViewById(R.id.brandx_activity_verification_button_continue).performClick();
        assertTrue(Phone.answerPermissions(screens.top(), true));
    }

    @Test
    public void newUserTypesTheCodeAndIsSignedIn() {
        Screens screens = openVerification("+639171110001");
        // Uses the code the server issued, so the request must succeed.
        submit(screens, server.pendingCode("+639171110001"));

        screens.waitFor(() -> screens.top() instanceof TutorialActivity);
        assertTrue(prefs.isLoggedIn());
        assertEquals(server.token("+639171110001"), prefs.getXYapToken());
        assertEquals(server.password("+639171110001"), prefs.getPassword());
    }

    @Test
    public void registeredUserGetsTheCodeBySmsAndIsSignedInAgain() {
        // Registering first makes this a returning user, which is why the update call is expected
        // below.
        server.registerUser("+639171110002");
        Screens screens = openVerification("+639171110002");
        String code = server.pendingCode("+639171110002");
        // The SMS body carries the code, and the assert expects the screen to copy it into the
        // field without typing.
        Phone.receiveSms("TALK2", "Your TALK2 verification code is " + code);
        TextView field = (TextView) screens.top().findViewById(R.id.brandx_activity_verification_edit_text_verification_code);
        assertEquals(code, field.getText().toString());

        screens.top().findViewById(R.id.brandx_activity_verification_button_continue).performClick();
        assertTrue(Phone.answerPermissions(screens.top(), true));
        screens.waitFor(() -> screens.top() instanceof TutorialActivity);
        assertEquals(server.token("+639171110002"), prefs.getXYapToken());
        // The log entry shows that the returning user's sign-in made an update call and that the
        // server answered 200.
        assertTrue(server.requestLog().contains("POST /brandx/v1/users/update -> 200"));
    }

    @Test
    public void wrongCodeShowsTheServersError() {
        Screens screens = openVerification("+639171110003");
        // A text the server did not issue is wrong, and the server's own error message must
        // appear.
        submit(screens, "WRONG");

        screens.waitFor(() -> Host.visibleTexts(screens.top()).contains("The verification code you entered is incorrect."));
        // A rejected code must leave the user signed out.
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void resendAsksForANewCodeAndBackReturnsToRegistration() {
        Screens screens = openVerification("+639171110004");
        // Counts the verify requests so far, including the one from opening, so only a new request
        // satisfies the wait.
        int requests = Collections.frequency(server.requestLog(), "POST /brandx/v1/users/verify -> 200");
        screens.top().findViewById(R.id.brandx_activity_verification_textview_resend_verification_code).performClick();
        // The snackbar shows before the request goes out; the request may reach the server first
        screens.waitFor(() -> Collections.frequency(server.requestLog(), "POST /brandx/v1/users/verify -> 200") > requests
                && Host.visibleTexts(screens.top()).contains(context.getString(R.string.brandx_string_spiel_verification_code_resent)));

        // Back from Verification must land on Registration and set verify_state to 1; with a
        // default of 2, a pass needs the value written.
        assertEquals(RegistrationActivity.class, screens.back().getClass());
        assertEquals(1, prefs.sharedPreferences.getInt("verify_state", 2));
    }
}
