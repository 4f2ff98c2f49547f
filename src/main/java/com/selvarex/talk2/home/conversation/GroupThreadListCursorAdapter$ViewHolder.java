/*
 * Holds one conversation row. It first injects the two direction layouts and the header, then
 * builds an incoming and an outgoing sub-holder scoped to those layouts, all sharing the same
 * adapter.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GroupThreadListCursorAdapter$ViewHolder {
        View incomingView;
        View outgoingView;
        TextView timeHeaderTextView;

        GroupThreadListCursorAdapter$ViewHolderIncoming incoming;
        GroupThreadListCursorAdapter$ViewHolderOutgoing outgoing;
        final GroupThreadListCursorAdapter adapter;

        GroupThreadListCursorAdapter$ViewHolder(GroupThreadListCursorAdapter adapter, View view) {
            this.adapter = adapter;
            // Injection must come first, because the sub-holders below are built from incomingView
            // and outgoingView, which are null until it runs.
            ButterKnife.inject(this, view);
            incoming = new GroupThreadListCursorAdapter$ViewHolderIncoming(adapter, incomingView);
            outgoing = new GroupThreadListCursorAdapter$ViewHolderOutgoing(adapter, outgoingView);
        }

}
