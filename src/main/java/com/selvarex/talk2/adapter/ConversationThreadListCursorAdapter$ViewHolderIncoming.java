/*
 * Keeps the text views of an incoming message bubble, which ButterKnife finds inside the view
 * passed in, together with the owning adapter.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConversationThreadListCursorAdapter$ViewHolderIncoming {

        TextView content;

        TextView timestamp;

        final ConversationThreadListCursorAdapter adapter;

        ConversationThreadListCursorAdapter$ViewHolderIncoming(final ConversationThreadListCursorAdapter adapter, final View view) {
            this.adapter = adapter;
            ButterKnife.inject(this, view);
        }
    }
