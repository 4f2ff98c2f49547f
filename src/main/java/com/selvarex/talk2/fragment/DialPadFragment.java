/*
 * Fragment for the dial pad screen that inflates dialpad_fragment and binds its views through
 * ButterKnife. It exposes numberInput, appendDigit and getDialedNumber to the
 * DialPadFragment$$ViewInjector listeners, which do the editing, calling and messaging, and use
 * getDialedNumber as their shared validation step.
 */
package com.selvarex.talk2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class DialPadFragment extends Fragment {

    /**
     * Package-private so the injector and its listeners can assign and read it; null until
     * injection in onViewCreated and again after reset.
     */
    TextView numberInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialpad_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ButterKnife.inject is what fills numberInput, so it must come before the next line uses
        // it.
        ButterKnife.inject(this, view);
        numberInput.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Each digit button's tag must be a String or the cast fails; its text, for example "7", is
     * appended at the end of the field.
     */
    public final void appendDigit(View view) {
        final String number = (String) view.getTag();
        numberInput.append(number);
    }

    /**
     * Returns the typed number, or null after showing an error if it is not a valid phone number.
     */
    final String getDialedNumber() {
        String number = numberInput.getText().toString();
        boolean isValidNumber = PhoneNumberUtils.isGlobalPhoneNumber(number);
        if (!isValidNumber) {
            Toast.makeText(getActivity(), R.string.error_number_invalid,
                    Toast.LENGTH_SHORT).show();
            number = null;
        }
        return number;
    }

}
