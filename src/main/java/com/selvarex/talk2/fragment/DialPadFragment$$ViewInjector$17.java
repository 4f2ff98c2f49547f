/*
 * Long-press handler for the delete key that empties the number field in one step.
 */
package com.selvarex.talk2.fragment;

import android.view.View;

final class DialPadFragment$$ViewInjector$17
        implements View.OnLongClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$17(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    // Clears the entered number
    @Override
    public final boolean onLongClick(View view) {
        fragment.numberInput.setText("");
        fragment.numberInput.scrollTo(0, 0);
        // Returning true consumes the press, so the delete click handler does not also run.
        return true;
    }
}
