/*
 * Shows the messages of one conversation thread as a list backed by a database cursor, with one
 * layout per message kind and direction. newView and getItemViewType both derive a type number
 * from the row's message_type and direction columns through viewTypeOf. bindView reads the row
 * into a ThreadRecord, peeks at the previous row's timestamp, and passes the fields to the static
 * binder for that type together with listeners held in a shared MessageBinderSecondary. Binding
 * the last row of an incoming message also reports it as read through the activity's connection.
 */
package com.selvarex.talk2.home.conversation.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.selvarex.talk2.data.database.messages.ThreadRecord;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.home.conversation.binding.MessageBinderSecondary;
import com.selvarex.talk2.home.conversation.binding.message.AudioMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.ContactMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.ImageMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.LocationMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.SimpleTextMessageBinder;
import com.selvarex.talk2.home.conversation.binding.message.SmsTextMessageBinder;
import com.selvarex.talk2.home.conversation.viewfactory.ViewFactory;
import com.selvarex.talk2.home.conversation.viewholder.IncomingAudioMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingContactMessageViewHolder;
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

public final class ConversationThreadCursorAdapter extends CursorAdapter {

    /**
     * Set once in the constructor and reused by newView for every row.
     */
    private LayoutInflater inflater;
    /**
     * Gives bindView the conversation id, the result receiver check and the connection used for
     * read receipts.
     */
    private ConversationThreadFragmentActivity activity;
    /**
     * Holds the attachment, contact and location listeners and the context that the per-type
     * binders receive.
     */
    private MessageBinderSecondary binder;

    public ConversationThreadCursorAdapter(Context context,
                                           ConversationThreadFragmentActivity activity) {
        // Starts with no cursor, so the list is empty until one is supplied, and asks
        // CursorAdapter to watch the cursor's content for changes.
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        binder = new MessageBinderSecondary(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The type chosen here must match the one computed again in bindView, because bindView
        // casts the view's tag to the holder class for that type.
        return ViewFactory.createView(inflater, viewTypeOf(cursor));
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Read before the cursor is moved below, so the record holds the row being bound.
        final ThreadRecord threadRecord = new ThreadRecord(cursor);

        // Timestamp of the previous row, used to decide whether to show a date header
        String previousTimeStamp = null;
        // Steps back one row to read its timestamp and then forward again, because the checks
        // after this one and CursorAdapter itself expect the cursor at the bound row. For example,
        // binding row 3 moves to row 2, reads its timestamp and returns to row 3. The first row
        // skips the move and keeps null.
        if (!cursor.isFirst() && cursor.moveToPrevious()) {
            previousTimeStamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            cursor.moveToNext();
        }

        // Computed after the cursor is restored, so it describes the same row as the ThreadRecord.
        int viewType = viewTypeOf(cursor);
        // Only the first row is passed as true, and only that row gets a null previousTimeStamp
        // from the step above.
        boolean isFirst = cursor.isFirst();
        // Odd numbers are incoming and even numbers outgoing, in pairs: 1–2 audio, 3–4 contact,
        // 5–6 image, 7–8 location, 9–10 plain text, 11–12 SMS text. Outgoing binders also receive
        // the message status. Any other type leaves the view as it was.
        switch (viewType) {
            case 1: {
                // The cast relies on the tag set by ViewFactory for this type, and it fails if
                // newView and this switch disagree.
                IncomingAudioMessageViewHolder holder = (IncomingAudioMessageViewHolder) view.getTag();
                AudioMessageBinder.bindIncoming(threadRecord.content, threadRecord.onlineUrl,
                        threadRecord.localUrl, threadRecord.messageType, threadRecord.tag,
                        threadRecord.timestamp, holder, binder.attachmentListener, isFirst, previousTimeStamp);
                break;
            }
            case 2: {
                OutgoingAudioMessageViewHolder holder = (OutgoingAudioMessageViewHolder) view.getTag();
                AudioMessageBinder.bindOutgoing(threadRecord.content, threadRecord.status, threadRecord.onlineUrl,
                        threadRecord.localUrl, threadRecord.messageType, threadRecord.tag,
                        threadRecord.timestamp, holder, binder.attachmentListener, isFirst, previousTimeStamp);
                break;
            }
            case 3: {
                IncomingContactMessageViewHolder holder = (IncomingContactMessageViewHolder) view.getTag();
                ContactMessageBinder.bindIncoming(threadRecord.content, threadRecord.timestamp, holder,
                        binder.contactListener, isFirst, previousTimeStamp);
                break;
            }
            case 4: {
                OutgoingContactMessageViewHolder holder = (OutgoingContactMessageViewHolder) view.getTag();
                ContactMessageBinder.bindOutgoing(threadRecord.content, threadRecord.status, threadRecord.timestamp, holder,
                        binder.contactListener, isFirst, previousTimeStamp);
                break;
            }
            case 5: {
                IncomingImageMessageViewHolder holder = (IncomingImageMessageViewHolder) view.getTag();
                ImageMessageBinder.bindIncoming(threadRecord.onlineUrl, threadRecord.localUrl,
                        threadRecord.messageType, threadRecord.tag, threadRecord.thumbnail,
                        threadRecord.timestamp, holder, binder.attachmentListener, binder.context, isFirst,
                        previousTimeStamp);
                break;
            }
            case 6: {
                OutgoingImageMessageViewHolder holder = (OutgoingImageMessageViewHolder) view.getTag();
                ImageMessageBinder.bindOutgoing(threadRecord.status, threadRecord.onlineUrl, threadRecord.localUrl,
                        threadRecord.messageType, threadRecord.tag, threadRecord.thumbnail,
                        threadRecord.timestamp, holder, binder.attachmentListener, binder.context, isFirst,
                        previousTimeStamp);
                break;
            }
            case 7: {
                IncomingLocationMessageViewHolder holder = (IncomingLocationMessageViewHolder) view.getTag();
                LocationMessageBinder.bindIncoming(threadRecord.content, threadRecord.timestamp, holder,
                        binder.locationListener, binder.context, isFirst, previousTimeStamp);
                break;
            }
            case 8: {
                OutgoingLocationMessageViewHolder holder = (OutgoingLocationMessageViewHolder) view.getTag();
                LocationMessageBinder.bindOutgoing(threadRecord.content, threadRecord.status, threadRecord.timestamp, holder,
                        binder.locationListener, binder.context, isFirst, previousTimeStamp);
                break;
            }
            case 9: {
                IncomingSimpleTextViewHolder holder = (IncomingSimpleTextViewHolder) view.getTag();
                SimpleTextMessageBinder.bindIncoming(threadRecord.content, threadRecord.timestamp, holder, isFirst,
                        previousTimeStamp);
                break;
            }
            case 10: {
                OutgoingSimpleTextViewHolder holder = (OutgoingSimpleTextViewHolder) view.getTag();
                SimpleTextMessageBinder.bindOutgoing(threadRecord.content, threadRecord.status, threadRecord.timestamp, holder,
                        isFirst, previousTimeStamp);
                break;
            }
            case 11: {
                IncomingSmsTextViewHolder holder = (IncomingSmsTextViewHolder) view.getTag();
                SmsTextMessageBinder.bindIncoming(threadRecord.content, threadRecord.timestamp, holder, isFirst,
                        previousTimeStamp);
                break;
            }
            case 12: {
                OutgoingSmsTextViewHolder holder = (OutgoingSmsTextViewHolder) view.getTag();
                SmsTextMessageBinder.bindOutgoing(threadRecord.content, threadRecord.status, threadRecord.timestamp, holder,
                        isFirst, previousTimeStamp);
                break;
            }
            default:
                break;
        }

        // Runs every time the last row is bound, including on scroll or refresh, so the same
        // message tag can be marked read more than once. Outgoing rows, a missing result receiver
        // or a missing connection skip the call.
        if (cursor.isLast() && "incoming".equals(threadRecord.direction) && activity.resultReceiver != null && activity.getXmppConnection() != null) {
            activity.getXmppConnection().markRead(activity.conversationId, threadRecord.tag);
        }
    }

    /**
     * Reads both columns of whatever row the cursor is on, so callers must position the cursor
     * first.
     */
    private static int viewTypeOf(Cursor cursor) {
        return ViewFactory.viewTypeFor(cursor.getString(cursor.getColumnIndex("message_type")),
                cursor.getString(cursor.getColumnIndex("direction")));
    }

    @Override
    public int getItemViewType(int position) {
        // CursorAdapter.getItem moves the shared cursor to the position and returns it, so this
        // call repositions the cursor.
        return viewTypeOf((Cursor) getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every value from getItemViewType to be between 0 and this count minus
        // one, so ViewFactory's type numbers must stay below 17.
        return 17;
    }
}
