package com.selvarex.talk2.home.conversation;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class ComposeMessageActivity$$ViewInjector {
    /**
     * Assigns the five view fields from IDs in the compose layout, casting each view to the type
     * its field declares.
     */
    public static void inject(Finder finder, ComposeMessageActivity target, Object source) {
        target.containerLayout
                = (LinearLayout)finder.a(source, R.id.brandx_activity_compose_message_linearlayout_container,
                "field 'mLinearLayoutContainer'");
        target.toolbar
                = (Toolbar)finder.a(source, R.id.brandx_toolbar, "field 'mToolbar'");
        target.searchEditText
                = (EditText)finder.a(source, R.id.brandx_activity_compose_message_edittext_search,
                "field 'mEditTextSearch'");
        target.recipientsListView
                = (ListView)finder.a(source, R.id.brandx_activity_compose_message_listview_recipients,
                "field 'mListViewRecipients'");
        target.loadingProgressBar
                = (ProgressBar)finder.a(source, R.id.brandx_activity_compose_message_progress_bar_loading,
                "field 'mProgressBarLoading'");
    }

    /**
     * Sets the same five fields back to null, so anything reading them afterwards gets null.
     */
    public static void reset(ComposeMessageActivity target) {
        target.containerLayout = null;
        target.toolbar = null;
        target.searchEditText = null;
        target.recipientsListView = null;
        target.loadingProgressBar = null;
    }
}
