/*
 * Binds the contact details layout to a ContactDetailsActivity: inject looks up the photo, name
 * and send-message views, stores them in the activity's fields and attaches the two button click
 * listeners, while reset clears the stored view fields.
 */
package com.selvarex.talk2.home.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class ContactDetailsActivity$$ViewInjector {
  public static void inject(Finder finder, final ContactDetailsActivity target, Object source) {
    target.contactDisplayImageView = (ImageView) finder.findRequiredView(source, R.id.brandx_activity_contact_details_image_view_display, "field 'mContactDisplayImageView'");
    target.contactNameTextView = (TextView) finder.findRequiredView(source, R.id.brandx_activity_contact_details_text_view_contact_name, "field 'mContactNameTextView'");
    View view3;
    view3 = finder.findRequiredView(source, R.id.brandx_activity_contact_details_button_send_message, "field 'mSendMesageButton' and method 'sendMessageToContact'");
    target.sendMessageButton = (Button) view3;
    view3.setOnClickListener(new ContactDetailsActivity$$ViewInjector$1(target));
    // The call button is not kept in a field; only its listener is attached, so reset has nothing
    // to clear for it.
    finder.findRequiredView(source, R.id.brandx_activity_contact_details_button_make_call, "method 'makeCallToContact'")
        .setOnClickListener(new ContactDetailsActivity$$ViewInjector$2(target));
  }

  public static void reset(ContactDetailsActivity target) {
    target.contactDisplayImageView = null;
    target.contactNameTextView = null;
    target.sendMessageButton = null;
  }
}
