/*
 * Keeps the views of an outgoing message bubble, which ButterKnife fills from the view passed in.
 * It also keeps the adapter, whose activity the resend listener uses to send again.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolderOutgoing {

        TextView content;

        /**
         * Tapping this icon resends the message; bindView sets its tag to the current row's model.
         */
        ImageView failedIndicator;

        TextView timestamp;

        /**
         * Indicator shown when the outgoing message is invalid.
         */
        ImageView invalidIndicator;

        final ConversationThreadListCursorAdapter adapter;

        ConversationThreadListCursorAdapter$ViewHolderOutgoing(final ConversationThreadListCursorAdapter adapter, final View view) {
            this.adapter = adapter;
            ButterKnife.inject(this, view);
        }
    }
