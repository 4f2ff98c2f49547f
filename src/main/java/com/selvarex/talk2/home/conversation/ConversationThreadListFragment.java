/*
 * Shows one conversation's messages in a ListView fed by a cursor loader, using the chat or group
 * ("vgc") adapter picked from the launching intent, with an animated typing indicator as the list
 * footer. onAttach reads the jid and type, onCreateView builds the adapter and listeners, and
 * onActivityCreated starts the loader, whose onCreateLoader turns messageLimit into a timestamp
 * cutoff so the loader covers only the newest rows. Lifting a touch while the first row is visible
 * raises messageLimit by 10 and restarts the loader, and onLoadFinished then picks the scroll
 * target from atBottom, firstLoad and loadingOlderMessages. Receivers registered in onResume and
 * removed in onPause toggle the typing indicator and update audio rows, and a long press offers
 * deleting the message in a background task or copying its text.
 */
package com.selvarex.talk2.home.conversation;

import android.app.Activity;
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
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.dao.ConversationDao;
import com.selvarex.talk2.database.dao.ConversationThreadDao;
import com.selvarex.talk2.database.dao.GroupsDao;
import com.selvarex.talk2.database.dao.GroupsThreadDao;
import com.selvarex.talk2.database.model.ConversationModel;
import com.selvarex.talk2.database.model.ConversationThreadModel;
import com.selvarex.talk2.database.model.GroupsThreadModel;
import com.selvarex.talk2.manager.FileAttachmentManager;
import com.selvarex.talk2.service.DbIntentService;

import org.jivesoftware.smack.packet.Message;

/**
 * The raw LoaderCallbacks type is why onLoadFinished takes Object and casts it to Cursor; the
 * fragment itself also serves as the thread list's long-click listener.
 */
@SuppressWarnings("ALL")
public class ConversationThreadListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks, AdapterView.OnItemLongClickListener {

    /**
     * Loader ID shared by initLoader, restartLoader and the check in onCreateLoader; any other ID
     * makes onCreateLoader return null.
     */
    final private int CONVERSATION_THREADS_LOADER = 3;
    /**
     * Index of the next frame the animation runnable shows; it wraps from 4 back to 0, so it must
     * track the five-entry array below.
     */
    int typingFrame = 0;
    final int[] typingFrames = {R.drawable.brandx_ic_typing_seq1, R.drawable.brandx_ic_typing_seq2,
            R.drawable.brandx_ic_typing_seq3, R.drawable.brandx_ic_typing_seq4, R.drawable.brandx_ic_typing_seq5};
    Activity activity;
    String conversationJid;
    String conversationType;
    /**
     * Whether the list was showing its end when the user last lifted a touch; it starts true so
     * new data scrolls to the end until the user scrolls away.
     */
    boolean atBottom = true;
    /**
     * How many of the newest messages the loader covers: it starts at 10, gains 10 on each pull at
     * the top, and in onCreateLoader gains one for each row added since the previous query.
     */
    int messageLimit = 10;
    ProgressDialog progressDialog;
    protected BroadcastReceiver chatStateReceiver;
    private BroadcastReceiver audioProgressReceiver;
    /**
     * Total rows for this jid found by the latest onCreateLoader; onLoadFinished compares it with
     * messageLimit to tell whether a pull actually added older rows.
     */
    private int cursorCount = 0;
    /**
     * True until the first non-empty load, which jumps straight to the end instead of animating.
     */
    private boolean firstLoad = true;
    private View typingView;
    /**
     * Set by the touch handler when it restarts the loader for older rows and cleared by the next
     * non-empty load, which then keeps the view from jumping to the bottom.
     */
    boolean loadingOlderMessages = false;
    /**
     * Row count seen by the previous query, used to detect newly arrived rows; zero means no
     * baseline yet, so the next query adopts its own count.
     */
    private int minCursorCount;
    ImageView typingImageView;
    /**
     * Kept so onDestroyView can remove the self-reposting frame runnable.
     */
    private Handler typingHandler;
    public ConversationThreadListCursorAdapter chatAdapter;
    public GroupThreadListCursorAdapter groupAdapter;
    ListView threadList;
    /**
     * The one adapter in use, chatAdapter or groupAdapter; it stays null for any other
     * conversation type, which the touch and load handlers check for.
     */
    ListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // Both extras are read once here, and every later query, adapter choice and broadcast
        // filter depends on them.
        conversationJid = this.activity.getIntent().getStringExtra("jid");
        conversationType = this.activity.getIntent().getStringExtra("extra_conversation_type");
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_conversation_thread_list, null);
        // Must run before threadList is used below, since the injector fills that field from the
        // inflated view.
        ButterKnife.inject(this, inflatedView);
        // Only the chat and vgc types get an adapter; for any other type the list is left without
        // one.
        if (Message.Type.chat.toString().equals(conversationType)) {
            // The host activity is cast to ConversationThreadFragmentActivity, so attaching this
            // fragment to any other activity throws a ClassCastException here.
            chatAdapter = new ConversationThreadListCursorAdapter(activity,
                    inflater, (ConversationThreadFragmentActivity) activity);
            adapter = chatAdapter;
        } else if (Message.Type.vgc.toString().equals(conversationType)) {
            groupAdapter = new GroupThreadListCursorAdapter(activity,
                    inflater, (ConversationThreadFragmentActivity) activity);
            adapter = groupAdapter;
        }
        // The typing footer is inflated without a parent and added to the list at the end of this
        // method.
        typingView = getActivity().getLayoutInflater().inflate(R.layout.layout_is_typing, null, false);
        typingImageView = (ImageView) typingView.findViewById(R.id.layout_is_typing_image_view);
        // The handler is bound to the main thread's looper, so the frame updates run on the UI
        // thread.
        final Handler handler = new Handler();
        typingHandler = handler;
        // Cycles the typing indicator through its animation frames.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                typingImageView.setImageResource(typingFrames[typingFrame]);
                if (typingFrame == 4) {
                    typingFrame = 0;
                } else {
                    typingFrame++;
                }
                // Reposting itself keeps the loop going until onDestroyView removes every
                // callback; the first frame shows after 10 ms, and five frames at 150 ms make a
                // 750 ms cycle.
                handler.postDelayed(this, 150);
            }
        }, 10L);
        threadList.setScrollingCacheEnabled(false);
        threadList.setAdapter(adapter);
        threadList.setOnItemLongClickListener(this);
        // On each lifted touch this both checks for a request for older messages and records
        // whether the list is at its end.
        threadList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Older messages are requested only when the first row is visible and at least
                    // 10 rows are loaded; with 10 rows shown, messageLimit goes from 10 to 20 and
                    // the loader runs again.
                    if (threadList.getFirstVisiblePosition() == 0) {
                        if (adapter != null && adapter.getCount() >= 10) {
                            messageLimit += 10;
                            loadingOlderMessages = true;
                            // Transcript mode is turned off so the list does not jump to the
                            // bottom when the larger cursor arrives.
                            threadList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                            getLoaderManager().restartLoader(CONVERSATION_THREADS_LOADER, null,
                                    ConversationThreadListFragment.this);
                        }
                    }
                    // The footer sits at position adapter.getCount(), so with 20 messages the list
                    // counts as at its end only when the last visible position is 20, that is,
                    // when the typing footer shows.
                    if (adapter != null && threadList != null
                            && adapter.getCount() != threadList.getLastVisiblePosition()) {
                        atBottom = false;
                    } else {
                        atBottom = true;
                    }
                }
                // Returning false leaves the event to the ListView, so normal scrolling still
                // works.
                return false;
            }
        });
        // From here on threadList.getCount() includes this footer, which onLoadFinished allows
        // for.
        threadList.addFooterView(typingView);
        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initLoader reuses an existing loader with this ID, so onCreateLoader runs only when none
        // exists yet; later windows come from restartLoader in the touch handler.
        getLoaderManager().initLoader(CONVERSATION_THREADS_LOADER, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (typingHandler != null) {
            // Stops the typing animation so it no longer updates typingImageView after the view is
            // destroyed.
            typingHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Each branch loads only the newest messageLimit messages, starting at that message's timestamp.
        if (CONVERSATION_THREADS_LOADER == id) {
            if (Message.Type.chat.toString().equals(conversationType)) {
                // The full thread is queried only to count its rows and read one timestamp, and it
                // is closed before the loader is made.
                Cursor cursor = ConversationThreadDao.queryByJid(activity, conversationJid);
                cursorCount = cursor.getCount();
                // The baseline follows the count down, as after a deletion, but not up; a rise is
                // handled just below.
                minCursorCount = (minCursorCount== 0 || minCursorCount > cursorCount)?cursorCount:minCursorCount;
                // New rows widen the window by the same amount so its oldest message stays put:
                // with 25 rows and a limit of 10, one new row gives 26 rows and a limit of 11.
                if (cursorCount > minCursorCount) {
                    messageLimit += (cursorCount - minCursorCount);
                    minCursorCount = cursorCount;
                } else if (messageLimit == 0) {
                    messageLimit = 10;
                }
                String orderDate;
                if (cursorCount == 0) {
                    orderDate = "0";
                } else if (cursorCount < (messageLimit + 1)) {
                    cursor.moveToFirst();
                    orderDate = cursor.getString(cursor.getColumnIndex("timestamp"));
                } else {
                    // move is relative to the position before the first row, so it lands on index
                    // cursorCount - messageLimit - 1: with 25 rows and a limit of 10 it moves 15
                    // and reads row 14, and with 26 rows and a limit of 11 it reads that same row.
                    cursor.move((cursorCount - messageLimit));
                    orderDate = cursor.getString(cursor.getColumnIndex("timestamp"));
                }
                cursor.close();
                loader = ConversationThreadDao.createLoader(activity, conversationJid, orderDate);
            } else if (Message.Type.vgc.toString().equals(conversationType)) {
                // Same windowing as the chat branch, against the group thread tables.
                Cursor cursor = GroupsThreadDao.queryByJid(activity, conversationJid);
                cursorCount = cursor.getCount();
                minCursorCount = (minCursorCount== 0 || minCursorCount > cursorCount)?cursorCount:minCursorCount;
                if (cursorCount > minCursorCount) {
                    messageLimit += (cursorCount - minCursorCount);
                    minCursorCount = cursorCount;
                } else if (messageLimit == 0) {
                    messageLimit = 10;
                }
                String orderDate;
                if (cursorCount == 0) {
                    orderDate = "0";
                } else if (cursorCount < (messageLimit + 1)) {
                    cursor.moveToFirst();
                    orderDate = cursor.getString(cursor.getColumnIndex("timestamp"));
                } else {
                    cursor.move((cursorCount - messageLimit));
                    orderDate = cursor.getString(cursor.getColumnIndex("timestamp"));
                }
                cursor.close();
                loader = GroupsThreadDao.createLoader(activity, conversationJid, orderDate);
            } else {
                // Any type other than chat or vgc uses the chat tables with the same windowing.
                Cursor cursor = ConversationThreadDao.queryByJid(activity, conversationJid);
                cursorCount = cursor.getCount();
                minCursorCount = (minCursorCount== 0 || minCursorCount > cursorCount)?cursorCount:minCursorCount;
                if (cursorCount > minCursorCount) {
                    messageLimit += (cursorCount - minCursorCount);
                    minCursorCount = cursorCount;
                } else if (messageLimit == 0) {
                    messageLimit = 10;
                }
                String orderDate;
                if (cursorCount == 0) {
                    orderDate = "0";
                } else if (cursorCount < (messageLimit + 1)) {
                    cursor.moveToFirst();
                    orderDate = cursor.getString(cursor.getColumnIndex("timestamp"));
                } else {
                    cursor.move((cursorCount - messageLimit));
                    orderDate = cursor.getString(cursor.getColumnIndex("timestamp"));
                }
                cursor.close();
                loader = ConversationThreadDao.createLoader(activity, conversationJid, orderDate);
            }
        }
        // Null for any ID other than CONVERSATION_THREADS_LOADER.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // A null or empty cursor leaves the adapter, the scroll position and all flags as they
        // were.
        if (adapter != null && cursor != null && cursor.getCount() > 0) {
            // loadedOlderMessages starts true and is cleared below unless this load answers a pull
            // for older rows.
            boolean loadedOlderMessages = true;
            boolean scrollToBottom = false;
            cursor.getCount();
            threadList.getLastVisiblePosition();
            // threadList.getCount() counts the footer, so with 10 messages shown it is 11 and the
            // test passes when the new cursor holds 10 or more rows; then an outgoing newest row
            // asks for a scroll to the bottom.
            if ((threadList.getCount() - 2) < cursor.getCount()) {
                cursor.moveToLast();
                if ("outgoing".equals(cursor.getString(cursor.getColumnIndex("direction")))) {
                    scrollToBottom = true;
                }
                // The position is put back on the first row before the cursor goes to the adapter.
                cursor.moveToFirst();
            }
            // A load for older rows overrides the outgoing scroll, so the view stays near the rows
            // just pulled in.
            if (loadingOlderMessages) {
                loadingOlderMessages = false;
                scrollToBottom = false;
            } else {
                loadedOlderMessages = false;
            }
            // swapCursor, unlike changeCursor, leaves the old cursor open; the loader that
            // produced it is the one that closes it.
            if (Message.Type.chat.toString().equals(conversationType)) {
                ((ConversationThreadListCursorAdapter) adapter).swapCursor(cursor);
                ((ConversationThreadListCursorAdapter) adapter).notifyDataSetChanged();
            } else if (Message.Type.vgc.toString().equals(conversationType)) {
                ((GroupThreadListCursorAdapter) adapter).swapCursor(cursor);
                ((GroupThreadListCursorAdapter) adapter).notifyDataSetChanged();
            }
            if (firstLoad) {
                // Selecting position adapter.getCount() lands on the typing footer, the very end
                // of the list.
                threadList.setSelection(adapter.getCount());
                firstLoad = false;
            } else {
                // Priority: a list already at its end animates to the last message, an outgoing
                // newest row jumps there, and otherwise a pull that added rows selects position
                // 10.
                if (atBottom) {
                    threadList.smoothScrollToPosition(adapter.getCount() - 1);
                } else if (scrollToBottom) {
                    threadList.setSelection(adapter.getCount() - 1);
                } else if (loadedOlderMessages && cursorCount > messageLimit) {
                    threadList.setSelection(10);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // changeCursor closes the cursor it replaces, detaching the adapter from the data the
        // loader is releasing; other types have no adapter to clear.
        if (Message.Type.chat.toString().equals(conversationType)) {
            ((ConversationThreadListCursorAdapter) adapter).changeCursor(null);
        } else if (Message.Type.vgc.toString().equals(conversationType)) {
            ((GroupThreadListCursorAdapter) adapter).changeCursor(null);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] options = null;
        final String tag;
        final String content;
        // Fields come from the adapter cursor's row at the pressed position; the typing footer has none.
        Cursor cursor = ((CursorAdapter) adapter).getCursor();
        // Returning true on a missing row still consumes the press, so nothing else reacts to it.
        if (!cursor.moveToPosition(position)) {
            return true;
        }
        // The tag identifies the message for deletion and the content is what Copy Text puts on
        // the clipboard; both are captured now, before the dialog opens.
        tag = cursor.getString(cursor.getColumnIndex("tag"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        String messageType = cursor.getString(cursor.getColumnIndex("message_type"));
        // Empty content, media and group event rows get one option array and text rows another;
        // the switch below reads both by index, with 0 deleting and 1 copying, so item order in
        // those resources must match it.
        if (TextUtils.isEmpty(content) || "audio_message".equals(messageType)
                || "contact_message".equals(messageType) || "image_message".equals(messageType) ||
                "location_message".equals(messageType) || "group_event_joined".equals(messageType) ||
                "group_event_left".equals(messageType) || "group_event_removed".equals(messageType) ||
                "group_event_change_subject".equals(messageType)) {
            options = getActivity().getResources().getStringArray(R.array.talk_string_array_conversation_options);
        } else {
            options = getActivity().getResources().getStringArray(R.array.talk_string_array_conversation_thread_options);
        }
        // This local adapter shadows the adapter field for the rest of the method.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_expandable_list_item_1, options);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // Delete
                        // The fragment's progressDialog is passed in, but the task creates its own in
                        // onPreExecute, hands it to the fragment for onPause, and dismisses it in onPostExecute.
                        new DeleteMessageAsync(ConversationThreadListFragment.this, progressDialog, tag).execute();
                        break;
                    case 1: // Copy Text
                        ClipboardManager clipboardManager =
                                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the content captured at press time, not a fresh cursor read.
                        ClipData clipData = ClipData.newPlainText("clipboard data", content);
                        clipboardManager.setPrimaryClip(clipData);
                        break;
                }
            }
        });
        builder.show();
        // Returning true consumes the long press so no item click follows.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog here also covers a delete still running when the fragment pauses;
        // clearing the field keeps a later pause from touching that same dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // Both receivers are created anew in each onResume, so each pause must unregister them to
        // pair with that registration.
        getActivity().unregisterReceiver(audioProgressReceiver);
        getActivity().unregisterReceiver(chatStateReceiver);
        DbIntentService.updateConversation(getActivity(), conversationJid);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerAudioProgressReceiver();
        // A new receiver is built on every resume, replacing the one unregistered in onPause.
        chatStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose jid extra matches this conversation are handled.
                if (conversationJid.equals(intent
                        .getStringExtra("key_chat_state_broadcast_jid"))) {
                    // A state of 0, or no state extra at all, hides the indicator; any other value
                    // shows it and, when the list was at its end, selects the last message so the
                    // indicator stays in view.
                    boolean action = (intent.getIntExtra("key_chat_state_broadcast_state", 0) == 0);
                    if (action) {
                        typingImageView.setVisibility(View.GONE);
                    } else {
                        typingImageView.setVisibility(View.VISIBLE);
                        if (atBottom) {
                            threadList.setSelection(adapter.getCount() - 1);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("chat_state_broadcast");
        getActivity().registerReceiver(chatStateReceiver, intentFilter);
    }

    private void registerAudioProgressReceiver() {
        // Finds the row view bound to the audio key, sets its play or stop icon and its progress
        // text, then records the state in FileAttachmentManager's static maps.
        audioProgressReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String audioKey = intent.getStringExtra("com.selvarex.talk2.service.AudioProgressService.AUDIO_PROGRESS_KEY");
                String durationString = intent.getStringExtra("com.selvarex.talk2.service.AudioProgressService.DURATION");
                boolean isPlaying = intent.getBooleanExtra("com.selvarex.talk2.service.AudioProgressService.IS_PLAYING", false);
                intent.getBooleanExtra("com.selvarex.talk2.service.AudioProgressService.IS_INCOMING", false);
                // Only chat and vgc conversations handle these broadcasts; the two branches differ
                // only in which adapter's attachmentViews map they read.
                if (Message.Type.chat.toString().equals(conversationType)) {
                    ConversationThreadListCursorAdapter conversationThreadListCursorAdapter = chatAdapter;
                    if (!TextUtils.isEmpty(audioKey)) {
                        View currentView = conversationThreadListCursorAdapter.attachmentViews.get(audioKey);
                        if (currentView != null) {
                            // A row carries either the incoming or the outgoing view IDs, so the
                            // incoming ones are tried first and the outgoing ones serve as the
                            // fallback.
                            ImageView imageViewPlayStop = (ImageView) currentView
                                    .findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_incoming);
                            if (imageViewPlayStop == null) {
                                imageViewPlayStop = (ImageView) currentView
                                        .findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_outgoing);
                            }
                            TextView textViewProgress = (TextView) currentView
                                    .findViewById(R.id.brandx_list_item_conversation_thread_text_view_progress_incoming);
                            if (textViewProgress == null) {
                                textViewProgress = (TextView) currentView
                                        .findViewById(R.id.brandx_list_item_conversation_thread_text_view_progress_outgoing);
                            }
                            // Stopping hides the progress and resets it to the placeholder, but a
                            // non-null duration then shows it again: isPlaying false with a
                            // duration ends with the play icon and that duration visible.
                            if (isPlaying) {
                                imageViewPlayStop.setImageResource(R.drawable.brandx_stop_button);
                            } else {
                                imageViewPlayStop.setImageResource(R.drawable.brandx_play_button);
                                textViewProgress.setVisibility(View.GONE);
                                textViewProgress.setText("--:--/--:--");
                            }
                            if (durationString != null) {
                                textViewProgress.setVisibility(View.VISIBLE);
                                textViewProgress.setText(durationString);
                            }
                        }
                        // The state is stored by audio key whether or not a row view was found for
                        // it.
                        FileAttachmentManager.audioDurations.put(audioKey, durationString);
                        FileAttachmentManager.audioPlayingStates.put(audioKey, isPlaying);
                        FileAttachmentManager.audioDurations.get(audioKey);
                        FileAttachmentManager.audioPlayingStates.get(audioKey);
                    }
                } else if (Message.Type.vgc.toString().equals(conversationType)) {
                    GroupThreadListCursorAdapter groupThreadListCursorAdapter = groupAdapter;
                    if (!TextUtils.isEmpty(audioKey)) {
                        View currentView = groupThreadListCursorAdapter.attachmentViews.get(audioKey);
                        if (currentView != null) {
                            ImageView imageViewPlayStop = (ImageView) currentView
                                    .findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_incoming);
                            if (imageViewPlayStop == null) {
                                imageViewPlayStop = (ImageView) currentView
                                        .findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_outgoing);
                            }
                            TextView textViewProgress = (TextView) currentView
                                    .findViewById(R.id.brandx_list_item_conversation_thread_text_view_progress_incoming);
                            if (textViewProgress == null) {
                                textViewProgress = (TextView) currentView
                                        .findViewById(R.id.brandx_list_item_conversation_thread_text_view_progress_outgoing);
                            }
                            if (isPlaying) {
                                imageViewPlayStop.setImageResource(R.drawable.brandx_stop_button);
                            } else {
                                imageViewPlayStop.setImageResource(R.drawable.brandx_play_button);
                                textViewProgress.setVisibility(View.GONE);
                                textViewProgress.setText("--:--/--:--");
                            }
                            if (durationString != null) {
                                textViewProgress.setVisibility(View.VISIBLE);
                                textViewProgress.setText(durationString);
                            }
                        }
                        FileAttachmentManager.audioDurations.put(audioKey, durationString);
                        FileAttachmentManager.audioPlayingStates.put(audioKey, isPlaying);
                        FileAttachmentManager.audioDurations.get(audioKey);
                        FileAttachmentManager.audioPlayingStates.get(audioKey);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.selvarex.talk2.service.AudioProgressService.AUDIO_PROGRESS");
        getActivity().registerReceiver(audioProgressReceiver, intentFilter);
    }

    /**
     * Deletes one message by tag off the UI thread, then updates or removes the conversation
     * summary for the same jid.
     */
    class DeleteMessageAsync extends AsyncTask {

        private ProgressDialog progressDialog;
        private String messageTag;
        /**
         * Explicit fragment reference, used for its activity, its jid and its progressDialog
         * field.
         */
        final ConversationThreadListFragment fragment;

        DeleteMessageAsync(ConversationThreadListFragment fragment, ProgressDialog progressDialog,
                           String tag) {
            this.fragment = fragment;
            this.progressDialog = progressDialog;
            this.messageTag = tag;
        }

        @Override
        protected void onPreExecute() {
            // Showing the dialog here, on the UI thread, means it is up before doInBackground
            // starts.
            progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog = progressDialog;
            progressDialog.setMessage("Deleting...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // After deleting, the conversation summary is rebuilt from the last remaining message, or removed.
            if (this.fragment.conversationJid.contains("vgc")) {
                GroupsThreadDao.deleteByTag(this.fragment.getActivity(), this.messageTag);
                Cursor cursor = GroupsThreadDao.queryByJid(this.fragment.getActivity(), this.fragment.conversationJid);
                String groupName = GroupsDao.getGroupName(this.fragment.getActivity(), this.fragment.conversationJid);
                // The group summary also carries the group name looked up before this check and
                // the vgc type.
                if (cursor.moveToLast()) {
                    GroupsThreadModel groupsThreadModel = new GroupsThreadModel(cursor);
                    ConversationModel conversationModel = new ConversationModel(groupsThreadModel.jid,
                            groupsThreadModel.tag, groupsThreadModel.fromSender, groupsThreadModel.status,
                            groupsThreadModel.timestamp, groupsThreadModel.direction, groupsThreadModel.content,
                            groupsThreadModel.messageType, Message.Type.vgc.toString(), groupName);
                    ConversationDao.insert(this.fragment.getActivity(), conversationModel.toValues());
                    cursor.close();
                } else {
                    cursor.close();
                    ConversationDao.delete(this.fragment.getActivity(), this.fragment.conversationJid);
                }
            } else {
                ConversationThreadDao.deleteByTag(this.fragment.getActivity(), this.messageTag);
                Cursor cursor = ConversationThreadDao.queryByJid(this.fragment.getActivity(), this.fragment.conversationJid);
                // The chat summary is built with the chat type and a null name.
                if (cursor.moveToLast()) {
                    cursor.moveToLast();
                    ConversationThreadModel conversationThreadModel = new ConversationThreadModel(cursor);
                    ConversationModel conversationModel = new ConversationModel(conversationThreadModel.messageType,
                            conversationThreadModel.jid, conversationThreadModel.content, conversationThreadModel.timestamp,
                            conversationThreadModel.status, conversationThreadModel.direction, conversationThreadModel.localUrl,
                            conversationThreadModel.onlineUrl, Message.Type.chat.toString(), null);
                    ConversationDao.insert(this.fragment.getActivity(), conversationModel.toValues());
                    cursor.close();
                } else {
                    cursor.close();
                    ConversationDao.delete(this.fragment.getActivity(), this.fragment.conversationJid);
                }
            }
            // No result is needed, since onPostExecute only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // This dismisses the task's own reference, which onPause may already have dismissed
            // and cleared from the fragment.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
