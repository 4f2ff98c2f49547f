package com.selvarex.talk2.home.conversation.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.provider.ConversationProvider;
import com.selvarex.talk2.data.database.provider.ConversationThreadProvider;
import com.selvarex.talk2.data.database.provider.GroupsThreadProvider;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.home.conversation.adapter.ConversationListCursorAdapter;

import org.jivesoftware.smack.packet.Message;

import java.util.HashMap;

public class ConversationListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks
{
    private static final int LOADER_CONVERSATION_LIST = 0x01;
    private static final int LOADER_CONTACTS = 0x2;

    @Bind(R.id.brandx_fragment_conversations_list_listview_holder)
    ListView mListViewConversationsHolder;

    @Bind(R.id.brandx_fragment_conversations_list_view_empty)
    View mEmptyConversationsView;

    private ConversationListCursorAdapter conversationAdapter;

    public static ConversationListFragment newInstance() {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle conversationListExtras = null;
        fragment.setArguments(conversationListExtras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brandx_fragment_conversations_list, null);
        ButterKnife.bind(this, view);
        conversationAdapter = new ConversationListCursorAdapter(getActivity());
        conversationAdapter.clickListener = new ConversationListCursorAdapter.ConversationClickListener() {
            @Override
            public void onConversationClick(String jid, String conversationType, String conversationName) {
                Intent i = new Intent(getActivity(), ConversationThreadFragmentActivity.class);
                i.putExtra("jid", jid);
                i.putExtra("extra_conversation_type", conversationType);
                i.putExtra("extra_conversation_name", conversationName);

                if(Message.Type.chat.toString().equals(conversationType)){
                    // Resolve the contact id for one-to-one chats
                    String number = jid.split("@")[0];
                    ContactRecord contactItem = ContactNameResolver.findContactByNumber(getActivity(), number);
                    if(contactItem != null){
                        i.putExtra("extra_conversation_contact_id", contactItem.contactId);
                    }
                }

                String contactImageUri = ContactNameResolver.getContactPhotoUri(getActivity(), jid.split("@")[0]);
                i.putExtra("extra_conversation_contact_image_uri", contactImageUri);

                startActivity(i);
                getActivity().overridePendingTransition(R.anim.brandx_anim_push_up_in, R.anim.brandx_anim_push_up_out);
            }
        };

        mListViewConversationsHolder.setAdapter(conversationAdapter);
        mListViewConversationsHolder.setEmptyView(mEmptyConversationsView);

        getLoaderManager().initLoader(LOADER_CONVERSATION_LIST, null, this);
        getLoaderManager().initLoader(LOADER_CONTACTS, null, this);

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;

        switch (id) {
            case LOADER_CONVERSATION_LIST:
                loader = new CursorLoader(getActivity(), ConversationProvider.CONTENT_URI, null, null, null, "timestamp DESC");
                break;

            case LOADER_CONTACTS:
                loader = ContactNameResolver.createContactLoader(getActivity(), "");
                break;

            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor cursor = (Cursor) o;

        switch (loader.getId()) {
            case LOADER_CONVERSATION_LIST:
                conversationAdapter.swapCursor(cursor);

                if (getActivity() instanceof HomeActivity) {
                    boolean hasUnreadConversations = true;
                    final String SELECTION_CONVERSATION = "status = ? AND direction = ?";
                    final String[] SELECTION_ARGS_CONVERSATION = {"unread", "incoming"};
                    Cursor unreadConversationThreads = getActivity().getContentResolver().query(ConversationThreadProvider.CONTENT_URI, new String[] {"_id"}, SELECTION_CONVERSATION, SELECTION_ARGS_CONVERSATION, null);
                    if(!(unreadConversationThreads.getCount() > 0)) {
                        Cursor unreadGroupThreads = getActivity().getContentResolver().query(GroupsThreadProvider.CONTENT_URI, new String[] {"_id"}, SELECTION_CONVERSATION, SELECTION_ARGS_CONVERSATION, null);
                        hasUnreadConversations = unreadGroupThreads.getCount() > 0;
                    }

                    // Switch the conversations tab icon depending on unread messages
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    TabLayout.Tab conversationsTab = homeActivity.mTabLayout.getTabAt(0);
                    if (conversationsTab != null) {
                        conversationsTab.setIcon(ContextCompat.getDrawable(homeActivity,
                                hasUnreadConversations ? R.drawable.brandx_drawable_selector_tabs_messages_unread
                                : R.drawable.brandx_drawable_selector_tabs_inbox));
                    }
                }
                break;

            case LOADER_CONTACTS:
                if(cursor != null && cursor.getCount() > 0) {
                    HashMap<String, ContactRecord> contacts = new HashMap<String, ContactRecord>();
                    // A redelivered cursor was read to its end before.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String imageURI = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI));

                        number = PhoneNumbers.normalizePhoneNumber(number);
                        ContactRecord contact = new ContactRecord();
                        contact.displayName = contactName;
                        contact.photoUri = imageURI;
                        contacts.put(number, contact);
                    }
                    conversationAdapter.contacts = contacts;
                    conversationAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        conversationAdapter.changeCursor(null);
    }
}
