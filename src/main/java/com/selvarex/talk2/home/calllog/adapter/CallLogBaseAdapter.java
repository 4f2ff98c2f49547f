/*
 * Shows a list of CallLogEntry rows in a ListView. Each row's number is joined with a map of
 * ContactRecord, keyed by normalized number, to show a name and a photo and to find a contact id.
 * The owning fragment replaces the list through setCallLogs and sets contactsByNumber and listener
 * directly. getView reads both each time it binds a row and each time a row is clicked. Rows reuse
 * views through a ViewHolder kept in the view's tag.
 */
package com.selvarex.talk2.home.calllog.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.selvarex.talk2.common.util.DateFormatter;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.database.messages.CallLogEntry;
import com.selvarex.talk2.data.database.messages.ContactRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogBaseAdapter extends BaseAdapter {

  public static final String TAG = CallLogBaseAdapter.class.getSimpleName();

  /**
   * Interface for call log click event.
   */
  public interface OnCallLogClickListener {

    /**
     * Called when a call log is clicked.
     *
     * @param contactId The contact id.
     * @param unknownNumber The unknown number.
     */
    void onCallLogClicked(String contactId, String unknownNumber);
  }

  private final Context context;

  private final LayoutInflater inflater;

  /**
   * Holds the very list passed to setCallLogs; positions index straight into it.
   */
  private ArrayList<CallLogEntry> calls;

  public OnCallLogClickListener listener;

  /**
   * Keys must be normalized the way PhoneNumbers.normalizePhoneNumber does it, or lookups miss;
   * after a swap, notifyDataSetChanged is needed to redraw the visible rows.
   */
  public HashMap<String, ContactRecord> contactsByNumber;

  /**
   * Creates call log adapter instance.
   *
   * @param context The context.
   */
  public CallLogBaseAdapter(@NonNull Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    calls = new ArrayList<CallLogEntry>();
    contactsByNumber = new HashMap<String, ContactRecord>();
  }

  @Override
  public int getCount() {
    return calls.size();
  }

  private CallLogEntry getCallLog(int i) {
    return calls.get(i);
  }

  @Override
  public Object getItem(int position) {
    return getCallLog(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so ids do not follow an entry when the list is replaced.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    // A new view gets a holder that is stored in its tag; a recycled view gets its holder back
    // from the tag.
    if (convertView == null) {
      convertView = inflater.inflate(
          R.layout.brandx_list_item_call_log, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    CallLogEntry callLog = getCallLog(position);

    final String phoneNumber = callLog.number;
    // The name falls back to the raw number, so an unmatched number shows the same text in the
    // name field and the number field.
    String contactName = phoneNumber;
    String phoneNumberNormalized = PhoneNumbers.normalizePhoneNumber(phoneNumber);

    ContactRecord record = contactsByNumber.get(phoneNumberNormalized);
    if (record != null && !TextUtils.isEmpty(record.displayName)) {
      contactName = record.displayName;
    }

    // imageUri stays null when no photo is known, which leaves Picasso showing the placeholder
    // avatar.
    String imageUri = null;
    phoneNumberNormalized = PhoneNumbers.normalizePhoneNumber(phoneNumber);

    record = contactsByNumber.get(phoneNumberNormalized);
    if (record != null && !TextUtils.isEmpty(record.photoUri)) {
      imageUri = record.photoUri;
    }

    holder.displayName.setText(contactName);
    holder.displayNumber.setText(phoneNumber);

    Picasso.with(context).load(imageUri)
        .placeholder(R.drawable.brandx_ic_avatar_single)
        .transform(AvatarPlaceholder.transformation()).into(holder.contactImage, null);

    // A Missed entry whose count is neither null nor "1" uses the plural string, with each "?"
    // replaced by the count, for example "3"; otherwise the singular string is used.
    if ("Missed".equals(callLog.type)) {
      if (callLog.count != null && !callLog.count.equals("1")) {
        holder.type.setText(context.getResources().getString(R.string.brandx_string_call_logs_missed_calls_multiple).replace("?",
            callLog.count));
      } else {
        holder.type.setText(R.string.brandx_string_call_logs_missed_call);
      }
      holder.type.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    } else if ("Incoming".equals(callLog.type)) {
      holder.type.setText(R.string.brandx_string_call_logs_inbound_call);
      holder.type.setTextColor(ContextCompat.getColor(context, R.color
          .nobel));
      holder.type.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
          R.drawable.brandx_ic_calllogs_receivedcall), null, null, null);
    } else if ("Outgoing".equals(callLog.type)) {
      holder.type.setText(R.string.brandx_string_call_logs_outbound_call);
      holder.type.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
          R.drawable.brandx_ic_calllogs_outboundcall), null, null, null);
      holder.type.setTextColor(ContextCompat.getColor(context, R.color
          .nobel));
    }

    // timestamp is parsed with Double.valueOf, so it must hold numeric text; null or non-numeric
    // text throws.
    holder.timestamp.setText(DateFormatter.formatTimestamp(Double.valueOf
        (callLog.timestamp).doubleValue()));

    // The listener is set again on every bind, replacing the one from a recycled row. It looks up
    // the record when clicked, so a map swapped in after binding is still used.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phoneNumberNorm = PhoneNumbers.normalizePhoneNumber(phoneNumber);

        ContactRecord record = contactsByNumber.get(phoneNumberNorm);

        String contactId = null;

        if (record != null && !TextUtils.isEmpty(record.contactId)) {
          contactId = record.contactId;
        }

        // With no listener the click is ignored; otherwise exactly one of the two arguments is
        // non-null.
        if (listener != null) {
          if (TextUtils.isEmpty(contactId)) {
            listener.onCallLogClicked(null, phoneNumber);
          } else {
            listener.onCallLogClicked(contactId, null);
          }
        }
      }
    });

    return convertView;
  }

  /**
   * Sets call log list.
   *
   * @param calls The call log list.
   */
  public final void setCallLogs(@NonNull ArrayList<CallLogEntry> calls) {
    // Notifying makes the ListView ask for getCount and getView again, using the new list.
    this.calls = calls;
    notifyDataSetChanged();
  }

  /**
   * Call log view holder.
   */
  static class ViewHolder {

    @Bind(R.id.brandx_list_item_call_log_text_view_display_name)
    TextView displayName;

    @Bind(R.id.brandx_list_item_call_log_text_view_display_number)
    TextView displayNumber;

    @Bind(R.id.brandx_list_item_call_log_text_view_display_type)
    TextView type;

    @Bind(R.id.brandx_list_item_call_log_text_view_display_timestamp)
    TextView timestamp;

    @Bind(R.id.brandx_list_item_call_log_imageview_contact_image)
    ImageView contactImage;

    /**
     * ButterKnife.bind fills the five annotated fields through
     * CallLogBaseAdapter$ViewHolder$$ViewBinder.
     */
    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
