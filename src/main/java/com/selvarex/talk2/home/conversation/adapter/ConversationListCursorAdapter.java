package com.selvarex.talk2.home.conversation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.ConfirmDeleteListener;
import com.selvarex.talk2.common.util.DateFormatter;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.messages.ConversationEntry;
import com.selvarex.talk2.data.database.resolver.ConversationThreadStore;
import com.selvarex.talk2.data.database.resolver.GroupsThreadStore;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

/**
 * Binds one row per conversation from a cursor. It starts with no cursor and no auto-requery, so
 * the caller must supply and swap cursors. The public contacts map and clickListener are filled by
 * the caller.
 */
public class ConversationListCursorAdapter extends CursorAdapter {
    private static final String TAG = ConversationListCursorAdapter.class
            .getSimpleName();

    private Context context;

    private LayoutInflater inflater;

    public HashMap<String, ContactRecord> contacts; // keyed by phone number

    private HashMap<String, String> cachedNames;

    private HashMap<String, String> cachedAddresses;

    public ConversationListCursorAdapter(Context context) {
        super(context, null, false);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contacts = new HashMap<>();
        cachedNames = new HashMap<>();
        cachedAddresses = new HashMap<>();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The row inflates without a parent, and its ViewHolder is stored as the tag so bindView
        // can reuse the looked-up views.
        View root = inflater.inflate(R.layout.brandx_list_item_conversation,
                null);
        root.setTag(new ViewHolder(root));
        return root;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final ConversationEntry entry = new ConversationEntry(cursor);

        // The contact key is the part of the jid before '@', for example "12345@host" gives
        // "12345". Lookups in contacts only hit when the map uses the same form.
        String address = entry.rowId.split("@")[0];
        String displayName = "";

        ContactRecord contactRecord = contacts.get(address);
        String picturePath = null;
        if (contactRecord != null
                && !TextUtils.isEmpty(contactRecord.photoUri)) {
            picturePath = contactRecord.photoUri;
        }

        if (Message.Type.chat.toString().equals(entry.conversationType)) {
            displayName = resolveDisplayName(entry.rowId.split("@")[0]);

            viewHolder.textViewName.setText(displayName);
            Picasso.with(context)
                    .load(picturePath)
                    .placeholder(R.drawable.brandx_ic_avatar_single)
                    .transform(AvatarPlaceholder.create())
                    .into(viewHolder.imageViewProfilePicture, null);
        }
        else if ("vgc".equals(entry.conversationType)) {
            displayName = entry.groupName;

            viewHolder.textViewName.setText("" + entry.groupName);
            Picasso.with(context)
                    .load(picturePath)
                    .placeholder(R.drawable.brandx_ic_avatar_group)
                    .transform(AvatarPlaceholder.create())
                    .into(viewHolder.imageViewProfilePicture, null);
        }

        // Rows are recycled, so the badge is reset before deciding whether this row shows it.
        viewHolder.textViewUnreadCount.setVisibility(View.INVISIBLE);

        // status must be non-null. The badge shows only when the store returns at least one unread
        // incoming row for this jid.
        if (entry.status.equals("unread")) {
            Cursor unreadCursor = null;
            if (Message.Type.chat.toString().equals(entry.conversationType)) {
                unreadCursor = ConversationThreadStore.queryUnreadIncoming(
                        context, entry.rowId);
            }
            else if ("vgc".equals(entry.conversationType)) {
                unreadCursor = GroupsThreadStore.queryUnreadIncoming(context,
                        entry.rowId);
            } else {
                return;
            }
            if (unreadCursor.getCount() > 0)
                viewHolder.textViewUnreadCount.setVisibility(View.VISIBLE);
            unreadCursor.close();
        } else {
            viewHolder.textViewUnreadCount.setVisibility(View.INVISIBLE);
        }

        StringBuilder builder = new StringBuilder();
        String sender = "";

        // The snippet is built in two parts, a prefix from direction and thread type, then a
        // message-type part. For example, an outgoing image gives "you sent an Image Message". An
        // unknown message type leaves only the prefix.
        if ("outgoing".equals(entry.direction)) {
            builder.append("you sent ");
        }
        else if ("incoming".equals(entry.direction)) {
            if (Message.Type.chat.toString().equals(entry.conversationType)) {
                builder.append("sent ");
            }
            else if ("vgc".equals(entry.conversationType)) {
                // sender is resolved only for incoming group messages. In every other case it
                // stays "", so the group-event branches below fall back to entry.fromSender or to the
                // local-user check.
                if (!TextUtils.isEmpty(entry.fromSender)) {
                    sender = resolveDisplayName(entry.fromSender);
                    if (TextUtils.isEmpty(sender)) {
                        builder.append(entry.fromSender + ": " + "sent ");
                    } else {
                        builder.append(sender + ": " + "sent ");
                    }
                }
            }
        }

        if ("audio_message".equals(entry.messageType)) {
            builder.append("an Audio Message");
        }
        else if ("contact_message".equals(entry.messageType)) {
            builder.append("a Contact Message");
        }
        else if ("image_message".equals(entry.messageType)) {
            builder.append("an Image Message");
        }
        else if ("location_message".equals(entry.messageType)) {
            builder.append("a Location Message");
        }
        else if ("sms_message".equals(entry.messageType)) {
            // Text and SMS drop the "sent" prefix and show the content itself. Incoming group
            // messages get a "name: " prefix, such as "Ann: hello".
            builder.setLength(0);
            if ("vgc".equals(entry.conversationType) && "incoming".equals(entry.direction)) {
                if (TextUtils.isEmpty(sender))
                    builder.append(entry.fromSender + ": ");
                else
                    builder.append(sender + ": ");
            }
            builder.append(entry.content);
        }
        else if ("text_message".equals(entry.messageType)) {
            builder.setLength(0);
            if ("vgc".equals(entry.conversationType) && "incoming".equals(entry.direction)) {
                if (TextUtils.isEmpty(sender))
                    builder.append(entry.fromSender + ": ");
                else
                    builder.append(sender + ": ");
            }
            builder.append(entry.content);
        }
        else if ("group_event_joined".equals(entry.messageType)) {
            // Group events replace the whole snippet. A raw sender that equals the stored input
            // number is shown as "you".
            if (TextUtils.isEmpty(sender)) {
                if (isLocalUser(context, entry.fromSender)) {
                    builder.setLength(0);
                    builder.append("you joined the group");
                } else {
                    builder.setLength(0);
                    builder.append(entry.fromSender + " has joined the group");
                }
            } else {
                builder.setLength(0);
                builder.append(sender + " has joined the group");
            }
        }
        else if ("group_event_left".equals(entry.messageType)) {
            if (TextUtils.isEmpty(sender)) {
                if (isLocalUser(context, entry.fromSender)) {
                    builder.setLength(0);
                    builder.append("you left the group");
                } else {
                    builder.setLength(0);
                    builder.append(entry.fromSender + " has left the group");
                }
            } else {
                builder.setLength(0);
                builder.append(sender + " has left the group");
            }
        }
        else if ("group_event_removed".equals(entry.messageType)) {
            if (TextUtils.isEmpty(sender)) {
                if (isLocalUser(context, entry.fromSender)) {
                    builder.setLength(0);
                    builder.append("you were removed from the group");
                } else {
                    builder.setLength(0);
                    builder.append(entry.fromSender + " was removed from the group");
                }
            } else {
                builder.setLength(0);
                builder.append(sender + " was removed from the group");
            }
        }
        else if ("group_event_change_subject".equals(entry.messageType)) {
            if (TextUtils.isEmpty(sender)) {
                if (isLocalUser(context, entry.fromSender)) {
                    builder.setLength(0);
                    builder.append("you changed the group name to " + entry.content);
                } else {
                    builder.setLength(0);
                    builder.append(entry.fromSender + " changed the group name to " + entry.content);
                }
            } else {
                builder.setLength(0);
                builder.append(sender + " changed the group name to " + entry.content);
            }
        }

        viewHolder.textViewSnippet.setText(builder);

        String timestamp = entry.timestamp;
        // A time is shown only when the value is non-null, is not "end", and the message status is
        // not "failed". Otherwise the field is cleared, so a recycled row keeps no stale time.
        if (!"end".equals(timestamp) && timestamp != null && !"failed".equals(entry.status)) {
            viewHolder.textViewTimestamp.setText(DateFormatter.formatSmartTime(Double
                    .valueOf(timestamp)));
        } else {
            viewHolder.textViewTimestamp.setText("");
        }

        // This is a final copy so the listeners below can capture the name resolved for this row.
        final String name = displayName;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set. Group threads pass groupName rather
                // than the resolved contact name.
                if (clickListener != null) {
                    if (Message.Type.chat.toString().equals(entry.conversationType)) {
                        clickListener.onConversationClick(entry.rowId, entry.conversationType, name);
                    } else if ("vgc".equals(entry.conversationType)) {
                        clickListener.onConversationClick(entry.rowId, entry.conversationType,
                                entry.groupName);
                    }
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Options dialog is built on the adapter's own context
                Context dialogContext = ConversationListCursorAdapter.this.context;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogContext);
                String[] options = dialogContext.getResources()
                        .getStringArray(R.array.brandx_string_array_conversation_options);
                dialogBuilder.setAdapter(new ArrayAdapter<>(dialogContext,
                        android.R.layout.simple_expandable_list_item_1, options),
                        new ConfirmDeleteListener(dialogContext, entry.rowId, name));
                dialogBuilder.show();
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view still runs.
                return false;
            }
        });
    }

    public interface ConversationClickListener {
        void onConversationClick(String address, String type, String name);
    }

    public ConversationClickListener clickListener;

    class ViewHolder {

        @Bind(R.id.brandx_list_item_conversation_textview_name)
        TextView textViewName;

        @Bind(R.id.brandx_list_item_conversation_imageview_profile_picture)
        ImageView imageViewProfilePicture;

        @Bind(R.id.brandx_list_item_conversation_textview_snippet)
        TextView textViewSnippet;

        @Bind(R.id.brandx_list_item_conversation_textview_timestamp)
        TextView textViewTimestamp;

        @Bind(R.id.brandx_list_item_conversation_textview_unread_count)
        View textViewUnreadCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns the contact's display name when it has one. Otherwise it returns the number, with
     * '+' stripped from short codes. For example, "+1234" gives "1234", while "+639171234" is kept
     * as is. phoneNumber must be non-empty after trimming, or charAt(0) throws.
     */
    private String resolveDisplayName(String phoneNumber) {
        String displayName;
        ContactRecord contactRecord = contacts.get(phoneNumber);
        if (contactRecord != null && !TextUtils.isEmpty(contactRecord.displayName)) {
            displayName = contactRecord.displayName;
        } else {
            displayName = phoneNumber;
            boolean isNumericShortcode;
            if (phoneNumber.trim().charAt(0) == '+') {
                isNumericShortcode = phoneNumber.length() <= 6;
            } else {
                isNumericShortcode = phoneNumber.trim().length() <= 5;
            }

            if (isNumericShortcode) {
                displayName = phoneNumber.replace("+", "");
            } else {
                displayName = phoneNumber;
            }
        }
        return displayName;
    }
    /**
     * This is an exact string match between the stored input number and the raw sender value. The
     * stored number must be non-null.
     */
    private static boolean isLocalUser(Context context, String jid) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        final String inputNumber = prefs.getInputNumber();
        return inputNumber.equals(jid);
    }
}
