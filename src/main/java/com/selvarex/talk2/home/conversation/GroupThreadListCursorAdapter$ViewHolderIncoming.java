/*
 * Holds the widgets of the incoming side of a row, filled by injection from the given view,
 * together with the adapter that owns the row.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GroupThreadListCursorAdapter$ViewHolderIncoming {
        View wholeLayout;
        TextView content;
        TextView timestamp;
        TextView contacts;
        ImageView attachment;
        ProgressBar progressBar;
        TextView progress;
        TextView groupMemberName;
        TextView groupEvent;
        LinearLayout incomingBubble;

        final GroupThreadListCursorAdapter adapter;

        GroupThreadListCursorAdapter$ViewHolderIncoming(GroupThreadListCursorAdapter adapter,
                           View view) {
            this.adapter = adapter;
            // The view passed here is the row's incomingView, so every lookup stays inside the
            // incoming layout.
            ButterKnife.inject(this, view);
        }
}
