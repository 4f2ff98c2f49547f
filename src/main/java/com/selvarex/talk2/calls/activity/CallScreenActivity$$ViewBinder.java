/*
 * Binds the call screen's layout views to CallScreenActivity's fields and routes their click and
 * checked-change events to its handler methods. `bind` works through the views one at a time. For
 * each one it looks the view up by resource id, casts it to the field's type, stores it, and where
 * a handler exists attaches a listener that calls into the target. `unbind` clears the same view
 * fields afterwards. Every lookup is required, so the layout must contain every id listed here.
 */
package com.selvarex.talk2.calls.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

/**
 * Works for CallScreenActivity and any subclass of it, so the target's package-visible fields and
 * handlers can be assigned and called directly.
 */
public class CallScreenActivity$$ViewBinder<T extends com.selvarex.talk2.calls.activity.CallScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` makes a missing id fail here with the 'mLayoutControls' description,
    // instead of leaving a null field to crash later.
    view = finder.findRequiredView(source, R.id.brandx_activity_callscreen_layout_controls, "field 'mLayoutControls'");
    // `castView` converts the found view to the field's declared type, here a LinearLayout; a
    // layout element of another type fails at this point.
    target.mLayoutControls = finder.castView(view, R.id.brandx_activity_callscreen_layout_controls, "field 'mLayoutControls'");
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_imageview_black_screen, "field 'mViewBlackScreen'");
    target.mViewBlackScreen = finder.castView(view, R.id.brandx_activity_call_screen_imageview_black_screen, "field 'mViewBlackScreen'");
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_textview_call_status, "field 'mTextViewStatus'");
    target.mTextViewStatus = finder.castView(view, R.id.brandx_activity_call_screen_textview_call_status, "field 'mTextViewStatus'");
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_imageview_display_picture, "field 'mImageViewDisplayImage'");
    target.mImageViewDisplayImage = finder.castView(view, R.id.brandx_activity_call_screen_imageview_display_picture, "field 'mImageViewDisplayImage'");
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_textview_display_name, "field 'mTextViewDisplayName'");
    target.mTextViewDisplayName = finder.castView(view, R.id.brandx_activity_call_screen_textview_display_name, "field 'mTextViewDisplayName'");
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_textview_display_number, "field 'mTextViewDisplayNumber'");
    target.mTextViewDisplayNumber = finder.castView(view, R.id.brandx_activity_call_screen_textview_display_number, "field 'mTextViewDisplayNumber'");
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_chronometer_call_duration, "field 'mChronometerCallDuration'");
    target.mChronometerCallDuration = finder.castView(view, R.id.brandx_activity_call_screen_chronometer_call_duration, "field 'mChronometerCallDuration'");
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_linearlayout_dialpad_holder, "field 'mViewDialpadHolder'");
    target.mViewDialpadHolder = finder.castView(view, R.id.brandx_activity_call_screen_linearlayout_dialpad_holder, "field 'mViewDialpadHolder'");
    view = finder.findRequiredView(source, R.id.brandx_activity_textview_dialpad_input, "field 'mTextViewDTMFInput'");
    target.mTextViewDTMFInput = finder.castView(view, R.id.brandx_activity_textview_dialpad_input, "field 'mTextViewDTMFInput'");
    // The answer button needs both a field and a click handler, so its description names both the
    // field and `answerCallButtonOnClick`.
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_imagebutton_answer, "field 'mImageButtonAnswerCall' and method 'answerCallButtonOnClick'");
    target.mImageButtonAnswerCall = finder.castView(view, R.id.brandx_activity_call_screen_imagebutton_answer, "field 'mImageButtonAnswerCall'");
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier debounced
    // click is still pending, so a fast double tap does not answer twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          // Only this handler and the dial keys receive the clicked view. The other click handlers
          // are called with no arguments.
          target.answerCallButtonOnClick(v);
        }
      });
    // The mute and speaker toggles use checked-change listeners rather than click listeners. Their
    // handlers therefore also run when the checked state is changed from code, not only when it is
    // tapped.
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_togglebutton_mute, "field 'mToggleButtonMute' and method 'muteCallOnCheckedChange'");
    target.mToggleButtonMute = finder.castView(view, R.id.brandx_activity_call_screen_togglebutton_mute, "field 'mToggleButtonMute'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton button, boolean isChecked
        ) {
          // Only the new checked state is passed on; the button itself is dropped.
          target.muteCallOnCheckedChange(isChecked);
        }
      });
    // The speaker toggle is wired the same way as mute, and its handler receives just `isChecked`.
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_togglebutton_speaker, "field 'mToggleButtonSpeaker' and method 'loadSpeakerOnCheckedChange'");
    target.mToggleButtonSpeaker = finder.castView(view, R.id.brandx_activity_call_screen_togglebutton_speaker, "field 'mToggleButtonSpeaker'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          android.widget.CompoundButton button, boolean isChecked
        ) {
          target.loadSpeakerOnCheckedChange(isChecked);
        }
      });
    // The open-dialpad button is both stored as a field and given a click listener.
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_button_open_dialpad, "field 'mButtonOpenDialpad' and method 'onOpenDialpadButtonClicked'");
    target.mButtonOpenDialpad = finder.castView(view, R.id.brandx_activity_call_screen_button_open_dialpad, "field 'mButtonOpenDialpad'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          // Calls the handler with no view argument.
          target.onOpenDialpadButtonClicked();
        }
      });
    // Tapping the close-dialpad image runs `onCloseDialpadButtonClicked`, the same method the
    // activity's back-key handling uses.
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_imageview_close_dialpad, "field 'mImageViewDialpadCloseDialpad' and method 'onCloseDialpadButtonClicked'");
    target.mImageViewDialpadCloseDialpad = finder.castView(view, R.id.brandx_activity_call_screen_imageview_close_dialpad, "field 'mImageViewDialpadCloseDialpad'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onCloseDialpadButtonClicked();
        }
      });
    // The dialpad's SMS, delete and answer buttons are bound as fields only; no listener is
    // attached to them here.
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_imagebutton_sms, "field 'mImageButtonDialpadSms'");
    target.mImageButtonDialpadSms = finder.castView(view, R.id.brandx_view_dialpad_imagebutton_sms, "field 'mImageButtonDialpadSms'");
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_imagebutton_delete, "field 'mImageButtonDialpadDelete'");
    target.mImageButtonDialpadDelete = finder.castView(view, R.id.brandx_view_dialpad_imagebutton_delete, "field 'mImageButtonDialpadDelete'");
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_imagebutton_answer, "field 'mImageButtonDialpadAnswer'");
    target.mImageButtonDialpadAnswer = finder.castView(view, R.id.brandx_view_dialpad_imagebutton_answer, "field 'mImageButtonDialpadAnswer'");
    // The dialpad reject button gets its own listener, whose handler forwards to the main reject
    // logic in the activity.
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_imagebutton_reject, "field 'mImageButtonDialpadReject' and method 'onDialpadRejectButtonClicked'");
    target.mImageButtonDialpadReject = finder.castView(view, R.id.brandx_view_dialpad_imagebutton_reject, "field 'mImageButtonDialpadReject'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadRejectButtonClicked();
        }
      });
    // The main reject button is looked up only to attach a listener. No field stores it, so
    // `unbind` has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.brandx_activity_call_screen_imagebutton_reject, "method 'rejectCallButtonOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.rejectCallButtonOnClick();
        }
      });
    // The twelve dial keys (1 to 9, 0, pound, star) all share one handler. Each passes its own
    // view, and the handler tells the keys apart by that view.
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_1, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          // The clicked key view is passed so the handler can read which key it was.
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_2, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_3, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_4, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_5, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_6, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_7, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_8, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_9, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_0, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_pound, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_view_dialpad_linearlayout_dial_star, "method 'onDialpadInputClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDialpadInputClicked(v);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulls the same 18 view fields that `bind` assigned, so the target stops referring to the old
    // views. The listeners set on those views are left in place.
    target.mLayoutControls = null;
    target.mViewBlackScreen = null;
    target.mTextViewStatus = null;
    target.mImageViewDisplayImage = null;
    target.mTextViewDisplayName = null;
    target.mTextViewDisplayNumber = null;
    target.mChronometerCallDuration = null;
    target.mViewDialpadHolder = null;
    target.mTextViewDTMFInput = null;
    target.mImageButtonAnswerCall = null;
    target.mToggleButtonMute = null;
    target.mToggleButtonSpeaker = null;
    target.mButtonOpenDialpad = null;
    target.mImageViewDialpadCloseDialpad = null;
    target.mImageButtonDialpadSms = null;
    target.mImageButtonDialpadDelete = null;
    target.mImageButtonDialpadAnswer = null;
    target.mImageButtonDialpadReject = null;
  }
}
