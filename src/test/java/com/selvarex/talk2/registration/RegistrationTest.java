/*
 * Exercises the Registration screen. Picking a country from the list dialog sets the prefix, and a
 * typed number is confirmed in an AlertDialog and stored before Verification opens. An empty
 * number is refused both by the disabled button and by the click handler.
 */
package com.selvarex.talk2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.registration.activity.RegistrationActivity;
import com.selvarex.talk2.registration.activity.VerificationActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class RegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chosenCountryAndNumberAreConfirmedAndVerificationOpens() {
        Screens screens = new Screens(new Intent(context, RegistrationActivity.class));
        Activity registration = screens.top();
        registration.findViewById(R.id.brandx_activity_registration_text_view_country_name).performClick();
        // Looks up Japan's index by name in the country names array and clicks that list position,
        // so the dialog must list the array in its order.
        int japan = Arrays.asList(context.getResources().getStringArray(R.array.brandx_string_array_country_names)).indexOf("Japan");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, japan, japan);
        Host.idle();
        // Choosing Japan must set the +81 prefix.
        assertEquals("+81", ((TextView) registration.findViewById(R.id.brandx_activity_registration_text_view_country_prefix)).getText().toString());

        ((TextView) registration.findViewById(R.id.brandx_activity_registration_edit_text_mobile_number_min)).setText("090 1234 5678");
        // Continue builds the full number from the prefix and the field: +81 with "090 1234 5678"
        // drops the spaces and the leading 0, giving +819012345678.
        registration.findViewById(R.id.brandx_activity_registration_button_continue).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("+819012345678"));
        // Confirming stores the number and moves on to Verification.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(VerificationActivity.class, screens.settle().getClass());
        assertEquals("+819012345678", AppPreferences.getInstance(context).getInputNumber());
        // The default 1 differs from the expected 2, so a pass proves state 2 was stored.
        assertEquals(2, AppPreferences.getInstance(context).sharedPreferences.getInt("verify_state", 1));
    }

    /** Continue is disabled while the number is empty; its handler also refuses an empty number. */
    @Test
    public void emptyNumberCannotContinueAndShowsItsError() {
        Activity registration = new Screens(new Intent(context, RegistrationActivity.class)).top();
        ((TextView) registration.findViewById(R.id.brandx_activity_registration_edit_text_mobile_number_min)).setText("  ");
        // A field of spaces counts as empty, so the button stays disabled.
        assertFalse(registration.findViewById(R.id.brandx_activity_registration_button_continue).isEnabled());

        // performClick runs the click listener even on a disabled view, so this reaches the
        // handler's own empty check.
        registration.findViewById(R.id.brandx_activity_registration_button_continue).performClick();
        Host.idle();
        // The error must appear among the screen's visible texts.
        assertTrue(Host.visibleTexts(registration).contains(context.getString(R.string.brandx_string_spiel_empty_number_error)));
    }
}
