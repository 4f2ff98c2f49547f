/*
 * Broadcast receiver that drives the call screen from invite events. It drops events for any
 * session other than the activity's own, then acts on the session's current state rather than on
 * anything carried by the event. Ringing states start or stop the ring and ringback tones through
 * the engine's sound service. INCALL enables the mute and speaker controls, shows the controls and
 * runs the duration chronometer, and TERMINATING or TERMINATED stop the chronometer and tones and
 * usually close the screen. callTimerStarted belongs to this receiver, so the chronometer base is
 * set only once per receiver.
 */
package com.selvarex.talk2.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.selvarex.talk2.utility.TalkLog;

import org.fenvavia.ngn.events.NgnInviteEventArgs;

class CallScreenActivity$2 extends BroadcastReceiver {
    final CallScreenActivity activity;
    private boolean callTimerStarted;

    CallScreenActivity$2(CallScreenActivity callScreenActivity) {
        this.activity = callScreenActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CallScreenActivity callScreenActivity = this.activity;
        if (callScreenActivity.session == null) {
            TalkLog.errorTagged(CallScreenActivity.TAG, "Invalid session object");
            return;
        }
        String action = intent.getAction();
        // The SIP code extra defaults to -1 when absent; only the terminating branch reads it.
        short shortExtra = intent.getShortExtra("sipCode", (short) -1);
        if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
            NgnInviteEventArgs ngnInviteEventArgs = (NgnInviteEventArgs) intent.getParcelableExtra(NgnInviteEventArgs.EXTRA_EMBEDDED);
            // A broadcast with the invite action but no embedded args is logged and otherwise
            // ignored.
            if (ngnInviteEventArgs == null) {
                TalkLog.errorTagged(CallScreenActivity.TAG, "Invalid event args");
            } else if (ngnInviteEventArgs.getSessionId() == callScreenActivity.session.getId()) {
                Log.d(CallScreenActivity.TAG, callScreenActivity.session.getState().toString());
                // The switch reads the session's live state, so the branch taken follows whatever
                // state the session holds when the broadcast arrives.
                switch (callScreenActivity.session.getState()) {
                    case REMOTE_RINGING:
                        callScreenActivity.engine2.getSoundService().startRingBackTone();
                        return;
                    case EARLY_MEDIA:
                        callScreenActivity.engine2.getSoundService().stopRingTone();
                        callScreenActivity.engine2.getSoundService().stopRingBackTone();
                        return;
                    // The base is set at the first INCALL event, so the duration counts from connection
                    // and later ones keep the running count. 0 is VISIBLE and 8 is GONE.
                    case INCALL:
                        callScreenActivity.muteButton.setEnabled(true);
                        callScreenActivity.speakerButton.setEnabled(true);
                        callScreenActivity.controlsContainer.setVisibility(0);
                        if (!callTimerStarted) {
                            callScreenActivity.durationChronometer.setBase(SystemClock.elapsedRealtime());
                            callTimerStarted = true;
                        }
                        callScreenActivity.statusTextView.setVisibility(8);
                        callScreenActivity.durationChronometer.setVisibility(0);
                        callScreenActivity.durationChronometer.start();
                        callScreenActivity.engine2.getSoundService().stopRingTone();
                        callScreenActivity.engine2.getSoundService().stopRingBackTone();
                        return;
                    case TERMINATING:
                    case TERMINATED:
                        // Removing the tick listener cancels any pending "CALL-Received" report if
                        // the call ends before one second has elapsed.
                        callScreenActivity.durationChronometer.stop();
                        callScreenActivity.durationChronometer.setOnChronometerTickListener(null);
                        callScreenActivity.engine2.getSoundService().stopRingTone();
                        callScreenActivity.engine2.getSoundService().stopRingBackTone();
                        // With SIP code 481 the screen is left open; any other code, including the
                        // default -1, finishes it.
                        if (shortExtra != (short) 481) {
                            callScreenActivity.finish();
                            return;
                        }
                        return;
                    // An incoming session starts the ring tone; states not listed reach the
                    // default branch and are ignored.
                    case INCOMING:
                        callScreenActivity.engine2.getSoundService().startRingTone();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
