/*
 * Click listener that forwards a tap on its keypad button to DialPadFragment.appendDigit, which
 * appends that button's tag text to the number field.
 */
package com.selvarex.talk2.fragment;

import android.view.View;

final class DialPadFragment$$ViewInjector$13
        implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$13(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.appendDigit(view);
    }
}
