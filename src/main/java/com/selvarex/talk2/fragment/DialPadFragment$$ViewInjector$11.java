/*
 * Long-press handler for a keypad button that appends the dialpad_plus string resource to the
 * fragment's number field instead of a digit.
 */
package com.selvarex.talk2.fragment;

import android.view.View;

import com.selvarex.talk2.R;

final class DialPadFragment$$ViewInjector$11
        implements View.OnLongClickListener {

    final DialPadFragment fragment;

    DialPadFragment$$ViewInjector$11(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        final String plus = fragment.getActivity().getResources().getString(R.string
                .dialpad_plus);
        fragment.numberInput.append(plus);
        fragment.numberInput.scrollTo(0, 0);
        // Returning true consumes the long press, so the click listener on the same button does
        // not also append its digit.
        return true;
    }
}
