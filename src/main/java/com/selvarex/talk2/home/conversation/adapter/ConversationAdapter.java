/*
 * Turns each row of a message cursor into a chat list item. newView picks a layout through
 * ViewFactory from the row's message_type and direction columns. bindView fills that view: it
 * wraps the row in a GroupThreadRecord, reads the previous row's timestamp so binders can decide
 * on a time header, then switches on the same view type to cast the view's tag to the matching
 * holder and call that type's binder. Types 13 to 16 share bindGroupEvent, and an anonymous
 * GroupEventStrategy supplies the sentence for each sender outcome. MessageBinderPrimary supplies
 * the context and click listeners handed to every binder.
 */
package com.selvarex.talk2.home.conversation.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.selvarex.talk2.data.database.messages.GroupThreadRecord;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.home.conversation.binding.MessageBinderPrimary;
import com.selvarex.talk2.home.conversation.binding.message.AudioMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.ContactMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.ImageMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.LocationMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.SimpleTextMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.SmsTextMessageBinder;
import com.selvarex.talk2.home.conversation.binding.shared.CurrentUserChecker;
import com.selvarex.talk2.home.conversation.binding.shared.SenderNameBinder;
import com.selvarex.talk2.home.conversation.binding.shared.TimestampBinder;
import com.selvarex.talk2.home.conversation.viewfactory.ViewFactory;
import com.selvarex.talk2.home.conversation.viewholder.IncomingAudioMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingContactMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingGroupEventViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingImageMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingLocationMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingSimpleTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingSmsTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingAudioMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingContactMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingImageMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingLocationMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingSimpleTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingSmsTextViewHolder;

/**
 * Cursor Adapter for Thread View. This will bind a
 * specific item view for a thread based on type and
 * a Thread Record from database.
 *
 */
public final class ConversationAdapter extends CursorAdapter {

    /**
     * Obtained once in the constructor and reused by newView for every row that needs a fresh
     * view.
     */
    private LayoutInflater inflater;
    /**
     * Shared by all bound rows; its context is used for name lookups, and its attachment, contact
     * and location listeners are passed into the matching binders.
     */
    private MessageBinderPrimary listeners;

    /**
     * Constructor
     *
     * @param context the call context
     */
    public ConversationAdapter(Context context) {
        // The adapter starts with no cursor, so it shows no rows until one is supplied.
        // FLAG_REGISTER_CONTENT_OBSERVER makes CursorAdapter watch that cursor for content
        // changes.
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.inflater = LayoutInflater.from(context);
        this.listeners = new MessageBinderPrimary(context);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Runs only when no recycled view of this type is available, with the cursor already on
        // the row. bindView later casts view.getTag() to a holder class chosen by the same type,
        // so the view built here must carry the matching holder.
        return ViewFactory.createView(inflater, viewTypeOf(cursor));
    }

    /**
     * Get the view type assign to a cursor.
     *
     * @param cursor the cursor
     *
     * @return the appropriate view type
     */
    private static int viewTypeOf(Cursor cursor) {
        // Reads the row the cursor is currently on; the cursor's projection must include the
        // message_type and direction columns.
        final String type = cursor.getString(cursor.getColumnIndex("message_type"));
        final String direction = cursor.getString(cursor.getColumnIndex("direction"));
        // Android requires view types in the range 0 to getViewTypeCount() minus 1. The switch in
        // bindView handles 1 to 16, and the count is 17, so ViewFactory must keep its results
        // within 0 to 16.
        return ViewFactory.viewTypeFor(type, direction);
    }

    @Override
    public final int getItemViewType(int position) {
        // CursorAdapter.getItem moves the shared cursor to the given position and returns that
        // same cursor, so reading the type here also moves the cursor.
        final Cursor cursor = (Cursor) getItem(position);
        return viewTypeOf(cursor);
    }

    @Override
    public final int getViewTypeCount() {
        // Covers types 0 to 16. Any new type added to ViewFactory and to the switch below needs
        // this count raised to match.
        return 17;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Built before the cursor is moved, so every record field comes from the row being bound.
        final GroupThreadRecord record = new GroupThreadRecord(cursor);

        String previousTime = null;
        // The first row has no earlier row, so previousTime stays null there and binders also
        // receive first = true.
        if (!cursor.isFirst()) {
            // Steps back one row and then returns, because isFirst() and viewTypeOf(cursor) below
            // must read the current row again. Example: binding row 5 reads row 4's timestamp and
            // then goes back to row 5. If moveToPrevious fails, the cursor has not moved and
            // previousTime stays null.
            if (cursor.moveToPrevious()) {
                previousTime = cursor.getString(cursor.getColumnIndex("timestamp"));
                cursor.moveToNext();
            }
        }

        // render the view based on the type.
        // Incoming cases also bind the sender's name into the group member label; outgoing cases
        // bind the send state instead.
        switch (viewTypeOf(cursor)) {
            // Each case casts the tag to the holder for its type, so a view whose tag holds a
            // different holder class makes the cast throw ClassCastException.
            case 9: {
                final IncomingSimpleTextViewHolder holder = (IncomingSimpleTextViewHolder) view.getTag();
                SimpleTextMessageBinder.bindIncoming(record.content, record.timestamp, holder,
                        cursor.isFirst(), previousTime);
                // The raw fromSender value is passed here; SenderNameBinder handles the lookup and
                // the label text.
                SenderNameBinder.bindSenderName(listeners.context, record.fromSender, holder.groupMemberNameTextView);
                break;
            }
            case 10: {
                final OutgoingSimpleTextViewHolder holder = (OutgoingSimpleTextViewHolder) view.getTag();
                SimpleTextMessageBinder.bindOutgoing(record.content, record.status, record.timestamp, holder,
                        cursor.isFirst(), previousTime);
                break;
            }
            case 1: {
                final IncomingAudioMessageViewHolder holder = (IncomingAudioMessageViewHolder) view.getTag();
                // Both the online and local URLs are passed along with messageType and tag; the
                // binder chooses between them and wires attachmentListener for playback actions.
                AudioMessageBinder.bindIncoming(record.content, record.onlineUrl, record.localUrl,
                        record.messageType, record.tag, record.timestamp, holder,
                        listeners.attachmentListener, cursor.isFirst(), previousTime);
                SenderNameBinder.bindSenderName(listeners.context, record.fromSender, holder.groupMemberNameTextView);
                break;
            }
            case 2: {
                final OutgoingAudioMessageViewHolder holder = (OutgoingAudioMessageViewHolder) view.getTag();
                AudioMessageBinder.bindOutgoing(record.content, record.status, record.onlineUrl,
                        record.localUrl, record.messageType, record.tag, record.timestamp,
                        holder, listeners.attachmentListener, cursor.isFirst(), previousTime);
                break;
            }

            // Contact cards pass contactListener so the binder can attach click handling to the
            // shared card content.
            case 3: {
                final IncomingContactMessageViewHolder holder = (IncomingContactMessageViewHolder) view.getTag();
                ContactMessageBinder.bindIncoming(record.content, record.timestamp, holder,
                        listeners.contactListener, cursor.isFirst(), previousTime);
                SenderNameBinder.bindSenderName(listeners.context, record.fromSender, holder.groupMemberNameTextView);
                break;
            }

            case 4: {
                final OutgoingContactMessageViewHolder holder = (OutgoingContactMessageViewHolder) view.getTag();
                ContactMessageBinder.bindOutgoing(record.content, record.status, record.timestamp, holder,
                        listeners.contactListener, cursor.isFirst(), previousTime);
                break;
            }

            case 5: {
                final IncomingImageMessageViewHolder holder = (IncomingImageMessageViewHolder) view.getTag();
                // Kept in a local because the image binder and the sender name binding both use
                // the same context.
                final Context listenerContext = listeners.context;
                ImageMessageBinder.bindIncoming(record.onlineUrl, record.localUrl,
                        record.messageType, record.tag, record.thumbnail, record.timestamp, holder,
                        listeners.attachmentListener, listenerContext, cursor.isFirst(), previousTime);
                SenderNameBinder.bindSenderName(listenerContext, record.fromSender, holder.groupMemberNameTextView);
                break;
            }

            case 6: {
                final OutgoingImageMessageViewHolder holder = (OutgoingImageMessageViewHolder) view.getTag();
                ImageMessageBinder.bindOutgoing(record.status, record.onlineUrl, record.localUrl,
                        record.messageType, record.tag, record.thumbnail, record.timestamp, holder,
                        listeners.attachmentListener, listeners.context, cursor.isFirst(), previousTime);
                break;
            }

            // Location rows take locationListener and the context in addition to the content and
            // timestamp.
            case 7: {
                final IncomingLocationMessageViewHolder holder = (IncomingLocationMessageViewHolder) view.getTag();
                final Context listenerContext = listeners.context;
                LocationMessageBinder.bindIncoming(record.content, record.timestamp, holder,
                        listeners.locationListener, listenerContext, cursor.isFirst(), previousTime);
                SenderNameBinder.bindSenderName(listenerContext, record.fromSender, holder.groupMemberNameTextView);
                break;
            }

            case 8: {
                final OutgoingLocationMessageViewHolder holder = (OutgoingLocationMessageViewHolder) view.getTag();
                LocationMessageBinder.bindOutgoing(record.content, record.status, record.timestamp, holder,
                        listeners.locationListener, listeners.context, cursor.isFirst(), previousTime);
                break;
            }

            // SMS rows follow the simple text pattern: content and timestamp, plus the sender name
            // only on the incoming side.
            case 11: {
                final IncomingSmsTextViewHolder holder = (IncomingSmsTextViewHolder) view.getTag();
                SmsTextMessageBinder.bindIncoming(record.content, record.timestamp, holder,
                        cursor.isFirst(), previousTime);
                SenderNameBinder.bindSenderName(listeners.context, record.fromSender, holder.groupMemberNameTextView);
                break;
            }

            case 12: {
                final OutgoingSmsTextViewHolder holder = (OutgoingSmsTextViewHolder) view.getTag();
                SmsTextMessageBinder.bindOutgoing(record.content, record.status, record.timestamp, holder,
                        cursor.isFirst(), previousTime);
                break;
            }


            // Types 13 to 16 are all group events shown with IncomingGroupEventViewHolder. They
            // differ only in the sentence each anonymous strategy builds for the current user, an
            // unresolved sender id, or a resolved contact name.
            case 13:
                bindGroupEvent(view, cursor.isFirst(), previousTime, record, record.fromSender, new GroupEventStrategy() {
                    @Override
                    public void onSenderMatched(IncomingGroupEventViewHolder holder) {
                        holder.groupEventTextView.setText("you joined the group");
                    }

                    @Override
                    public void onSenderUnknown(IncomingGroupEventViewHolder holder, String senderId) {
                        holder.groupEventTextView.setText(senderId + " has joined the group");
                    }

                    @Override
                    public void onSenderKnown(IncomingGroupEventViewHolder holder, String senderName) {
                        holder.groupEventTextView.setText(senderName + " has joined the group");
                    }
                });
                break;

            case 14:
                bindGroupEvent(view, cursor.isFirst(), previousTime, record, record.fromSender, new GroupEventStrategy() {
                    @Override
                    public void onSenderMatched(IncomingGroupEventViewHolder holder) {
                        holder.groupEventTextView.setText("you left the group");
                    }

                    @Override
                    public void onSenderUnknown(IncomingGroupEventViewHolder holder, String senderId) {
                        holder.groupEventTextView.setText(senderId + " has left the group");
                    }

                    @Override
                    public void onSenderKnown(IncomingGroupEventViewHolder holder, String senderName) {
                        holder.groupEventTextView.setText(senderName + " has left the group");
                    }
                });
                break;
            case 15:
                bindGroupEvent(view, cursor.isFirst(), previousTime, record, record.fromSender, new GroupEventStrategy() {
                    @Override
                    public void onSenderMatched(IncomingGroupEventViewHolder holder) {
                        holder.groupEventTextView.setText("you were removed from the group");
                    }

                    @Override
                    public void onSenderUnknown(IncomingGroupEventViewHolder holder, String senderId) {
                        holder.groupEventTextView.setText(senderId + " was removed from the group");
                    }

                    @Override
                    public void onSenderKnown(IncomingGroupEventViewHolder holder, String senderName) {
                        holder.groupEventTextView.setText(senderName + " was removed from the group");
                    }
                });
                break;
            case 16:
                bindGroupEvent(view, cursor.isFirst(), previousTime, record, record.fromSender, new GroupEventStrategy() {
                    @Override
                    public void onSenderMatched(IncomingGroupEventViewHolder holder) {
                        // The anonymous class reads record from the enclosing method, and here
                        // record.content is the text appended as the new group name.
                        holder.groupEventTextView.setText("you changed the group name to " + record.content);
                    }

                    @Override
                    public void onSenderUnknown(IncomingGroupEventViewHolder holder, String senderId) {
                        holder.groupEventTextView.setText(senderId + " changed the group name to " + record.content);
                    }

                    @Override
                    public void onSenderKnown(IncomingGroupEventViewHolder holder, String senderName) {
                        holder.groupEventTextView.setText(senderName + " changed the group name to " + record.content);
                    }
                });
                break;
            // Any other type, including 0, binds nothing and leaves the view as it was.
            default:
                break;
        }
    }

    /**
     * bindGroupEvent calls exactly one of these three callbacks per bind, so each implementation
     * must set the full text in every callback.
     */
    interface GroupEventStrategy {
        void onSenderMatched(IncomingGroupEventViewHolder holder);

        void onSenderUnknown(IncomingGroupEventViewHolder holder, String senderId);

        void onSenderKnown(IncomingGroupEventViewHolder holder, String senderName);
    }

    /**
     * first and previousTime only feed the time header. senderId is the raw sender value and must
     * be non-null, because it is split at once.
     */
    private void bindGroupEvent(View view, boolean first, String previousTime, GroupThreadRecord record,
                                String senderId, GroupEventStrategy strategy) {
        final IncomingGroupEventViewHolder holder = (IncomingGroupEventViewHolder) view.getTag();
        final Context context = listeners.context;
        // The text stays hidden while the sentence is chosen and is made visible again at the end
        // of the method, so it always ends up visible after any of the three outcomes.
        holder.groupEventTextView.setVisibility(View.GONE);
        // Keeps everything before the first "@". For example, "5551234@host" becomes "5551234". A
        // value with no "@" is kept whole.
        final String id = senderId.split("@")[0];
        // Looks up a display name for the shortened id. A null or empty result counts as no match
        // in the check below.
        final String name = ContactNameResolver.resolveName(context, id);

        if (TextUtils.isEmpty(name)) {
            // The current-user check only runs when no contact name was found, so a matching
            // contact name wins over the "you" wording.
            if (CurrentUserChecker.isSentByCurrentUser(context, id)) {
                strategy.onSenderMatched(holder);
            } else {
                // This passes the full record.fromSender, including anything after "@", not the
                // shortened id used for lookup.
                strategy.onSenderUnknown(holder, record.fromSender);
            }
        } else {
            // Passes the resolved name, so the sentence shows the contact's name rather than any
            // part of the sender id.
            strategy.onSenderKnown(holder, name);
        }

        holder.groupEventTextView.setVisibility(View.VISIBLE);
        // Group events get the same time header rule as message rows: first and previousTime
        // decide whether a header is shown above this row.
        TimestampBinder.bindTimeHeader(holder.timeHeaderTextView, record.timestamp, first, previousTime);
    }
}
