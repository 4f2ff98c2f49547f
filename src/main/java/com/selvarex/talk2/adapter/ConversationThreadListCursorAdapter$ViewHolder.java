/*
 * Holds one conversation row's views. After ButterKnife fills the incoming view, the outgoing view
 * and the header, each bubble is wrapped in its own holder so bindView can reach the inner views
 * without searching again.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolder {

        View incomingView;

        View outgoingView;

        TextView timeHeaderTextView;

        final ConversationThreadListCursorAdapter adapter;
        ConversationThreadListCursorAdapter$ViewHolderIncoming incomingHolder;
        ConversationThreadListCursorAdapter$ViewHolderOutgoing outgoingHolder;

        ConversationThreadListCursorAdapter$ViewHolder(ConversationThreadListCursorAdapter adapter, View view) {
            this.adapter = adapter;
            ButterKnife.inject(this, view);

            // This must come after inject, because the two sub-holders search inside incomingView
            // and outgoingView, and those are still null before it runs.
            incomingHolder = new ConversationThreadListCursorAdapter$ViewHolderIncoming(adapter, incomingView);
            outgoingHolder = new ConversationThreadListCursorAdapter$ViewHolderOutgoing(adapter, outgoingView);
        }
    }
