/*
 * Renders a conversation thread from a cursor, one list row per message. newView inflates a row
 * that holds both an incoming and an outgoing half and caches their views in a
 * ConversationThreadListCursorAdapter$ViewHolder. bindView shows the half that matches the row's
 * direction, resets its views, fills them by message type, and adds a date header where the day
 * changes. Audio and image rows are recorded in attachmentViews under their file path and
 * attachment URL, so that showAttachmentProgress, the OnAttachmentProgressUpdate callback handed
 * to the download listener, can find the row that currently shows the attachment.
 */
package com.selvarex.talk2.home.conversation;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.ConversationThreadModel;
import com.selvarex.talk2.listener.DownloadAttachmentOnClickListener;
import com.selvarex.talk2.listener.LocationAttachmentOnClickListener;
import com.selvarex.talk2.listener.VcardAttachmentOnClickListener;
import com.selvarex.talk2.utility.LocationUtils;
import com.selvarex.talk2.utility.Utility;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class ConversationThreadListCursorAdapter extends CursorAdapter implements DownloadAttachmentOnClickListener.OnAttachmentProgressUpdate {
    /**
     * Owning activity: bindView reads its service, message manager and jid to mark messages seen,
     * and the resend listener calls it to send text.
     */
    ConversationThreadFragmentActivity threadActivity;
    /**
     * Several keys can point at one layout. bindView removes every entry for a row before
     * rebinding it, so a recycled row is not reached through the previous message's keys.
     */
    HashMap<String, View> attachmentViews; //use for progress bar update
    private LayoutInflater inflater;
    private DownloadAttachmentOnClickListener downloadClickListener;
    private VcardAttachmentOnClickListener vcardClickListener;
    private LocationAttachmentOnClickListener locationClickListener;

    /**
     * The cursor starts as null, so no rows appear until one is supplied.
     * FLAG_REGISTER_CONTENT_OBSERVER makes the adapter observe content changes on that cursor.
     */
    public ConversationThreadListCursorAdapter(Context ctx, LayoutInflater inflater, ConversationThreadFragmentActivity threadActivity) {
        super(ctx, null, FLAG_REGISTER_CONTENT_OBSERVER);

        this.inflater = inflater;
        this.threadActivity = threadActivity;
        this.attachmentViews = new HashMap<>();

        // The download listener gets this adapter as its progress target. One instance of each
        // listener is shared by all rows, so each row's data travels in the clicked view's tag.
        downloadClickListener = new DownloadAttachmentOnClickListener(this, ctx);
        vcardClickListener = new VcardAttachmentOnClickListener();
        locationClickListener = new LocationAttachmentOnClickListener();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // CursorAdapter calls this only when no recycled row is available. The row is inflated
        // without a parent and tagged with its holder, so bindView reuses the found views instead
        // of searching again.
        View v = this.inflater.inflate(R.layout.brandx_list_item_conversation_thread, null);

        // creates a ViewHolder and store references to the some item views inside tag
        ConversationThreadListCursorAdapter$ViewHolder holder = new ConversationThreadListCursorAdapter$ViewHolder(this, v);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        // Every row reaching here came from newView, so the tag is always the holder.
        ConversationThreadListCursorAdapter$ViewHolder holder = (ConversationThreadListCursorAdapter$ViewHolder) v.getTag();
        // A recycled row may still be mapped under the previous message's file path or URL.
        // values().removeAll drops every such entry for both halves, so a late progress update for
        // the old message cannot change this row. The type branches below add back the new
        // message's keys.
        attachmentViews.values().removeAll(Arrays.asList(holder.outgoingHolder.wholeLayout, holder.incomingHolder.wholeLayout));
        // Hidden first because the row is recycled; the checks below show it again only when a
        // header is needed.
        holder.timeHeaderTextView.setVisibility(View.GONE);
        String timestampColumn = cursor.getString(cursor.getColumnIndex("timestamp"));
        // A timestamp of "end" marks the end row, which gets neither a date header nor the seen
        // marking below.
        if (!"end".equals(timestampColumn)) {
            if (cursor.isFirst()) {
                // The first row compares its formatted date with today's and shows no header when
                // they match. A null timestamp leaves timestampMessage null, which never equals
                // today's string, so the header is shown with null text.
                String timestampToday = Utility.formatLongDate(System.currentTimeMillis());
                String timestampMessage = null;
                if (timestampColumn != null) timestampMessage = Utility.formatUpperDate(Double.valueOf(timestampColumn));
                if (!timestampToday.equals(timestampMessage)) {
                    holder.timeHeaderTextView.setText(timestampMessage);
                    holder.timeHeaderTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // Other rows show a header only when their date differs from the previous row's,
                // e.g. the first message of each new day. A row without a timestamp shows none.
                String timestampColumn = cursor.getString(cursor.getColumnIndex("timestamp"));
                String timestampMessage = timestampColumn != null ? Utility.formatUpperDate(Double.valueOf(timestampColumn)) : null;
                // The cursor steps back to read the previous row and then returns. Without
                // moveToNext, the direction and model read further down would come from the
                // previous message.
                cursor.moveToPrevious();
                String timestampPrevious = cursor.getString(cursor.getColumnIndex("timestamp"));
                String timestampPreviousMessage = timestampPrevious != null ? Utility.formatUpperDate(Double.valueOf(timestampPrevious)) : null;
                cursor.moveToNext();
                if (timestampMessage != null && !timestampMessage.equals(timestampPreviousMessage)) {
                    holder.timeHeaderTextView.setText(timestampMessage);
                    holder.timeHeaderTextView.setVisibility(View.VISIBLE);
                }
            }

            // Binding the last row while it is incoming marks it seen by its tag column, on
            // every bind of that row. Nothing is marked when the service or message manager is
            // missing. A one-row thread reaches here too, since its only row is also last.
            if (cursor.isLast()) {
                // The row's tag column is what the message manager receives, together with the
                // thread's jid.
                String direction = cursor.getString(cursor.getColumnIndex("direction"));
                if ("incoming".equals(direction)) {
                    if (threadActivity.xmppService != null && threadActivity.getMessageManager() != null) {
                        threadActivity.getMessageManager().markAsSeen(threadActivity.jid, cursor.getString(cursor.getColumnIndex("tag")));
                    }
                }
            }
        }

        // Read again because the earlier read is confined to the last-row block; the cursor is
        // back on the current row here.
        String direction = cursor.getString(cursor.getColumnIndex("direction"));
        if ("outgoing".equals(direction)) {
            //display outgoing message
            holder.outgoingView.setVisibility(View.VISIBLE);
            holder.incomingView.setVisibility(View.GONE);

            ConversationThreadListCursorAdapter$ViewHolderOutgoing outgoingHolder = holder.outgoingHolder;
            // The model reads its fields from the cursor's current row, so it must be built while
            // the cursor is on this message.
            ConversationThreadModel message = new ConversationThreadModel(cursor);
            //set all views to default values
            outgoingHolder.attachment.setVisibility(View.GONE);
            outgoingHolder.contacts.setVisibility(View.GONE);
            outgoingHolder.content.setVisibility(View.GONE);
            outgoingHolder.failedIndicator.setVisibility(View.GONE);
            outgoingHolder.invalidIndicator.setVisibility(View.GONE);
            outgoingHolder.progress.setVisibility(View.GONE);
            outgoingHolder.progressBar.setVisibility(View.GONE);
            outgoingHolder.timestamp.setVisibility(View.GONE);
            outgoingHolder.status.setVisibility(View.GONE);
            // These resets matter because the row may last have shown another type. For example,
            // an SMS row's status line would otherwise stay visible on a text row that reuses it.
            outgoingHolder.messageStatus.setVisibility(View.GONE);

            cursor.getString(cursor.getColumnIndex("status"));
            if ("audio_message".equals(message.type)) {
                // Both the file path and the attachment URL map to this layout, so a progress
                // report keyed by either one finds the row.
                attachmentViews.put(message.filePath, outgoingHolder.wholeLayout);
                attachmentViews.put(message.attachmentUrl, outgoingHolder.wholeLayout);
                // There are three states. upload_failed keeps a playable attachment through the
                // download listener. An empty URL means the upload has not finished, so only the
                // progress bar shows. Otherwise the uploaded file is playable. The last
                // AttachmentObject argument is false for outgoing audio, while image rows and
                // incoming rows pass true.
                if ("upload_failed".equals(message.status)) {
                    outgoingHolder.attachment.setTag(downloadClickListener.new AttachmentObject
                            (message.attachmentUrl, message.filePath, message.type, message.tag, false));
                    outgoingHolder.attachment.setOnClickListener(downloadClickListener);
                    outgoingHolder.attachment.setOnLongClickListener(downloadClickListener);
                    outgoingHolder.attachment.setImageResource(R.drawable.brandx_play_button);
                    outgoingHolder.attachment.setVisibility(View.VISIBLE);
                } else if(TextUtils.isEmpty(message.attachmentUrl)) {
                    outgoingHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    outgoingHolder.attachment.setTag(downloadClickListener.new AttachmentObject
                            (message.attachmentUrl, message.filePath, message.type, message.tag, false));
                    outgoingHolder.attachment.setOnClickListener(downloadClickListener);
                    outgoingHolder.attachment.setOnLongClickListener(downloadClickListener);
                    outgoingHolder.attachment.setImageResource(R.drawable.brandx_play_button);
                    outgoingHolder.attachment.setVisibility(View.VISIBLE);
                }
            } else if ("contact_message".equals(message.type)) {
                outgoingHolder.attachment.setImageResource(R.drawable.brandx_addressbook_message);
                // The body is split on a literal pipe, and the part before the first one is the
                // name. For example, "A|B|C" shows "A", and a body with no pipe shows in full.
                String contactName = message.body.split("\\|")[0];
                outgoingHolder.contacts.setText(contactName);
                outgoingHolder.contacts.setTag(message.body); //pipe-separated vcard data, contact name first
                outgoingHolder.contacts.setOnClickListener(vcardClickListener);
                outgoingHolder.contacts.setOnLongClickListener(vcardClickListener);

                // The name and the icon carry the same full body and the same vcard listener, so
                // tapping either one behaves alike.
                outgoingHolder.attachment.setTag(message.body);
                outgoingHolder.attachment.setOnClickListener(vcardClickListener);
                outgoingHolder.attachment.setOnLongClickListener(vcardClickListener);
                outgoingHolder.contacts.setVisibility(View.VISIBLE);
                outgoingHolder.attachment.setVisibility(View.VISIBLE);
            } else if ("image_message".equals(message.type)) {
                attachmentViews.put(message.filePath, outgoingHolder.wholeLayout);
                attachmentViews.put(message.attachmentUrl, outgoingHolder.wholeLayout);
                // Same three states as audio, but the attachment shows the thumbnail instead of a
                // play icon.
                if ("upload_failed".equals(message.status)) {
                    outgoingHolder.attachment.setTag(downloadClickListener.new AttachmentObject
                            (message.attachmentUrl, message.filePath, message.type, message.tag, true));
                    outgoingHolder.attachment.setOnClickListener(downloadClickListener);
                    outgoingHolder.attachment.setOnLongClickListener(downloadClickListener);
                    outgoingHolder.attachment.setVisibility(View.VISIBLE);
                    // Without a thumbnail path, the ImageView is cleared.
                    if (!TextUtils.isEmpty(message.thumbnailPath)) {
                        Picasso.with(context).load(new File(message.thumbnailPath)).into(outgoingHolder.attachment, null);
                    } else {
                        // Any pending Picasso load for this recycled ImageView is cancelled before
                        // clearing, so an earlier message's thumbnail cannot arrive later and fill
                        // the emptied view.
                        Picasso.with(context).cancelRequest(outgoingHolder.attachment);
                        outgoingHolder.attachment.setImageDrawable(null);
                    }
                } else if(TextUtils.isEmpty(message.attachmentUrl)) {
                    outgoingHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    outgoingHolder.attachment.setTag(downloadClickListener.new AttachmentObject
                            (message.attachmentUrl, message.filePath, message.type, message.tag, true));
                    outgoingHolder.attachment.setOnClickListener(downloadClickListener);
                    outgoingHolder.attachment.setOnLongClickListener(downloadClickListener);
                    outgoingHolder.attachment.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(message.thumbnailPath)) {
                        Picasso.with(context).load(new File(message.thumbnailPath)).into(outgoingHolder.attachment, null);
                    } else {
                        Picasso.with(context).cancelRequest(outgoingHolder.attachment);
                        outgoingHolder.attachment.setImageDrawable(null);
                    }
                }
            } else if ("location_message".equals(message.type)) {
                // The body must be "latitude,longitude". For example, "48.85,2.35" gives 48.85 and
                // 2.35 for the static map URL. A body without a comma fails at index 1, and a
                // non-numeric part fails in parseDouble.
                String latitude = message.body.split(",")[0];
                String longtitude = message.body.split(",")[1];
                outgoingHolder.attachment.setTag(message.body);
                outgoingHolder.attachment.setOnClickListener(locationClickListener);
                outgoingHolder.attachment.setOnLongClickListener(locationClickListener);
                outgoingHolder.attachment.setVisibility(View.VISIBLE);
                Picasso.with(context).load(LocationUtils.buildStaticMapUrl(context, Double.parseDouble(latitude), Double.parseDouble(longtitude))).into(outgoingHolder.attachment, null);
            } else if ("sms_message".equals(message.type)) {
                outgoingHolder.content.setText(message.body);
                outgoingHolder.content.setVisibility(View.VISIBLE);
                // Any status other than failed gets the sent label.
                if (message.status.equals("failed")) {
                    outgoingHolder.status.setText("Failed to send SMS");
                    outgoingHolder.status.setVisibility(View.VISIBLE);
                } else {
                    outgoingHolder.status.setText("Sent via SMS");
                    outgoingHolder.status.setVisibility(View.VISIBLE);
                }
            } else if ("text_message".equals(message.type)) {
                outgoingHolder.content.setText(message.body);
                outgoingHolder.content.setVisibility(View.VISIBLE);
            } else if ("sticker_message".equals(message.type)) {

            }

            // Null or the end marker hides the time. Otherwise the stored value is parsed as a
            // number and formatted, so a non-numeric timestamp throws in Double.valueOf.
            if (message.timestamp != null && !"end".equals(message.timestamp)) {
                //regular row
                outgoingHolder.timestamp.setVisibility(View.VISIBLE);
                outgoingHolder.timestamp.setText(Utility.formatTime(Double.valueOf(message.timestamp)));
            } else {
                //end row
                outgoingHolder.timestamp.setVisibility(View.GONE);
            }

            // Only sent and seen get an icon; any other status leaves the icon hidden by the reset
            // above.
            if ("sent".equals(message.status)) {
                outgoingHolder.messageStatus.setImageResource(R.drawable.brandx_sent_message_icon);
                outgoingHolder.messageStatus.setVisibility(View.VISIBLE);
            } else if ("seen".equals(message.status)) {
                outgoingHolder.messageStatus.setImageResource(R.drawable.brandx_seen_message_icon);
                outgoingHolder.messageStatus.setVisibility(View.VISIBLE);
            }
        } else if ("incoming".equals(direction)) {
            //display incoming messages
            holder.incomingView.setVisibility(View.VISIBLE);
            holder.outgoingView.setVisibility(View.GONE);

            ConversationThreadListCursorAdapter$ViewHolderIncoming incomingHolder = holder.incomingHolder;
            ConversationThreadModel message = new ConversationThreadModel(cursor);
            //set all views to default values
            incomingHolder.attachment.setVisibility(View.GONE);
            incomingHolder.contacts.setVisibility(View.GONE);
            incomingHolder.content.setVisibility(View.GONE);
            incomingHolder.groupMemberName.setVisibility(View.GONE);
            incomingHolder.groupEvent.setVisibility(View.GONE);
            incomingHolder.progress.setVisibility(View.GONE);
            incomingHolder.progressBar.setVisibility(View.GONE);
            // Incoming rows have no status views, so only these eight are reset.
            incomingHolder.timestamp.setVisibility(View.GONE);

            if ("audio_message".equals(message.type)) {
                // Incoming audio and image rows have no upload states. They always get the
                // download listener, with true as the last AttachmentObject argument.
                attachmentViews.put(message.filePath, incomingHolder.wholeLayout);
                attachmentViews.put(message.attachmentUrl, incomingHolder.wholeLayout);
                incomingHolder.attachment.setTag(downloadClickListener.new AttachmentObject
                        (message.attachmentUrl, message.filePath, message.type, message.tag, true));
                incomingHolder.attachment.setOnClickListener(downloadClickListener);
                incomingHolder.attachment.setOnLongClickListener(downloadClickListener);
                incomingHolder.attachment.setImageResource(R.drawable.brandx_play_button);
                incomingHolder.attachment.setVisibility(View.VISIBLE);
            } else if ("contact_message".equals(message.type)) {
                incomingHolder.attachment.setImageResource(R.drawable.brandx_addressbook_message);
                String contactName = message.body.split("\\|")[0];
                incomingHolder.contacts.setText(contactName);
                incomingHolder.contacts.setTag(message.body); //pipe-separated vcard data, contact name first
                incomingHolder.contacts.setOnClickListener(vcardClickListener);
                incomingHolder.contacts.setOnLongClickListener(vcardClickListener);

                incomingHolder.attachment.setTag(message.body);
                incomingHolder.attachment.setOnClickListener(vcardClickListener);
                incomingHolder.attachment.setOnLongClickListener(vcardClickListener);
                incomingHolder.contacts.setVisibility(View.VISIBLE);
                incomingHolder.attachment.setVisibility(View.VISIBLE);
            } else if ("image_message".equals(message.type)) {
                attachmentViews.put(message.filePath, incomingHolder.wholeLayout);
                attachmentViews.put(message.attachmentUrl, incomingHolder.wholeLayout);
                incomingHolder.attachment.setTag(downloadClickListener.new AttachmentObject
                        (message.attachmentUrl, message.filePath, message.type, message.tag, true));
                incomingHolder.attachment.setOnClickListener(downloadClickListener);
                incomingHolder.attachment.setOnLongClickListener(downloadClickListener);
                incomingHolder.attachment.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message.thumbnailPath)) {
                    Picasso.with(context).load(new File(message.thumbnailPath)).into(incomingHolder.attachment, null);
                } else {
                    // As on the outgoing side, the pending load is cancelled before clearing, so a
                    // stale thumbnail cannot land on this recycled view.
                    Picasso.with(context).cancelRequest(incomingHolder.attachment);
                    incomingHolder.attachment.setImageDrawable(null);
                }
            } else if ("location_message".equals(message.type)) {
                // Uses the same "latitude,longitude" body format as outgoing location rows.
                String latitude = message.body.split(",")[0];
                String longtitude = message.body.split(",")[1];
                incomingHolder.attachment.setTag(message.body);
                incomingHolder.attachment.setOnClickListener(locationClickListener);
                incomingHolder.attachment.setOnLongClickListener(locationClickListener);
                incomingHolder.attachment.setVisibility(View.VISIBLE);
                Picasso.with(context).load(LocationUtils.buildStaticMapUrl(context, Double.parseDouble(latitude), Double.parseDouble(longtitude))).into(incomingHolder.attachment, null);
            } else if ("sms_message".equals(message.type)) {
                // Incoming SMS shows like plain text, with no status line.
                incomingHolder.content.setText(message.body);
                incomingHolder.content.setVisibility(View.VISIBLE);
            } else if ("text_message".equals(message.type)) {
                incomingHolder.content.setText(message.body);
                incomingHolder.content.setVisibility(View.VISIBLE);
            } else if ("sticker_message".equals(message.type)) {

            }

            // Same rule as for outgoing rows: null or the end marker hides the time.
            if (message.timestamp != null && !"end".equals(message.timestamp)) {
                //regular row
                incomingHolder.timestamp.setVisibility(View.VISIBLE);
                incomingHolder.timestamp.setText(Utility.formatTime(Double.valueOf(message.timestamp)));
            } else {
                //end row
                incomingHolder.timestamp.setVisibility(View.GONE);
            }
        } else {
            // hide message items with an unsupported direction
            holder.outgoingView.setVisibility(View.GONE);
            holder.incomingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showAttachmentProgress(String filePath, Integer progress, boolean isIncoming) {
        // The key may be a file path or an attachment URL, since bindView stores both. A missing
        // entry means no bound row shows that attachment right now, and the update is dropped.
        View parentView = attachmentViews.get(filePath);
        if (parentView != null) {
            ImageView imageView;
            ProgressBar progressBar;
            // The flag picks which half's IDs to search. parentView is that half's own layout, so
            // only its children match.
            if (isIncoming) {
                imageView = (ImageView) parentView.findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_incoming);
                progressBar = (ProgressBar) parentView.findViewById(R.id.brandx_list_item_conversation_thread_progress_bar_incoming);
            } else {
                imageView = (ImageView) parentView.findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_outgoing);
                progressBar = (ProgressBar) parentView.findViewById(R.id.brandx_list_item_conversation_thread_progress_bar_outgoing);
            }

            // Only 0 and 100 change visibility: 0 hides the attachment and shows the bar, and 100
            // does the reverse. Values in between only move the bar, so 0, then 40, then 100 shows
            // the bar, fills it to 40, and then restores the icon.
            progressBar.setProgress(progress);
            if (progress == 0)  {
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (progress == 100) {
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        }
    }

}
