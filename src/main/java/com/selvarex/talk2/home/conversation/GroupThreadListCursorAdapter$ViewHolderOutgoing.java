/*
 * Holds the widgets of the outgoing side of a row, filled by injection from the row's
 * outgoingView, plus the adapter that the resend click handler reaches through it.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GroupThreadListCursorAdapter$ViewHolderOutgoing {
        View wholeLayout;
        TextView content;
        TextView timestamp;
        TextView status;
        ImageView failedIndicator;
        ImageView invalidIndicator;
        TextView contacts;
        ImageView attachment;
        ProgressBar progressBar;
        TextView progress;
        ImageView messageStatus;
        final GroupThreadListCursorAdapter adapter;

        GroupThreadListCursorAdapter$ViewHolderOutgoing(GroupThreadListCursorAdapter adapter, View view) {
            this.adapter = adapter;
            ButterKnife.inject(this, view);
        }
}
