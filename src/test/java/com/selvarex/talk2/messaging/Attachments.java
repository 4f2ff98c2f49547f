package com.selvarex.talk2.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.MediaHost;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Attachments in the messaging tests: the system screens that the thread starts, and rows by kind. */
final class Attachments {

    private Attachments() {}

    /** Collects the messages with an attachment (a data form) that the peer receives. */
    static PacketCollector inbox(XMPPTCPConnection peer) {
        return peer.createPacketCollector(stanza -> stanza instanceof Message && DataForm.from((Message) stanza) != null);
    }

    /** The field of that name in the message's data form. */
    static FormField field(Message message, String name) {
        return DataForm.from(message).getField(name);
    }

    /** Taps the attachment icon, then the button of that kind on the panel it opens. */
    static void attach(Activity thread, int button) {
        thread.findViewById(R.id.activity_conversation_thread_image_view_attachment).performClick();
        Host.idle(); // the panel's own click is done before the next one counts
        thread.findViewById(button).performClick();
        Host.idle();
    }

    /** Opens the voice message dialog and presses its record button; returns the button. */
    static View startRecording(Activity thread) {
        thread.findViewById(R.id.brandx_activity_conversation_thread_ib_voice).performClick();
        Host.idle();
        View record = ShadowDialog.getLatestDialog().findViewById(R.id.brandx_dialog_send_audio_message_relative_layout_audio_circle);
        touch(record, MotionEvent.ACTION_DOWN);
        return record;
    }

    /** The user's finger on the view: down or up. */
    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        Host.idle();
    }

    /** The system screen that the thread started last for a result answers it, as Android delivers it. */
    static Intent answer(Activity thread, int resultCode, Intent data) {
        IntentForResult started = shadowOf(thread).getNextStartedActivityForResult();
        shadowOf(thread).receiveResult(started.intent, resultCode, data);
        Host.idle();
        return started.intent;
    }

    /** The camera app takes a photo into the file the thread asked for and returns. */
    static void takePhoto(Activity thread) throws Exception {
        Uri output = shadowOf(thread).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Paths.get(output.getPath()), MediaHost.photo());
        answer(thread, Activity.RESULT_OK, null);
    }

    /** The thread's last row that holds a view of that id, or null. */
    static View row(Activity thread, int id) {
        ListView list = (ListView) thread.findViewById(R.id.fragment_conversation_thread_list_list_view_container);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the thread's last row with a view of that id shows it. */
    static boolean shown(Activity thread, int id) {
        View row = row(thread, id);
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The status mark of the thread's last row with a view of that id: its drawable, or 0 for none. */
    static int mark(Activity thread, int id) {
        ImageView status = (ImageView) row(thread, id).findViewById(R.id.brandx_list_item_conversation_thread_imageview_message_status);
        return status.getVisibility() != View.VISIBLE ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
    }
}
