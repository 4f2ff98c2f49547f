/*
 * Shows one conversation's messages in a list fed by a cursor loader with id 3. onActivityCreated
 * reads the conversation id and type, picks an adapter and starts the loader. onCreateLoader turns
 * messageLimit into a cut-off timestamp, and onLoadFinished swaps in the cursor and decides where
 * to scroll. Lifting a finger at the top widens the window by ten rows. While resumed, two
 * broadcast receivers drive an audio playback bar and a typing footer. A long press offers delete,
 * which runs in a background task that also rewrites the conversation summary, and offers copy for
 * text messages.
 */
package com.selvarex.talk2.home.conversation.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AnimationHelper;
import com.selvarex.talk2.data.database.messages.ConversationEntry;
import com.selvarex.talk2.data.database.messages.GroupThreadRecord;
import com.selvarex.talk2.data.database.messages.ThreadRecord;
import com.selvarex.talk2.data.database.resolver.ConversationStore;
import com.selvarex.talk2.data.database.resolver.ConversationThreadStore;
import com.selvarex.talk2.data.database.resolver.GroupStore;
import com.selvarex.talk2.data.database.resolver.GroupsThreadStore;
import com.selvarex.talk2.data.database.provider.GroupsThreadProvider;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.home.conversation.adapter.ConversationAdapter;
import com.selvarex.talk2.home.conversation.adapter.ConversationThreadCursorAdapter;
import com.selvarex.talk2.service.AudioPlayerService;
import com.selvarex.talk2.service.DbIntentService;

import org.jivesoftware.smack.packet.Message;

public class ConversationThreadListFragment
        extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemLongClickListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and stay null until then.
     */
    @Bind(R.id.fragment_conversation_thread_list_list_view_container) ListView mThreadList;

    @Bind(R.id.fragment_conversation_thread_audio_frame_layout)
    FrameLayout mAudioLinearLayout;
    @Bind(R.id.fragment_conversation_thread_audio_duration_text_view)
    TextView mAudioDurationTextView;
    @Bind(R.id.fragment_conversation_thread_audio_play_button) ImageView mAudioPlayButton;
    @Bind(R.id.fragment_conversation_thread_audio_pause_button) ImageView mAudioPauseButton;

    /**
     * Set in onActivityCreated from conversationType. It stays null for any type other than chat
     * or "vgc", and onLoadFinished then ignores every result.
     */
    CursorAdapter adapter;
    private ConversationThreadFragmentActivity activity;
    private BroadcastReceiver audioProgressReceiver;
    private BroadcastReceiver chatStateReceiver;
    private ProgressDialog deleteProgressDialog;
    /**
     * Cleared when a touch ends away from the bottom and set again when one ends there. While it
     * is true, each load and each typing signal scrolls to the last message.
     */
    public boolean autoScrollEnabled = true;

    /**
     * Source and direction come from the latest audio progress broadcast. Play and pause pass them
     * back to the player service and do nothing until a source has arrived.
     */
    String audioSource;
    boolean audioIncoming;

    /**
     * Read from the fragment arguments. An empty id makes onActivityCreated finish the activity,
     * and the type chooses the adapter, the store and the query.
     */
    String conversationId;
    String conversationType;

    /**
     * Number of newest rows the loader should cover. It starts at 10, grows by 10 for each pull at
     * the top, and grows by the number of rows that arrived since the previous load.
     */
    int messageLimit = 10;
    private int currentCount = 0;
    /**
     * Row count from the previous onCreateLoader call. It is compared with currentCount to find
     * how many messages arrived in between.
     */
    private int previousCount;
    private boolean initialLoad = true;
    /**
     * Set by the pull at the top and consumed by the next onLoadFinished, so that page never
     * forces a jump to the bottom.
     */
    boolean loadingMore = false;

    ImageView typingImageView;
    private View typingFooterView;

    /**
     * Null or empty cursors are ignored, so the adapter keeps its previous rows when a query
     * returns nothing.
     */
    @Override public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (adapter != null && cursor != null && cursor.getCount() > 0) {
            int newOutgoingMessageFlag = 0;

            cursor.getCount();
            mThreadList.getLastVisiblePosition();
            // The list count includes the typing footer. With 10 rows shown the list counts 11, so
            // any new cursor of 10 or more rows has its newest row checked for an outgoing
            // direction.
            if (mThreadList.getCount() - 2 < cursor.getCount()) {
                cursor.moveToLast();
                newOutgoingMessageFlag =
                        "outgoing".equals(cursor.getString(cursor.getColumnIndex("direction"))) ? 1
                                : 0;
                cursor.moveToFirst();
            }

            int loadingMoreFlag = 0;
            // A page loaded by pulling at the top never counts as a new outgoing message.
            if (loadingMore) {
                loadingMoreFlag = 1;
                newOutgoingMessageFlag = 0;
                loadingMore = false;
            }

            // swapCursor does not close the old cursor; the loader that produced it keeps
            // ownership.
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();

            // The first load jumps to the end. Later loads go to the last row while auto-scroll is
            // on or the newest row is outgoing. Otherwise a load-more result lands on position 10,
            // where the old top row now sits. Example: with 25 messages and the limit raised from
            // 10 to 20, 25 > 20, so the list selects position 10. With only 15 messages the
            // selection is not changed.
            if (initialLoad) {
                // adapter.getCount() is one past the last message, which is the typing footer's
                // position, so the first load shows the very bottom.
                mThreadList.setSelection(adapter.getCount());
                initialLoad = false;
            } else {
                if (autoScrollEnabled) {
                    mThreadList.setSelection(adapter.getCount() - 1);
                } else if (newOutgoingMessageFlag == 1) {
                    mThreadList.setSelection(adapter.getCount() - 1);
                } else if (loadingMoreFlag == 1 && currentCount > messageLimit) {
                    mThreadList.setSelection(10);
                }
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is inflated without a parent, and ButterKnife then fills the @Bind fields from
        // it.
        View rootView = inflater.inflate(R.layout.brandx_fragment_conversation_thread_list, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ConversationThreadFragmentActivity, or this cast throws.
        activity = (ConversationThreadFragmentActivity) getActivity();
        if (getArguments() != null) {
            conversationId = getArguments().getString("extra_conversation_id", null);
            conversationType =
                    getArguments().getString("extra_conversation_type", null);
        }

        // Without an id, the activity removes its conversationFragment if it has one and then
        // finishes. finish does not return early, so the rest of this method still runs.
        if (TextUtils.isEmpty(conversationId)) {
            ConversationThreadFragmentActivity threadFragmentActivity = activity;
            if (threadFragmentActivity.conversationFragment != null) {
                threadFragmentActivity.fragmentTransaction =
                        threadFragmentActivity.getFragmentManager().beginTransaction();
                threadFragmentActivity.fragmentTransaction.remove(
                        threadFragmentActivity.conversationFragment);
                threadFragmentActivity.fragmentTransaction.commit();
            }
            threadFragmentActivity.finish();
        }

        // Chat conversations use the thread cursor adapter and "vgc" conversations use the group
        // adapter.
        if (Message.Type.chat.toString().equals(this.conversationType)) {
            adapter = new ConversationThreadCursorAdapter(activity, activity);
        } else if ("vgc".equals(this.conversationType)) {
            adapter = new ConversationAdapter(activity);
        }

        typingFooterView = activity.getLayoutInflater()
                .inflate(R.layout.brandx_list_item_conversation_thread_view_is_typing, null, false);
        typingImageView = (ImageView) typingFooterView.findViewById(R.id.layout_is_typing_image_view);

        mThreadList.setScrollingCacheEnabled(false);
        mThreadList.setAdapter(adapter);
        mThreadList.setOnItemLongClickListener(this);
        // Returning false lets the list still handle the touch and scroll normally. Work happens
        // only when the finger lifts.
        mThreadList.setOnTouchListener(new View.OnTouchListener() {
            @Override public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // At the top of the list: load ten older messages
                    if (mThreadList.getFirstVisiblePosition() == 0) {
                        // At least ten rows must be shown first, so a conversation that fits in
                        // one page never asks for more. Transcript mode 0 disables the list's own
                        // jump to the bottom, and restartLoader runs onCreateLoader again with the
                        // larger limit.
                        if (adapter != null && adapter.getCount() >= 10) {
                            messageLimit += 10;
                            loadingMore = true;
                            mThreadList.setTranscriptMode(0);
                            getLoaderManager().restartLoader(3, null,
                                    ConversationThreadListFragment.this);
                        }
                    }

                    // The footer sits at position adapter.getCount(), so this test asks whether
                    // the footer is the last visible item. Auto-scroll stays on only while the
                    // user is at the very bottom.
                    if (adapter != null
                            && mThreadList != null
                            && adapter.getCount() != mThreadList.getLastVisiblePosition()) {
                        autoScrollEnabled = false;
                    } else {
                        autoScrollEnabled = true;
                    }
                }
                return false;
            }
        });

        mThreadList.addFooterView(typingFooterView);

        // One dialog is shared by every delete task. The task dismisses it when it finishes, and
        // onPause dismisses it too.
        deleteProgressDialog = new ProgressDialog(getActivity());
        deleteProgressDialog.setMessage("Deleting...");

        // onCreateLoader answers only id 3. initLoader reuses an existing loader with that id
        // instead of creating a new one.
        getLoaderManager().initLoader(3, null, this);
    }

    @Override public void onResume() {
        super.onResume();
        // The conversation is marked seen when the screen resumes and again in onPause.
        DbIntentService.markSeen(getActivity(), conversationId);
        // Both receivers are created fresh on each resume and unregistered in onPause, so every
        // registration is matched by an unregistration.
        audioProgressReceiver = new BroadcastReceiver() {
            @Override public final void onReceive(Context context, Intent intent) {
                intent.getStringExtra(
                        "com.selvarex.talk2.service.AudioProgressService.AUDIO_PROGRESS_KEY");
                audioSource = intent.getStringExtra(
                        "com.selvarex.talk2.service.AudioProgressService.AUDIO_SOURCE");
                String timeElapsed = intent.getStringExtra(
                        "com.selvarex.talk2.service.AudioProgressService.DURATION");
                String playingState = intent.getStringExtra(
                        "com.selvarex.talk2.service.AudioProgressService.PLAYING_STATE");

                audioIncoming = intent.getBooleanExtra(
                        "com.selvarex.talk2.service.AudioProgressService.IS_INCOMING", false);
                // Audio bar updates apply only to chat and "vgc" conversations. Playing shows the
                // pause button, expands the bar and shows the elapsed time. Paused swaps the
                // buttons back. Finished also collapses the bar.
                if (Message.Type.chat.toString().equals(conversationType) || "vgc"
                        .equals(conversationType)) {
                    if ("com.selvarex.talk2.service.AudionProgressService.PLAYING_STATE_PLAYING"
                            .equals(playingState)) {
                        mAudioPlayButton.setVisibility(View.GONE);
                        mAudioPauseButton.setVisibility(View.VISIBLE);

                        if (audioIncoming) {
                            AnimationHelper.expand(mAudioLinearLayout, -1);
                        } else {
                            AnimationHelper.expand(mAudioLinearLayout, -1);
                        }

                        mAudioDurationTextView.setText(timeElapsed);
                    } else if ("com.selvarex.talk2.service.AudionProgressService.PLAYING_STATE_PAUSED"
                            .equals(playingState)) {
                        mAudioPlayButton.setVisibility(View.VISIBLE);
                        mAudioPauseButton.setVisibility(View.GONE);
                    } else if ("com.selvarex.talk2.service.AudionProgressService.PLAYING_STATE_FINISHED"
                            .equals(playingState)) {
                        mAudioPlayButton.setVisibility(View.VISIBLE);
                        mAudioPauseButton.setVisibility(View.GONE);

                        if (audioIncoming) {
                            AnimationHelper.collapse(mAudioLinearLayout, -1);
                        } else {
                            AnimationHelper.collapse(mAudioLinearLayout, -1);
                        }
                    }
                }
            }
        };
        IntentFilter audioProgressStateFilter = new IntentFilter();
        audioProgressStateFilter.addAction(
                "com.selvarex.talk2.service.AudioProgressService.AUDIO_PROGRESS");
        getActivity().registerReceiver(audioProgressReceiver, audioProgressStateFilter);
        chatStateReceiver = new BroadcastReceiver() {
            @Override public final void onReceive(Context context, Intent intent) {
                // Only signals for this conversation's jid are used. State 0 hides the typing
                // image. Any other state shows it and, while auto-scroll is on, scrolls to the
                // last message so the footer below it comes into view.
                String jidFrom = intent.getStringExtra("key_chat_state_broadcast_jid");
                if (conversationId.equals(jidFrom)){
                    if (intent.getIntExtra("key_chat_state_broadcast_state", 0) == 0) {
                        typingImageView.setVisibility(View.GONE);
                    } else {
                        typingImageView.setVisibility(View.VISIBLE);

                        if(autoScrollEnabled) {
                            mThreadList.setSelection(adapter.getCount()-1);
                        }
                    }
                }
            }
        };

        IntentFilter chatStateStateFilter = new IntentFilter();
        chatStateStateFilter.addAction("chat_state_broadcast");
        getActivity().registerReceiver(chatStateReceiver, chatStateStateFilter);
    }

    @Override public void onPause() {
        super.onPause();

        // A delete dialog still showing is dismissed so it does not stay up over the paused
        // screen.
        if (deleteProgressDialog != null) {
            deleteProgressDialog.dismiss();
        }

        DbIntentService.markSeen(getActivity(), conversationId);
        getActivity().unregisterReceiver(audioProgressReceiver);
        getActivity().unregisterReceiver(chatStateReceiver);
    }

    @Override public void onStop() {
        super.onStop();
        // While the pause button is visible, playback counts as active, and the pause handler
        // sends the same request a tap on pause would.
        if (mAudioPauseButton.getVisibility() == View.VISIBLE) {
            pauseAudioPlayer();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops the player through the same broadcast that the close button sends.
        getActivity().sendBroadcast(new Intent(
                "com.selvarex.talk2.service.AudionProgressService.STOP_AUDIO_PLAYER_SERVICE"));
    }

    /**
     * Does nothing until a progress broadcast has supplied a source. Otherwise it swaps the
     * buttons and sends a start request with the last reported source and direction.
     */
    @OnClick(R.id.fragment_conversation_thread_audio_play_button) void playAudioPlayer() {
        if (!TextUtils.isEmpty(audioSource)) {
            mAudioPlayButton.setVisibility(View.GONE);
            mAudioPauseButton.setVisibility(View.VISIBLE);
            startAudioPlayerService(getActivity(), audioSource, audioIncoming);
        }
    }

    /**
     * Sends the same start request as play; only the visible button differs.
     */
    @OnClick(R.id.fragment_conversation_thread_audio_pause_button) void pauseAudioPlayer() {
        if (!TextUtils.isEmpty(audioSource)) {
            mAudioPlayButton.setVisibility(View.VISIBLE);
            mAudioPauseButton.setVisibility(View.GONE);
            startAudioPlayerService(getActivity(), audioSource, audioIncoming);
        }
    }

    /**
     * Collapses the bar at once rather than waiting for a finished state.
     */
    @OnClick(R.id.fragment_conversation_thread_audio_close_button) void closeAudioPlayer() {
        getActivity().sendBroadcast(new Intent(
                "com.selvarex.talk2.service.AudionProgressService.STOP_AUDIO_PLAYER_SERVICE"));
        AnimationHelper.collapse(mAudioLinearLayout, -1);
    }

    // Loads only the newest messageLimit messages, starting at the timestamp of the oldest one shown
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The three branches differ only in the store that is queried and the loader that is
        // built. Chat and any other type share the thread store.
        if (3 == id) {
            if (Message.Type.chat.toString().equals(this.conversationType)) {
                // The whole thread is queried here just to count its rows and read the cut-off
                // timestamp.
                Cursor cursor =
                        ConversationThreadStore.queryByJid(activity, this.conversationId);
                currentCount = cursor.getCount();
                // previousCount is reset on the first call or after rows were removed, so only
                // growth since the last load adds to messageLimit. Example: previous 20, current
                // 23 and limit 10 give a limit of 13 and a previous count of 23.
                if (previousCount == 0 || previousCount > currentCount) {
                    previousCount = currentCount;
                }
                if (currentCount > previousCount) {
                    messageLimit = messageLimit + (currentCount - previousCount);
                    previousCount = currentCount;
                } else if (messageLimit == 0) {
                    messageLimit = 10;
                }
                // The cut-off stays "0" for an empty thread. With 8 rows and a limit of 10 it is
                // the first row's timestamp. With 25 rows and a limit of 10, move(15) from before
                // the first row lands on index 14, and that row's timestamp is used.
                String afterTimeStamp = "0";
                if (currentCount != 0) {
                    if (currentCount < (messageLimit + 1)) {
                        cursor.moveToFirst();
                        afterTimeStamp =
                                cursor.getString(cursor.getColumnIndex("timestamp"));
                    } else {
                        cursor.move((currentCount - messageLimit));
                        afterTimeStamp =
                                cursor.getString(cursor.getColumnIndex("timestamp"));
                    }
                }
                // Only the loader's cursor reaches the adapter; this counting cursor is closed
                // here.
                cursor.close();

                return ConversationThreadStore.createLoader(activity, this.conversationId,
                        afterTimeStamp);
            } else if ("vgc".equals(this.conversationType)) {
                Cursor cursor = GroupsThreadStore.queryByJid(activity, this.conversationId);

                currentCount = cursor.getCount();
                if (previousCount == 0 || previousCount > currentCount) {
                    previousCount = currentCount;
                }
                if (currentCount > previousCount) {
                    messageLimit = messageLimit + (currentCount - previousCount);
                    previousCount = currentCount;
                } else if (messageLimit == 0) {
                    messageLimit = 10;
                }
                String afterTimeStamp = "0";
                if (currentCount != 0) {
                    if (currentCount < (messageLimit + 1)) {
                        cursor.moveToFirst();
                        afterTimeStamp =
                                cursor.getString(cursor.getColumnIndex("timestamp"));
                    } else {
                        cursor.move((currentCount - messageLimit));
                        afterTimeStamp =
                                cursor.getString(cursor.getColumnIndex("timestamp"));
                    }
                }
                cursor.close();

                // ">=" keeps the row at the cut-off itself and any row sharing its timestamp, and
                // rows come back in ascending timestamp order.
                return new CursorLoader(activity, GroupsThreadProvider.CONTENT_URI, null,
                        "jid = ? AND timestamp >= ?",
                        new String[] { this.conversationId, afterTimeStamp },
                        "timestamp ASC");
            } else {
                Cursor cursor =
                        ConversationThreadStore.queryByJid(activity, this.conversationId);
                currentCount = cursor.getCount();
                if (previousCount == 0 || previousCount > currentCount) {
                    previousCount = currentCount;
                }
                if (currentCount > previousCount) {
                    messageLimit = messageLimit + (currentCount - previousCount);
                    previousCount = currentCount;
                } else if (messageLimit == 0) {
                    messageLimit = 10;
                }
                String afterTimeStamp = "0";
                if (currentCount != 0) {
                    if (currentCount < (messageLimit + 1)) {
                        cursor.moveToFirst();
                        afterTimeStamp =
                                cursor.getString(cursor.getColumnIndex("timestamp"));
                    } else {
                        cursor.move((currentCount - messageLimit));
                        afterTimeStamp =
                                cursor.getString(cursor.getColumnIndex("timestamp"));
                    }
                }
                cursor.close();

                return ConversationThreadStore.createLoader(activity, this.conversationId,
                        afterTimeStamp);
            }
        }

        // Any loader id other than 3 gets no loader.
        return null;
    }

    @Override public void onLoaderReset(Loader loader) {
        // changeCursor(null) empties the adapter and closes the cursor it held.
        adapter.changeCursor(null);
    }

    @Override public boolean onItemLongClick(final AdapterView<?> parent, final View view,
            int position, long id) {
        // The typing footer is recognised by its view id and gets no menu. position is used as the
        // cursor row, since only a footer is added to this list.
        if (view.getId() != typingFooterView.getId()) {
            Cursor cursor = adapter.getCursor();
            // The cursor must be open and able to reach the pressed row before any column is read.
            if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()
                    && cursor.moveToPosition(position)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] options = null;
                final String rowTag = cursor.getString(cursor.getColumnIndex("tag"));
                final String content = cursor.getString(cursor.getColumnIndex("content"));
                String messageType =
                        cursor.getString(cursor.getColumnIndex("message_type"));

                // Copying is offered only for plain text messages
                if (!TextUtils.isEmpty(content)
                        && !"audio_message".equals(messageType)
                        && !"contact_message".equals(messageType)
                        && !"image_message".equals(messageType)
                        && !"location_message".equals(messageType)
                        && !"group_event_joined".equals(messageType)
                        && !"group_event_left".equals(messageType)
                        && !"group_event_removed".equals(messageType)
                        && !"group_event_change_subject".equals(messageType)) {
                    // Whichever array is shown, the click handler treats index 0 as delete and
                    // index 1 as copy.
                    options = getActivity().getResources()
                            .getStringArray(R.array.brandx_string_array_conversation_thread_options);
                } else {
                    options = getActivity().getResources()
                            .getStringArray(R.array.brandx_string_array_conversation_options);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_expandable_list_item_1, options);

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The message to delete is identified by the row tag captured when
                                // the long press happened.
                                new DeleteMessageTask(rowTag).execute();
                                break;
                            case 1:
                                ClipboardManager clipboardManager =
                                        (ClipboardManager) ConversationThreadListFragment.this.activity
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                // content was read when the dialog opened, so the copy uses that
                                // value even if the cursor changes later.
                                ClipData clipData = ClipData.newPlainText("clipboard data", content);
                                clipboardManager.setPrimaryClip(clipData);
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
            }
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    /**
     * Builds the start command for AudioPlayerService with the source path, a null FROM extra and
     * the incoming flag.
     */
    private static void startAudioPlayerService(Context context, String audioPath,
            boolean audioIncoming) {
        Intent audioPlayerService = new Intent(context, AudioPlayerService.class);
        audioPlayerService.putExtra(
                "com.selvarex.talk2.service.AudioProgressService.AUDIO_SOURCE", audioPath);
        audioPlayerService.putExtra(
                "com.selvarex.talk2.service.AudionProgressService.FROM", (String) null);
        audioPlayerService.putExtra(
                "com.selvarex.talk2.service.AudioProgressService.IS_INCOMING", audioIncoming);
        context.startService(audioPlayerService);
    }

    // Deletes a message and refreshes the conversation summary with the last remaining one
    private final class DeleteMessageTask extends AsyncTask<Object, Object, Object> {
        /**
         * Tag of the message row that this task deletes.
         */
        private String tag;

        DeleteMessageTask(String tag) {
            this.tag = tag;
        }

        /**
         * Runs on the UI thread before the background work and shows the shared dialog.
         */
        @Override protected final void onPreExecute() {
            deleteProgressDialog.show();
        }

        @Override protected final Object doInBackground(Object[] params) {
            // Group conversations are recognised here by "vgc" appearing in the id, not by
            // conversationType.
            if (conversationId.contains("vgc")) {
                GroupsThreadStore.deleteByTag(getActivity(), this.tag);
                // After the delete the thread is queried again. If rows remain, the last one
                // becomes the conversation summary; if none remain, the conversation entry is
                // deleted.
                Cursor cursor = GroupsThreadStore.queryByJid(getActivity(), conversationId);

                // Group summaries carry the group's display name as their title; one-to-one
                // summaries pass null.
                String conversationTitle = GroupStore.getDisplayName(getActivity(), conversationId);
                if (cursor.moveToLast()) {
                    GroupThreadRecord record = new GroupThreadRecord(cursor);
                    ConversationEntry entry =
                            new ConversationEntry(record.jid, record.tag, record.fromSender,
                                    record.status, record.timestamp, record.direction,
                                    record.content, record.messageType,
                                    "vgc", conversationTitle);
                    ConversationStore.insertConversation(getActivity(),
                            entry.toContentValues());
                    cursor.close();
                } else {
                    cursor.close();
                    ConversationStore.deleteConversation(getActivity(), conversationId);
                }
            } else {
                ConversationThreadStore.deleteByTag(getActivity(), this.tag);
                // Same steps as the group branch but with the one-to-one thread store and the chat
                // type.
                Cursor cursor = ConversationThreadStore.queryByJid(getActivity(), conversationId);

                if (cursor.moveToLast()) {
                    cursor.moveToLast();
                    ThreadRecord record = new ThreadRecord(cursor);
                    ConversationEntry entry =
                            new ConversationEntry(record.jid, record.tag, record.fromSender,
                                    record.status, record.timestamp, record.direction,
                                    record.content, record.messageType,
                                    Message.Type.chat.toString(), null);
                    ConversationStore.insertConversation(getActivity(),
                            entry.toContentValues());
                    cursor.close();
                } else {
                    cursor.close();
                    ConversationStore.deleteConversation(getActivity(), conversationId);
                }
            }

            return null;
        }

        @Override protected final void onPostExecute(Object result) {
            // Only dismisses the dialog; nothing here reloads the list.
            if (deleteProgressDialog != null) {
                deleteProgressDialog.dismiss();
            }
        }
    }
}
