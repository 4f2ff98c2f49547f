/*
 * Click listener that opens LicensesActivity, using the SettingsActivity it was built with both as
 * the Context for the Intent and as the activity that starts it.
 */
package com.selvarex.talk2.settings;

import android.content.Intent;
import android.view.View;

final class SettingsActivity$$ViewInjector$1 implements View.OnClickListener {
    final SettingsActivity target;

    SettingsActivity$$ViewInjector$1(SettingsActivity settingsActivity) {
        this.target = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.target.startActivity(new Intent(this.target, LicensesActivity.class));
    }
}
