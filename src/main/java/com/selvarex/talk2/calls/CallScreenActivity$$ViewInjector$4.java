/*
 * Click handler for the reject button that hangs up the activity's session and ignores the click
 * when no session is set; unlike the answer handler it changes no view itself.
 */
package com.selvarex.talk2.calls;

import android.view.View;

final class CallScreenActivity$$ViewInjector$4 implements View.OnClickListener {
    final CallScreenActivity activity;

    CallScreenActivity$$ViewInjector$4(CallScreenActivity callScreenActivity) {
        this.activity = callScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        CallScreenActivity callScreenActivity = this.activity;
        if (callScreenActivity.session != null) {
            callScreenActivity.session.hangUpCall();
        }
    }
}
