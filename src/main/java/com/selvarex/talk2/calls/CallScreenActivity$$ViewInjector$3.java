/*
 * Checked-change handler for the speaker toggle that passes its state to the activity's
 * AudioManager, turning the speakerphone on when checked and off when unchecked.
 */
package com.selvarex.talk2.calls;

import android.widget.CompoundButton;

final class CallScreenActivity$$ViewInjector$3 implements CompoundButton.OnCheckedChangeListener {
    final CallScreenActivity activity;

    CallScreenActivity$$ViewInjector$3(CallScreenActivity callScreenActivity) {
        this.activity = callScreenActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.audioManager.setSpeakerphoneOn(isChecked);
    }
}
