/*
 * Click listener that holds a conversation activity and hands each click on its view straight to
 * that activity's sendMessage, passing the clicked view along.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;

final class ConversationThreadFragmentActivity$$ViewInjector$1 implements View.OnClickListener {

    final ConversationThreadFragmentActivity activity;

    ConversationThreadFragmentActivity$$ViewInjector$1(ConversationThreadFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed through so sendMessage can act on the same view that was
        // tapped.
        activity.sendMessage(view);
    }
}
