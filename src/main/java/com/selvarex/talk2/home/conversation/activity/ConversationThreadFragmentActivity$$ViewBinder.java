/*
 * Connects the conversation thread screen to ConversationThreadFragmentActivity: the compose box,
 * attachment panel, group-unavailable text and the compose and attachment buttons. bind resolves
 * each id in the source and stores six views in the target's fields. It also gives seven buttons
 * debounced listeners that forward to the activity's handlers. unbind clears the six fields. Ids
 * are checked against the inflated layout when the binder runs, so renaming one in XML must be
 * matched here.
 */
package com.selvarex.talk2.home.conversation.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

/**
 * ButterKnife binder: each required view must exist in the layout or binding fails. Debouncing
 * drops rapid repeat clicks, so one tap sends one message.
 */
public class ConversationThreadFragmentActivity$$ViewBinder<T extends ConversationThreadFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the error raised when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.activity_conversation_thread_edit_text_compose, "field 'messageEditText'");
    target.messageEditText = finder.castView(view, R.id.activity_conversation_thread_edit_text_compose, "field 'messageEditText'");
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_ll_attachment_action, "field 'attachmentLayout'");
    target.attachmentLayout = finder.castView(view, R.id.brandx_activity_conversation_thread_ll_attachment_action, "field 'attachmentLayout'");
    // The contact button is both stored and clicked, so a single lookup serves the field and the
    // listener.
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_ib_contacts, "field 'attachContactButton' and method 'pickContact'");
    target.attachContactButton = finder.castView(view, R.id.brandx_activity_conversation_thread_ib_contacts, "field 'attachContactButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The listener captures target, so a click still calls the activity even after unbind has
      // cleared the fields.
      @Override public void doClick(View p0) {
        target.pickContact();
      }
    });
    // The location button follows the same pattern: it is stored in a field and forwards its
    // clicks.
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_ib_location, "field 'attachLocationButton' and method 'onLocationClicked'");
    target.attachLocationButton = finder.castView(view, R.id.brandx_activity_conversation_thread_ib_location, "field 'attachLocationButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLocationClicked();
      }
    });
    // The compose layout and the unavailable-group text have no listeners; the activity only reads
    // or toggles them.
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_ll_compose, "field 'composeLayout'");
    target.composeLayout = finder.castView(view, R.id.brandx_activity_conversation_thread_ll_compose, "field 'composeLayout'");
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_tv_group_unavailable, "field 'notAvailableText'");
    target.notAvailableText = finder.castView(view, R.id.brandx_activity_conversation_thread_tv_group_unavailable, "field 'notAvailableText'");
    // The send, attach, image, camera and voice buttons are looked up only for their listeners;
    // the target keeps no field for them.
    view = finder.findRequiredView(source, R.id.activity_conversation_thread_image_view_send_btn, "method 'sendMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // sendMessage and showAttachmentLayout receive the clicked view; the other handlers take
        // no argument.
        target.sendMessage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_conversation_thread_image_view_attachment, "method 'showAttachmentLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAttachmentLayout(p0);
      }
    });
    // pickImage, onCameraClicked and recordAudioMessage take no parameters, so the clicked view
    // goes unused.
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_ib_image, "method 'pickImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pickImage();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_ib_camera, "method 'onCameraClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCameraClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.brandx_activity_conversation_thread_ib_voice, "method 'recordAudioMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recordAudioMessage();
      }
    });
  }

  /**
   * Only clears the fields; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    // This list must hold exactly the fields set in bind, or a field left out would keep its view
    // after unbind.
    target.messageEditText = null;
    target.attachmentLayout = null;
    target.attachContactButton = null;
    target.attachLocationButton = null;
    target.composeLayout = null;
    target.notAvailableText = null;
  }
}
