/*
 * Click listener that forwards a tap on its keypad button to DialPadFragment.appendDigit; its
 * button also carries the long-press handler in DialPadFragment$$ViewInjector$11.
 */
package com.selvarex.talk2.fragment;

import android.view.View;

final class DialPadFragment$$ViewInjector$10
        implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$10(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.appendDigit(view);
    }
}
