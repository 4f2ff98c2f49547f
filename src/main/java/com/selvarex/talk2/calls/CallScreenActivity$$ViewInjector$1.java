/*
 * Click handler for the answer button: when the activity holds a session it accepts the call and
 * then hides the answer button, and with no session the click does nothing.
 */
package com.selvarex.talk2.calls;

import android.view.View;

final class CallScreenActivity$$ViewInjector$1 implements View.OnClickListener {
    final CallScreenActivity activity;

    CallScreenActivity$$ViewInjector$1(CallScreenActivity callScreenActivity) {
        this.activity = callScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        CallScreenActivity callScreenActivity = this.activity;
        if (callScreenActivity.session != null) {
            callScreenActivity.session.acceptCall();
            callScreenActivity.hideAnswerButton();
        }
    }
}
