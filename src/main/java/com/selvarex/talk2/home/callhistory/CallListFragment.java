/*
 * A list screen for call history, fed by two loaders: id 2 delivers the call log cursor to the
 * CallLogListCursorAdapter, and id 1 delivers contacts, which become a
 * normalized-number-to-contact map stored on that adapter for names and photos. Tapping a row
 * opens a dialog with three actions: call through HomeActivity, add the number as a system
 * contact, or open a chat thread with the number. Every action reads the tapped row's number from
 * the list cursor again when clicked, and then dismisses the dialog.
 */
package com.selvarex.talk2.home.callhistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.dao.CallLogDao;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.home.HomeActivity;
import com.selvarex.talk2.home.conversation.ConversationThreadFragmentActivity;
import com.selvarex.talk2.utility.NotificationHelper;
import com.selvarex.talk2.utility.Utility;

import org.jivesoftware.smack.packet.Message;

import java.util.HashMap;

public class CallListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String logTag = CallListFragment.class.getSimpleName();
    /**
     * Host activity saved in onAttach; it serves as the context for the adapter, the loaders and
     * the chat intent.
     */
    Activity activity;
    /**
     * Passed to CallLogDao.createLoader; nothing in this class changes it, so it stays false.
     */
    boolean showAll = false;

    public static CallListFragment newInstance() {
        CallListFragment f = new CallListFragment();

        // The fragment takes no arguments, so the arguments bundle is null.
        Bundle args = null;
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 2: call logs, 1: contacts
        getLoaderManager().initLoader(2, null, this);
        // The loader ids here must match the cases in onCreateLoader and onLoadFinished.
        getLoaderManager().initLoader(1, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_call_log_list, null);

        ButterKnife.inject(this, rootView);

        // The adapter starts with no cursor; rows appear once loader 2 delivers one in
        // onLoadFinished.
        setListAdapter(new CallLogListCursorAdapter(activity, inflater));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //Clear notifications when the call list becomes visible
        if (isVisible() && isVisibleToUser) {
            NotificationHelper.clearAllNotifications(getActivity());
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater li = activity.getLayoutInflater();
        View root = li.inflate(R.layout.brandx_dialog_call_logs_choose_action, null);

        builder.setView(root);

        // The dialog is kept so that each action's listener can close it after acting.
        final AlertDialog dialog = builder.show();

        final TextView message = (TextView) root.findViewById(R.id.brandx_dialog_call_logs_choose_action_messsage);
        TextView call = (TextView) root.findViewById(R.id.brandx_dialog_call_logs_choose_action_call);
        TextView add = (TextView) root.findViewById(R.id.brandx_dialog_call_logs_choose_action_add_as_contact);

        CallLogListCursorAdapter adapter = (CallLogListCursorAdapter) l.getAdapter();

        // The list adapter returns its cursor for this row; moving it again makes sure the read
        // below comes from the tapped row.
        Cursor cursor = (Cursor) getListAdapter().getItem(position);

        cursor.moveToPosition(position);

        String virtualNumber = cursor.getString(cursor.getColumnIndex("virtual_number"));

        // This lookup only feeds the debug log below, which falls back to the raw number when no
        // contact is found.
        CustomContactModel contact = adapter.contactsByNumber.get(virtualNumber);

        String  displayName = virtualNumber; //the default
        if (contact != null) {
            displayName = contact.displayName;
        }

        Log.d(logTag, "Display name:" + displayName);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again at click time, because a newer call log cursor may have
                // replaced the old one while the dialog was open.
                Cursor cursor = (Cursor) getListAdapter().getItem(position);

                cursor.moveToPosition(position);

                String virtualNumber = cursor.getString(cursor.getColumnIndex("virtual_number"));

                // The call action needs the host to be a HomeActivity; any other host fails the
                // cast.
                HomeActivity homeActivity = (HomeActivity) getActivity();

                homeActivity.makeCall(virtualNumber, false);

                dialog.dismiss();
            }
        });

        // "Add as contact" is offered only when the stored contact for this number has no display
        // name.
        CustomContactModel customContact = CustomContactDao.getContactByNumber(getContext(), virtualNumber);

        if (TextUtils.isEmpty(customContact.displayName)) {
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.GONE);
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = (Cursor) getListAdapter().getItem(position);

                cursor.moveToPosition(position);

                String virtualNumber = cursor.getString(cursor.getColumnIndex("virtual_number"));

                // Opens the system's insert-contact screen for a new raw contact, with the phone
                // field prefilled from the row.
                Intent intent = new Intent("android.intent.action.INSERT");

                intent.setType("vnd.android.cursor.dir/raw_contact");

                intent.putExtra("phone", virtualNumber);

                startActivity(intent);

                dialog.dismiss();
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = (Cursor) getListAdapter().getItem(position);

                cursor.moveToPosition(position);

                String virtualNumber = cursor.getString(cursor.getColumnIndex("virtual_number"));

                String selectedRecipient = virtualNumber + "@sip.chat.example";

                Intent intent = new Intent(activity, ConversationThreadFragmentActivity.class);

                intent.putExtra("jid", selectedRecipient);
                intent.putExtra("extra_conversation_type", Message.Type.chat.toString());

                // Add custom contact image if available
                String customContactImageUri = CustomContactDao.getContactImageUri(activity, virtualNumber);
                intent.putExtra("extra_conversation_contact_image_uri", customContactImageUri);

                // The saved contact name becomes the thread title; when it is empty, the bare
                // number is used.
                String displayName = Utility.getCustomContactName(getActivity(), virtualNumber);

                if (TextUtils.isEmpty(displayName)) {
                    intent.putExtra("extra_conversation_name", virtualNumber);
                } else {
                    intent.putExtra("extra_conversation_name", displayName);
                }

                activity.startActivity(intent);
                // The transition has to follow startActivity to apply to this launch.
                activity.overridePendingTransition(R.anim.talk_push_up_in, R.anim.talk_push_up_out);

                dialog.dismiss();
            }
        });

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Unknown ids return null.
        Loader<Cursor> loader = null;

        switch (id) {
            case 2: // call logs

                loader = CallLogDao.createLoader(activity, showAll);

                break;
            case 1: // contacts

                // An empty filter is passed, so the whole contact list is loaded.
                loader = CustomContactDao.createLoader(activity, "");

                break;
            default:
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        Cursor cursor = (Cursor) data;

        switch (loader.getId()) {
            case 2: // call logs
                ((CallLogListCursorAdapter) getListAdapter()).changeCursor(cursor);
                break;
            case 1: // contacts

                // An empty or null contacts result leaves the previous map in place, so names
                // already shown stay until a non-empty load arrives.
                if (cursor != null && cursor.getCount() > 0) {

                    HashMap<String, CustomContactModel> chatRoomsByJid = new HashMap<String, CustomContactModel>();

                    // The loader may redeliver the same cursor, so start again from before the first row.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {

                        String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                        String number = cursor.getString(cursor.getColumnIndex("data1"));
                        String imageUri = cursor.getString(cursor.getColumnIndex("photo_uri"));

                        // The number is normalized so the key matches the one the adapter's
                        // bindView builds from each call log number.
                        String normalizedNumber = Utility.normalizePhoneNumber(number);
                        CustomContactModel customContact = new CustomContactModel();
                        customContact.displayName = displayName;
                        // The photo URI is stored in label, and the adapter reads it back from
                        // there as the row image.
                        customContact.label = imageUri;

                        // When two rows normalize to the same number, the later row overwrites the
                        // earlier one.
                        chatRoomsByJid.put(normalizedNumber, customContact);
                    }

                    CallLogListCursorAdapter adapter = (CallLogListCursorAdapter) getListAdapter();

                    adapter.contactsByNumber = chatRoomsByJid;
                    // Rebinds the visible rows so they pick up the new names and photos without a
                    // new call log cursor.
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        ((CallLogListCursorAdapter) getListAdapter()).changeCursor(null);
    }
}
