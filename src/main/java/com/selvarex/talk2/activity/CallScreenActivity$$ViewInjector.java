/*
 * Binds the call screen layout's views to fields of a CallScreenActivity and connects click and
 * checked-change events to its handler methods. inject looks up each view by id through the Finder
 * on the source object and stores it in the target's field, casting where the field type is
 * narrower. It also attaches listeners that forward each event to the target; reset later clears
 * the stored field references. The anonymous listeners capture the final target parameter, so
 * every callback reaches the activity instance that was passed to inject.
 */
package com.selvarex.talk2.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CallScreenActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which throws when the id is absent and names the quoted
   * description in its message, so a layout missing any of these ids fails here instead of leaving
   * a null field to break later. The single local view is reused for every lookup, so each
   * listener must be attached before the next assignment to it.
   */
  public static void inject(ButterKnife.Finder finder, final CallScreenActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.callscreen_blackscreen, "field 'mBlackScreen'");
    target.blackScreen = view;
    view = finder.findRequiredView(source, R.id.callscreen_textview_direction, "field 'mTextViewDirection'");
    target.directionText = (TextView) view;
    view = finder.findRequiredView(source, R.id.callscreen_textview_status, "field 'mTextViewStatus'");
    target.statusText = (TextView) view;
    view = finder.findRequiredView(source, R.id.callscreen_imageview_display_image, "field 'mImageViewDisplayImage'");
    target.displayImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.callscreen_textview_display_number, "field 'mTextViewDisplayNumber'");
    target.displayNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.callscreen_textview_display_name, "field 'mTextViewDisplayName'");
    target.displayName = (TextView) view;
    view = finder.findRequiredView(source, R.id.callscreen_ongoing_call_component_duration, "field 'mCallDurationChronometer'");
    target.callDurationChronometer = (Chronometer) view;
    view = finder.findRequiredView(source, R.id.callscreen_dialpad_holder, "field 'mDialpadHolder'");
    target.dialpadHolder = view;
    view = finder.findRequiredView(source, R.id.callscreen_call_screen_holder, "field 'mCallScreenHolder'");
    target.callScreenHolder = view;
    view = finder.findRequiredView(source, R.id.callscreen_ongoingcall_holder, "field 'mOngoingCallComponentHolder'");
    target.ongoingCallHolder = view;
    // This view is both kept in a field and given a click listener, so the activity can toggle its
    // visibility and also receive its clicks.
    view = finder.findRequiredView(source, R.id.callscreen_answercall_button_holder, "field 'mAnswerCallButton' and method 'answerCallButtonOnClick'");
    target.answerCallButton = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View clickedView
        ) {
          target.answerCallButtonOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.dialpad_functions, "field 'mDialpadFunctions'");
    target.dialpadFunctions = view;
    view = finder.findRequiredView(source, R.id.dialpad_add_to_contact, "field 'mDialpadAddToContacts'");
    target.dialpadAddToContacts = view;
    view = finder.findRequiredView(source, R.id.dialpad_handle, "field 'mDialpadHandle'");
    target.dialpadHandle = view;
    // The field is typed View, but the cast to CompoundButton is needed to attach a checked-change
    // listener; a view at this id that is not a CompoundButton throws ClassCastException during
    // inject.
    view = finder.findRequiredView(source, R.id.callscreen_dialpad_mute_button, "field 'mDialpadMuteButton' and method 'muteCallOnCheckedChange'");
    target.dialpadMuteButton = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public final void onCheckedChanged(
          android.widget.CompoundButton button, 
          boolean isChecked
        ) {
          target.muteCallOnCheckedChange(button, isChecked);
        }
      });
    // Same pattern as the mute button, forwarding the new checked state to
    // loadSpeakerOnCheckedChange.
    view = finder.findRequiredView(source, R.id.callscreen_dialpad_loudspeaker_button, "field 'mDialpadLoudSpeakerButton' and method 'loadSpeakerOnCheckedChange'");
    target.dialpadLoudSpeakerButton = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public final void onCheckedChanged(
          android.widget.CompoundButton button, 
          boolean isChecked
        ) {
          target.loadSpeakerOnCheckedChange(button, isChecked);
        }
      });
    // The reject and dialpad buttons only get listeners and no field keeps them, which is why
    // reset has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.callscreen_reject_call_button, "method 'rejectCallButtonOnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View clickedView
        ) {
          target.rejectCallButtonOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.callscreen_dialpad_button, "method 'dialpadButtonOnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View clickedView
        ) {
          target.dialpadButtonOnClick();
        }
      });
  }

  /**
   * Nulls exactly the sixteen fields inject assigned; the listeners set on the views are left
   * attached.
   */
  public static void reset(CallScreenActivity target) {
    target.blackScreen = null;
    target.directionText = null;
    target.statusText = null;
    target.displayImage = null;
    target.displayNumber = null;
    target.displayName = null;
    target.callDurationChronometer = null;
    target.dialpadHolder = null;
    target.callScreenHolder = null;
    target.ongoingCallHolder = null;
    target.answerCallButton = null;
    target.dialpadFunctions = null;
    target.dialpadAddToContacts = null;
    target.dialpadHandle = null;
    target.dialpadMuteButton = null;
    target.dialpadLoudSpeakerButton = null;
  }
}
