/*
 * Standalone dialpad screen: the keys build a number in a text view, and the call, message and
 * add-contact buttons act on it once it passes PhoneNumberUtils.isGlobalPhoneNumber. onCreate
 * inflates the layout, wires every control through bindDialPad and then sets up the toolbar with
 * an up button, which onOptionsItemSelected handles by finishing. Calls and the conversation
 * address use the number after PhoneNumbers.normalizePhoneNumber, while the contact insert and the
 * conversation name get the number exactly as typed.
 */
package com.selvarex.talk2.calls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;

import org.jivesoftware.smack.packet.Message;

/**
 * Activity responsible for displaying the dialpad
 */
public class DialPadActivity extends SipBaseActivity {

    /**
     * Key views in keypad order 1 to 9, star, 0, pound; each key's tag supplies the text it
     * appends, so this order does not decide what gets typed.
     */
    private static final int[] DIAL_KEYS = {
            R.id.brandx_view_dialpad_linearlayout_dial_1, R.id.brandx_view_dialpad_linearlayout_dial_2,
            R.id.brandx_view_dialpad_linearlayout_dial_3, R.id.brandx_view_dialpad_linearlayout_dial_4,
            R.id.brandx_view_dialpad_linearlayout_dial_5, R.id.brandx_view_dialpad_linearlayout_dial_6,
            R.id.brandx_view_dialpad_linearlayout_dial_7, R.id.brandx_view_dialpad_linearlayout_dial_8,
            R.id.brandx_view_dialpad_linearlayout_dial_9, R.id.brandx_view_dialpad_linearlayout_dial_star,
            R.id.brandx_view_dialpad_linearlayout_dial_0, R.id.brandx_view_dialpad_linearlayout_dial_pound
    };

    /**
     * The number display; every key handler reads or writes it.
     */
    TextView numberInput;

    @Override
    public final void launchUpdater() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_dialpad_activity);
        // Must follow setContentView, because bindDialPad looks up views in the inflated layout
        // and would hit null for any of them before it.
        bindDialPad();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        // Each toolbar step is skipped when the toolbar or its action bar is absent.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setTitle(getTitle());
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean retVal;

        switch (item.getItemId()) {
            // The up arrow set in onCreate arrives as android.R.id.home and closes the screen;
            // other items go to the superclass.
            case android.R.id.home:
                finish();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * The shared dialpad view: keys append their tags, the answer button calls, the SMS button
     * opens the conversation, delete removes one character (long press clears), and a long press
     * on 0 appends "+". The reject button has no use here.
     */
    private void bindDialPad() {
        numberInput = (TextView) findViewById(R.id.brandx_activity_textview_dialpad_input);
        // Scrolling movement lets a number longer than the field be scrolled, and the long-press
        // handlers scroll back to the start after changing the text.
        numberInput.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.brandx_view_dialpad_imagebutton_reject).setVisibility(View.GONE);

        // Every key shares the same behaviour through appendDigit, which reads the tag of the view
        // that was clicked.
        for (int key : DIAL_KEYS) {
            findViewById(key).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appendDigit(view);
                }
            });
        }
        // Returning true consumes the long press, so releasing the key does not also append a 0
        // after the plus sign.
        findViewById(R.id.brandx_view_dialpad_linearlayout_dial_0).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                numberInput.append(getResources().getString(R.string.dialpad_plus));
                numberInput.scrollTo(0, 0);
                return true;
            }
        });
        findViewById(R.id.brandx_view_dialpad_imagebutton_delete).setOnClickListener(new View.OnClickListener() {
            // Deletes the last character of the number
            @Override
            public void onClick(View view) {
                String number = numberInput.getText().toString();
                // An empty field is left unchanged; for "123" the text becomes "12".
                if (number.length() > 0) {
                    numberInput.setText(number.substring(0, number.length() - 1));
                }
            }
        });
        findViewById(R.id.brandx_view_dialpad_imagebutton_delete).setOnLongClickListener(new View.OnLongClickListener() {
            // Clears the entered number
            @Override
            public boolean onLongClick(View view) {
                // Returning true keeps the short-press delete from also firing on release.
                numberInput.setText("");
                numberInput.scrollTo(0, 0);
                return true;
            }
        });
        findViewById(R.id.brandx_view_dialpad_imagebutton_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check comes first so an empty field neither calls nor shows the
                // invalid-number toast; getDialedNumber then returns null for text that is not a
                // phone number.
                if (numberInput.getText().length() > 0) {
                    String number = getDialedNumber();
                    if (number != null) {
                        makeCall(PhoneNumbers.normalizePhoneNumber(number), false);
                    }
                }
            }
        });
        findViewById(R.id.brandx_view_dialpad_imagebutton_sms).setOnClickListener(new View.OnClickListener() {
            // Opens the conversation thread for the typed number
            @Override
            public void onClick(View view) {
                if (numberInput.getText().length() > 0) {
                    String number = getDialedNumber();
                    if (number != null) {
                        Intent intent = new Intent(DialPadActivity.this, ConversationThreadFragmentActivity.class);
                        // The conversation address is the normalized number plus a fixed domain
                        // suffix, while the conversation name keeps the number as typed.
                        intent.putExtra("jid", PhoneNumbers.normalizePhoneNumber(number) + "@sip.messenger.example");
                        intent.putExtra("extra_conversation_name", number);
                        intent.putExtra("extra_conversation_type", Message.Type.chat.toString());
                        startActivity(intent);
                    }
                }
            }
        });
        findViewById(R.id.brandx_activity_dialpad_button_add_contact).setOnClickListener(new View.OnClickListener() {
            // Adds the typed number to the contacts
            @Override
            public void onClick(View view) {
                if (numberInput.getText().length() > 0) {
                    String number = getDialedNumber();
                    if (number != null) {
                        // Opens the system contact editor pre-filled with the typed, unnormalized
                        // number through an ACTION_INSERT intent.
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    final void appendDigit(View view) {
        // The clicked key's tag must be a String; any other type throws a ClassCastException here.
        final String number = (String) view.getTag();
        numberInput.append(number);
    }

    /**
     * Returns the typed number, or null after showing an error if it is not a valid phone number.
     */
    final String getDialedNumber() {
        String number = numberInput.getText().toString();
        // The whole text is checked, including a "+" added by long-pressing 0; for example "+4412"
        // passes, while "12#" fails, shows the toast and makes every caller do nothing.
        boolean isValidNumber = PhoneNumberUtils.isGlobalPhoneNumber(number);
        if (!isValidNumber) {
            Toast.makeText(this, R.string.error_number_invalid,
                    Toast.LENGTH_SHORT).show();
            number = null;
        }
        return number;
    }

}
