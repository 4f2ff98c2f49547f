/*
 * Binds the call screen's views into the activity's package-private fields, attaches the click and
 * toggle listeners, and can clear those fields again. inject looks up each view by resource ID
 * through the ButterKnife finder and stores it on the target. It then wires the answer, mute,
 * speaker and reject controls to the four listener classes, and each of those keeps a reference to
 * the activity so it can reach the session and AudioManager at event time. reset sets the stored
 * fields back to null.
 */
package com.selvarex.talk2.calls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CallScreenActivity$$ViewInjector {
    
        /**
         * The same source is passed to every lookup, and each result is cast to its field's type,
         * so a layout view of another class fails here with a ClassCastException rather than
         * later.
         */
        public static void inject(ButterKnife.Finder finder, final CallScreenActivity target, Object source) {
            target.controlsContainer = (ViewGroup)  finder.a(source, R.id.brandx_activity_callscreen_controls_container, "field 'mControls'");
            target.blackScreen = (View)  finder.a(source, R.id.activity_call_screen_black_screen, "field 'mBlackScreen'");
            target.statusTextView = (TextView)  finder.a(source, R.id.activity_call_screen_text_view_call_status, "field 'mTextViewStatus'");
            target.displayImageView = (ImageView)  finder.a(source, R.id.activity_call_screen_image_view_display_picture, "field 'mImageViewDisplayImage'");
            target.displayNumberTextView = (TextView)  finder.a(source, R.id.activity_call_screen_text_view_display_number, "field 'mTextViewDisplayNumber'");
            target.displayNameTextView = (TextView)  finder.a(source, R.id.activity_call_screen_text_view_display_name, "field 'mTextViewDisplayName'");
            target.durationChronometer = (Chronometer)  finder.a(source, R.id.activity_call_screen_chronometer_call_duration, "field 'mCallDurationChronometer'");
            target.dialpadHolder = (View)  finder.a(source, R.id.activity_call_screen_dialpad_holder, "field 'mDialpadHolder'");
            target.callScreenHolder = (View)  finder.a(source, R.id.activity_call_screen_holder, "field 'mCallScreenHolder'");
            // The answer button is stored and then given its click listener; the listener holds
            // the target, so it finds the session through the activity when clicked, not at
            // injection time.
            View view = (View)  finder.a(source, R.id.activity_call_screen_button_call_answer_action, "field 'mAnswerCallButton' and method 'answerCallButtonOnClick'");
            target.answerCallButton = view;

            view.setOnClickListener(new CallScreenActivity$$ViewInjector$1(target));
            target.dialpadFunctions = (View) finder.a(source, R.id.talk2_dialpad_fragment_button_functions, "field 'mDialpadFunctions'");
            target.addToContactsView = (View) finder.a(source, R.id.talk2_dialpad_fragment_image_view_add_to_contact, "field 'mDialpadAddToContacts'");
            target.dialpadHandle = (View)  finder.a(source, R.id.activity_call_screen_dialpad_handle, "field 'mDialpadHandle'");
            // The mute and speaker views are stored as plain View but cast to CompoundButton to
            // take checked-change listeners, so these IDs must name CompoundButton subclasses in
            // the layout.
            View view1 = (View) finder.a(source, R.id.activity_call_screen_toggle_mute, "field 'mDialpadMuteButton' and method 'muteCallOnCheckedChange'");
            target.muteButton = view1;
            ((CompoundButton) view1).setOnCheckedChangeListener(new CallScreenActivity$$ViewInjector$2(target));
            View view2 = (View)  finder.a(source, R.id.activity_call_screen_toggle_speaker, "field 'mDialpadLoudSpeakerButton' and method 'loadSpeakerOnCheckedChange'");
            target.speakerButton = view2;
            ((CompoundButton) view2).setOnCheckedChangeListener(new CallScreenActivity$$ViewInjector$3(target));
            // The reject button is not kept in any field; only its click listener is attached,
            // which is why reset has nothing to clear for it.
            View view3 = (View)  finder.a(source, R.id.activity_call_screen_button_call_reject_action, "method 'rejectCallButtonOnClick'");
            view3.setOnClickListener(new CallScreenActivity$$ViewInjector$4(target));
        }

        /**
         * Nulls every field that inject stores; listeners already attached to the views are not
         * removed.
         */
        public static void reset(CallScreenActivity target) {
            target.controlsContainer = null;
            target.blackScreen = null;
            target.statusTextView = null;
            target.displayImageView = null;
            target.displayNumberTextView = null;
            target.displayNameTextView = null;
            target.durationChronometer = null;
            target.dialpadHolder = null;
            target.callScreenHolder = null;
            target.answerCallButton = null;
            target.dialpadFunctions = null;
            target.addToContactsView = null;
            target.dialpadHandle = null;
            target.muteButton = null;
            target.speakerButton = null;
        }
    }
