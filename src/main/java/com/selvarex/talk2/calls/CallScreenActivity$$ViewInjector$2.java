/*
 * Checked-change handler for the mute toggle that passes the toggle's state straight to the
 * activity's AudioManager, so checked mutes the microphone and unchecked unmutes it.
 */
package com.selvarex.talk2.calls;

import android.widget.CompoundButton;

final class CallScreenActivity$$ViewInjector$2 implements CompoundButton.OnCheckedChangeListener {
    final CallScreenActivity activity;

    CallScreenActivity$$ViewInjector$2(CallScreenActivity callScreenActivity) {
        this.activity = callScreenActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.audioManager.setMicrophoneMute(isChecked);
    }
}
