/*
 * Finds the ListView with id thread_list in the given source, failing if it is absent, and stores
 * it in threadList; reset clears it.
 */
package com.selvarex.talk2.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class ConversationThreadListFragment$$ViewInjector {
  public static void inject(Finder finder, final ConversationThreadListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thread_list, "field 'mThreadList'");
    target.threadList = (ListView) view;
  }

  public static void reset(ConversationThreadListFragment target) {
    target.threadList = null;
  }
}
