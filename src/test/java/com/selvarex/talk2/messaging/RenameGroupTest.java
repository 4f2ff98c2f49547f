/*
 * Exercises the group rename dialog from creation to the conversation list: a group with Bea and
 * Cid is created, Bea joins it over her own XMPP connection, and a collector on that connection
 * catches messages with a subject. A whitespace-only name must leave the dialog open with its
 * error shown. A real name must then close the dialog, reach Bea as the message subject, appear on
 * the group info screen, and show on the home list as both a rename notice and the group's name.
 */
package com.selvarex.talk2.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvarex.talk2.R;
import com.selvarex.talk2.group.activity.GroupInfoActivity;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class RenameGroupTest {

    /** Job 4: a blank name shows its error; a good one renames the group for every member and in the conversation list. */
    @Test
    public void blankNameShowsErrorAndGoodNameRenamesTheGroup() throws Exception {
        // Only Bea gets a live connection, so she is the member whose side of the rename is
        // observed; Cid is added but never checked.
        XMPPTCPConnection bea = Chat.peer(Groups.contact("Bea", 402));
        Groups.contact("Cid", 403);
        ConversationThreadFragmentActivity thread = Groups.create(Groups.number(401), "Old Name", "Bea", "Cid");
        Groups.join(bea, thread.conversationId);
        // The collector is made before any rename so the subject message cannot arrive unseen, and
        // its filter lets only Message stanzas with a non-empty subject through to Chat.next.
        PacketCollector subjects = bea.createPacketCollector(s -> s instanceof Message && !TextUtils.isEmpty(((Message) s).getSubject()));
        GroupInfoActivity info = Groups.info(thread);

        info.findViewById(R.id.brandx_activity_group_info_imageview_edit_name).performClick();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.brandx_dialog_group_change_name_edittext_name);
        // Three spaces rather than an empty field, so the error check proves whitespace alone
        // counts as blank.
        name.setText("   ");
        dialog.findViewById(R.id.brandx_dialog_group_change_name_textview_submit).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.brandx_dialog_group_change_name_textview_error_spiel).getVisibility());
        // The dialog still showing means the blank name was rejected, not submitted.
        assertTrue(dialog.isShowing());

        name.setText("Trail Crew");
        Host.idle();
        dialog.findViewById(R.id.brandx_dialog_group_change_name_textview_submit).performClick();
        // Checked right after the click with no idle in between, so the dialog must close at once
        // on a valid name.
        assertFalse(dialog.isShowing());
        assertEquals("Trail Crew", ((Message) Chat.next(subjects)).getSubject());
        // The info screen may only show the new name after the round trip, so it is polled instead
        // of asserted once.
        Host.waitFor(() -> Host.visibleTexts(info).contains("Trail Crew"));

        HomeActivity home = (HomeActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The notice is matched by its ending because it begins with the name of whoever renamed
        // the group.
        Host.waitFor(() -> Host.visibleTexts(home).stream().anyMatch(text -> text.endsWith(" changed the group name to Trail Crew")));
        assertTrue(Host.visibleTexts(home).contains("Trail Crew"));
        bea.disconnect();
    }
}
