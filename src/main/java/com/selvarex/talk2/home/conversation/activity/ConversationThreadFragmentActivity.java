/*
 * Screen for one conversation thread, which is either a one-to-one chat or a "vgc" group, named by
 * the jid, type and name extras in its start intent. onCreate places a
 * ConversationThreadListFragment for the thread and wires up the compose bar. Text and location
 * messages go out over the XMPP connection or the group chat room manager and are then written
 * through DbIntentService as "unsent" outgoing rows. Images and audio are uploaded first, and
 * onResult sends the message and stores the row when the upload reports back. updateComposeState
 * runs at create, at resume and on each group event broadcast; it switches an unreachable contact
 * to SMS mode or hides the compose bar for a group that no longer exists.
 */
package com.selvarex.talk2.home.conversation.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.selvarex.talk2.R;
import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.selvarex.talk2.common.receiver.MediaUploadResultReceiver;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.DeleteConversationListener;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.MediaHelper;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.data.database.resolver.GroupStore;
import com.selvarex.talk2.group.activity.GroupInfoActivity;
import com.selvarex.talk2.home.conversation.fragment.ConversationThreadListFragment;
import com.selvarex.talk2.home.conversation.view.SendAudioMessageDialog;
import com.selvarex.talk2.service.DbIntentService;
import com.selvarex.talk2.service.MediaUploadIntentService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

public class ConversationThreadFragmentActivity extends SipBaseActivity
        implements MediaUploadResultReceiver.ResultCallback {

    /**
     * Prefix for this screen's log lines.
     */
    static final String TAG = ConversationThreadFragmentActivity.class.getSimpleName();
    /**
     * Jid of the other party or the group, taken from the "jid" extra; its part before "@" serves
     * as the phone number and as the fallback title.
     */
    public String conversationId;
    /**
     * Either the chat message type string or "vgc"; each send, menu and compose branch compares
     * against these two, so any other value makes those branches do nothing.
     */
    String conversationType;
    /**
     * Shown as the title and stored with group rows; refreshTitle and the group info result can
     * replace it.
     */
    String conversationName;

    @Bind(R.id.activity_conversation_thread_edit_text_compose)
    EditText messageEditText;

    @Bind(R.id.brandx_activity_conversation_thread_ll_attachment_action)
    LinearLayout attachmentLayout;

    @Bind(R.id.brandx_activity_conversation_thread_ib_contacts)
    ImageButton attachContactButton;

    @Bind(R.id.brandx_activity_conversation_thread_ib_location)
    ImageButton attachLocationButton;

    @Bind(R.id.brandx_activity_conversation_thread_ll_compose)
    LinearLayout composeLayout;

    @Bind(R.id.brandx_activity_conversation_thread_tv_group_unavailable)
    TextView notAvailableText;

    /**
     * Set by updateComposeState when the contact is not found among the device contact numbers; it
     * routes chat text through sendSmsMessage instead of sendTextMessage.
     */
    boolean smsMode = false;
    /**
     * File target for the camera capture; it is saved under "extra_image_uri" so it survives the
     * activity being recreated before the camera result arrives.
     */
    Uri imageUri;
    public FragmentTransaction fragmentTransaction;
    public Fragment conversationFragment;
    /**
     * Receives media upload results; onCreate sets its callback to this activity.
     */
    public MediaUploadResultReceiver resultReceiver;
    private String contactImageUri;
    /**
     * Kept from onCreateOptionsMenu so that updateComposeState can later show or hide the first
     * item; it is null until the menu is first built.
     */
    private Menu optionsMenu;
    /**
     * Read when the menu is built, so a menu created after the group went missing still hides its
     * first item.
     */
    private boolean groupUnavailable = false;
    /**
     * A new instance is created and registered in each onResume and unregistered in the matching
     * onPause.
     */
    private BroadcastReceiver groupEventReceiver;
    /**
     * Picasso keeps its targets only weakly, so the avatar target is held here.
     */
    private Target avatarTarget;

    /**
     * Marks the conversation as seen. For one-to-one chats the call is posted to a Handler with
     * zero delay, so it runs on a later pass of the current thread's message queue instead of
     * inside this call; other types are marked at once.
     */
    @Override
    public final void launchUpdater() {
        if (Message.Type.chat.toString().equals(conversationType)) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DbIntentService.markSeen(ConversationThreadFragmentActivity.this, conversationId);
                }
            }, 0);
        } else {
            DbIntentService.markSeen(this, conversationId);
        }

    }

    @OnClick(R.id.activity_conversation_thread_image_view_send_btn)
    public void sendMessage(View view) {
        // Text that is only whitespace is not sent, but the untrimmed text is what goes out, so "
        // hi " is sent as "  hi ".
        if (!messageEditText.getText().toString().trim().isEmpty()) {
            sendTextMessage(messageEditText.getText().toString());
            messageEditText.setText("");
            refreshListFragment();
        }
        // Runs whether or not anything was sent, so the button stays tappable.
        view.setClickable(true);
    }

    /**
     * A tap on the attachment icon hides the keyboard and opens or closes the attachment panel.
     */
    @OnClick(R.id.activity_conversation_thread_image_view_attachment)
    public void showAttachmentLayout(View view) {
        hideSoftInput();
        if (attachmentLayout.getVisibility() == View.GONE) {
            setAttachmentVisibility(View.VISIBLE);
        } else {
            setAttachmentVisibility(View.GONE);
        }
    }

    /**
     * Both animations are loaded on every call, and only the one that matches the new visibility
     * is started. Any value other than VISIBLE, INVISIBLE included, ends in GONE.
     */
    final void setAttachmentVisibility(int visibility) {
        Animation animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.brandx_anim_push_up_in);
        Animation animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.brandx_anim_push_down_out);
        if (visibility == View.VISIBLE) {
            attachmentLayout.startAnimation(animationSlideIn);
            attachmentLayout.setVisibility(View.VISIBLE);

        } else {
            attachmentLayout.startAnimation(animationSlideOut);
            attachmentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * The order matters here. The toolbar is set up from findViewById before bind, and every
     * bound field stays null until bind runs, so all listener setup has to come after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so a result for request 1888 still finds the file after
        // recreation.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("extra_image_uri");
        }
        setContentView(R.layout.activity_conversation_thread);
        Intent intent = getIntent();
        // These extras must be read before setupToolbar, which builds the logo and title from
        // them.
        conversationId = intent.getStringExtra("jid");
        conversationType = intent.getStringExtra("extra_conversation_type");
        conversationName = intent.getStringExtra("extra_conversation_name");
        contactImageUri = intent.getStringExtra("extra_conversation_contact_image_uri");

        setupToolbar();

        ButterKnife.bind(this);

        // The thread list reads the conversation from its arguments. Without an id it drops
        // itself and finishes this screen.
        Bundle arguments = new Bundle();
        arguments.putString("extra_conversation_id", conversationId);
        arguments.putString("extra_conversation_type", conversationType);
        // The fragment replaces whatever the container holds and is tagged with its class name; it
        // gets the id and type through its arguments.
        fragmentTransaction = getFragmentManager().beginTransaction();
        conversationFragment = new ConversationThreadListFragment();
        conversationFragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.activity_conversation_thread_frame_layout_fragment_container, conversationFragment,
                ConversationThreadListFragment.class.getSimpleName());
        fragmentTransaction.commit();

        // This is the default hint; updateComposeState, called at the end of onCreate, may swap it
        // for the SMS hint.
        messageEditText.setHint(R.string.talk_string_conversation_thread_compose_field_hint_default);
        // The Handler is made on the thread running onCreate. This activity receives every upload
        // result through onResult.
        resultReceiver = new MediaUploadResultReceiver(new Handler());
        // Without this callback the receiver would have nowhere to deliver upload results, and no
        // media message would be sent.
        resultReceiver.callback = this;

        updateComposeState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_image_uri", imageUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static key names the conversation now on screen; onPause sets it back to null.
        TalkApplication.activeSessionKey = conversationId;
        // Re-read on each resume, so a group name in GroupStore replaces the title and
        // conversationName.
        refreshTitle();

        updateComposeState();

        // The field must hold the same instance that onPause later unregisters.
        groupEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateComposeState();
            }
        };

        IntentFilter groupIntentFilter = new IntentFilter();
        groupIntentFilter.addAction("group_event_broadcast");
        // Any "group_event_broadcast" re-runs updateComposeState while the screen is in front, so
        // a group that disappears or comes back updates the compose bar and menu straight away.
        registerReceiver(groupEventReceiver, groupIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkApplication.activeSessionKey = null;

        // Kept paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(groupEventReceiver);
    }

    @Override
    protected void onDestroy() {
        try {
            // Chat state is reset only for one-to-one chats, and only while the service and
            // connection are there. A RemoteException is logged and teardown carries on.
            if (Message.Type.chat.toString().equals(conversationType) && xmppService != null && getXmppConnection() != null) {
                getXmppConnection().updateChatState(conversationId, 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Also called again after the group info screen returns a new name, so it rebuilds the logo
     * and title from the current field values.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar action = getSupportActionBar();
            if (action != null) {
                action.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                action.setDisplayHomeAsUpEnabled(true);

                // Groups always get the fixed group avatar; other conversations use the contact
                // image when its Uri string is non-empty, and the single avatar otherwise.
                if ("vgc".equals(conversationType)) {
                    action.setLogo(R.drawable.brandx_ic_avatar_group);
                } else {
                    if (!TextUtils.isEmpty(contactImageUri)) {
                        // With inJustDecodeBounds only the drawable's size is read, so the contact
                        // photo is resized to the placeholder avatar's pixel width and height.
                        BitmapFactory.Options dimensions = new BitmapFactory.Options();
                        dimensions.inJustDecodeBounds = true;
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                R.drawable.brandx_ic_avatar_single, dimensions);
                        int height = dimensions.outHeight;
                        int width = dimensions.outWidth;

                        // Only a successful load changes the logo; the error drawable and the
                        // placeholder handed to onPrepareLoad are not applied here.
                        avatarTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                getSupportActionBar().setLogo(new BitmapDrawable
                                        (getResources(), bitmap));
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };

                        // Load the avatar into the target, serving it from the memory cache when possible
                        Picasso.with(this)
                                .load(Uri.parse(contactImageUri))
                                .placeholder(R.drawable.brandx_ic_avatar_single)
                                .transform(AvatarPlaceholder.getTransformation())
                                .resize(width, height)
                                .into(avatarTarget);
                    } else {
                        action.setLogo(R.drawable.brandx_ic_avatar_single);
                    }
                }

                // The leading space keeps the title apart from the logo; with no name, a jid such
                // as "123@x" shows " 123".
                if (!TextUtils.isEmpty(conversationName)) {
                    //display contact name with a space from the logo if it is available
                    action.setTitle(" " + conversationName);
                } else {
                    //display the contact's number only if there is no name available
                    action.setTitle(" " + conversationId.split("@")[0]);
                }
            }
        }
    }

    /**
     * A null or empty name from GroupStore leaves the title and conversationName as they are.
     * Otherwise the group name replaces both, so later delete dialogs and saved group rows use it.
     */
    final void refreshTitle() {
        String groupName = GroupStore.getDisplayName(this, conversationId);

        if (getSupportActionBar() != null && !TextUtils.isEmpty(groupName)) {
            getSupportActionBar().setTitle(" " + groupName);
            conversationName = groupName;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Chats get the call and delete menu and groups get the group menu. Any other type gets an
        // empty menu, yet true is still returned.
        if (Message.Type.chat.toString().equals(conversationType)) {
            getMenuInflater().inflate(R.menu.brandx_menu_conversation_thread, menu);
        } else if ("vgc".equals(conversationType)){
            getMenuInflater().inflate(R.menu.brandx_menu_groupchat, menu);
            if (groupUnavailable) {
                // Item 0 of the group menu is the item that updateComposeState toggles as the
                // group becomes available or unavailable.
                menu.getItem(0).setVisible(false);
            }
        }
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up behaves exactly like Back, including the slide-down exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (Message.Type.chat.toString().equals(conversationType)) {
            switch (item.getItemId()) {
                case R.id.brandx_menu_conversation_thread_action_call:
                    // The number dialled is the jid's local part after normalisation; "123@x"
                    // dials the normalised form of "123".
                    String number = conversationId.split("@")[0];
                    String formattedNumber = PhoneNumbers.normalizePhoneNumber(number);
                    Logger2.logDebug("Formatted selected number " + formattedNumber);
                    makeCall(formattedNumber, false);

                    break;

                case R.id.brandx_menu_action_delete:
                    String title;
                    // The dialog names the conversation, or falls back to the jid's local part
                    // when no name is known.
                    if(!TextUtils.isEmpty(conversationName))
                    {
                        title = conversationName;
                    } else {
                        title = conversationId.split("@")[0];
                    }
                    showDeleteConversationDialog(title);
                    break;
            }
        } else if ("vgc".equals(conversationType)) {
            switch (item.getItemId()) {
                case R.id.brandx_menu_groupchat_group_info:
                    Intent intent = new Intent(this, GroupInfoActivity.class);
                    intent.putExtra("extra_group_jid", conversationId);
                    intent.putExtra("extra_group_name", conversationName);
                    // Request 1886 comes back to onActivityResult, which either renames the thread
                    // or finishes it.
                    startActivityForResult(intent, 1886, null);
                    break;
                case R.id.brandx_menu_groupchat_delete:
                    String groupName;
                    if(!TextUtils.isEmpty(conversationName))
                    {
                        groupName = conversationName;
                    } else {
                        groupName = conversationId.split("@")[0];
                    }
                    showDeleteConversationDialog(groupName);
                    break;

            }
        }

        // Handled items still fall through to the superclass instead of returning true here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * On Delete, the conversation and both thread tables are cleared by the same id, and this
     * screen closes.
     */
    private void showDeleteConversationDialog(String contactName) {
        new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(getResources().getString(R.string.brandx_string_label_delete))
                .setMessage("Delete conversation with " + contactName)
                .setPositiveButton(R.string.brandx_string_label_delete,
                        new DeleteConversationListener(this, conversationId))
                .setNegativeButton(R.string.brandx_string_label_cancel, null)
                .create()
                .show();
    }

    /**
     * Uses whichever view holds focus; when none does, there is no window token to pass and the
     * keyboard is left alone.
     */
    private void hideSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Sends over the channel that matches the conversation type, then stores an outgoing "unsent"
     * row keyed by the stanza id the send returned, so the saved row and the sent stanza share one
     * id.
     */
    public final void sendTextMessage(String message) {
        if (Message.Type.chat.toString().equals(conversationType)) {
            // In SMS mode a missing connection only logs, and nothing is sent or stored.
            if (smsMode) {
                if (getXmppConnection() != null) {
                    Message sendtext = getXmppConnection().sendSmsMessage(null, message, conversationId, null);
                    DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                            sendtext.getStanzaId(),
                            null, conversationId, "unsent", "end", "outgoing", message,
                            "sms_message", null, null, Message.Type.chat.toString(), null, null);
                    // SMS sends log their own analytics event carrying both types, while the other
                    // paths use logMessageSent.
                    Map<String, Object> params = new HashMap<>();
                    params.put("Conversation-Type", conversationType);
                    params.put("Message-Type", "sms_message");
                    Analytics.logEventWithParams("IP-CS-MSG-SENT", params);
                } else {
                    Logger2.logInfo(TAG + ": the XMPP connection is null");
                }
            } else {
                Message sendtext = getXmppConnection().sendTextMessage(null, message, conversationId, null);
                DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                        sendtext.getStanzaId(),
                        null, conversationId, "unsent", "end", "outgoing", message,
                        "text_message", null, null, Message.Type.chat.toString(), null, null);
                Analytics.logMessageSent(conversationType, "text_message");
            }
            refreshListFragment();
        } else if ("vgc".equals(conversationType)) {
            // Group messages carry the stored input number, and the saved row keeps the group
            // name.
            Message sendText = xmppService.chatRoomManager
                    .sendTextMessage(null, conversationId, message, AppPreferences.getInstance
                            (ConversationThreadFragmentActivity.this).getInputNumber());
            DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                    sendText.getStanzaId(), null, conversationId,
                    "unsent", "end", "outgoing", message,
                    "text_message", null, null, "vgc", conversationName, null);
            Analytics.logMessageSent(conversationType, "text_message");
            refreshListFragment();
        }
    }

    /**
     * This only raises the list's auto-scroll flag. Nothing is reloaded here.
     */
    private void refreshListFragment() {
        // Only sets a flag on the list fragment; a fragment of any other class is left alone.
        if (conversationFragment != null && conversationFragment instanceof ConversationThreadListFragment) {
            ((ConversationThreadListFragment) conversationFragment).autoScrollEnabled = true;
        }
    }

    @OnClick(R.id.brandx_activity_conversation_thread_ib_image)
    public void pickImage() {
        // Request 1887 is handled in onActivityResult as an image picked from the gallery.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1887);
    }

    @OnClick(R.id.brandx_activity_conversation_thread_ib_camera)
    public void onCameraClicked() {
        // The permission request is left to PermissionHelper, and its answer returns through
        // onRequestPermissionsResult below.
        PermissionHelper.requestCameraPermission(this);
    }

    /**
     * The camera writes the photo to imageUri, which is sent when the result arrives.
     */
    public void capturePhoto() {
        // The folder is created if it is missing, and the file is named with the current time in
        // milliseconds followed by ".jpeg".
        File directory = new File(Environment.getExternalStorageDirectory(), "BrandX");
        directory.mkdirs();
        imageUri = Uri.fromFile(new File(directory, System.currentTimeMillis() + ".jpeg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The camera is asked to write to imageUri, and request 1888 later sends that file.
        startActivityForResult(intent, 1888);
    }

    /**
     * Opens the audio recording dialog. Once the recording is done, the file is uploaded through
     * this activity's result receiver.
     */
    @OnClick(R.id.brandx_activity_conversation_thread_ib_voice)
    public void recordAudioMessage() {
        new SendAudioMessageDialog(this, new SendAudioMessageDialog.OnAudioRecordedListener() {
            @Override
            public void onAudioRecorded(String filePath) {
                // A new Message is built only to get a fresh packet id, which is passed to the
                // upload as its id.
                Message message = new Message();
                String packetId = message.getPacketID();
                // The upload result comes back to onResult through resultReceiver, which sends the
                // audio message only then.
                MediaHelper.startMediaUpload(ConversationThreadFragmentActivity.this, packetId, conversationId,
                        conversationType, MediaHelper.getMimeType(filePath), filePath, "end", "audio", "end",
                        resultReceiver, conversationName, "audio_message", null);
            }
        }).show();
    }

    @OnClick(R.id.brandx_activity_conversation_thread_ib_contacts)
    public void pickContact() {
        // Request 1889 sends the picked contact from onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1889);
    }

    @OnClick(R.id.brandx_activity_conversation_thread_ib_location)
    public void onLocationClicked() {
        PermissionHelper.requestLocationPermission(this);
    }

    /**
     * Request 1890 returns latitude and longitude extras, which are sent as a location message.
     */
    public void shareLocation() {
        startActivityForResult(new Intent(this, ShareLocationActivity.class), 1890);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are passed on so that PermissionHelper can act on the answer for this
        // request code.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a slide down, with no enter animation for the
        // screen beneath.
        overridePendingTransition(0, R.anim.brandx_anim_push_down_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // result of the group info screen
        if (requestCode == 1886) {
            // The group info screen must return a non-empty name to keep this thread open; a
            // missing result or an empty name finishes this screen.
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("extra_conversation_name"))) {
                conversationName = intent.getStringExtra("extra_conversation_name");
                // Rebuilds the toolbar so the new name shows at once.
                setupToolbar();
            } else {
                finish();
            }
        }

        // image returned in the result intent
        if (requestCode == 1887 && resultCode == RESULT_OK && intent != null) {
            // Sends the picked image, with resultReceiver as the upload's result target.
            MediaHelper.sendImageFromIntent(this, intent, conversationId, conversationType, "end", resultReceiver, conversationName);

            Analytics.logMessageSent(conversationType, "image_message");
            refreshListFragment();

        // image written to imageUri; the upload takes its file path
        } else if (requestCode == 1888 && resultCode == RESULT_OK) {
            MediaHelper.sendImageFromUri(this, "end", conversationId, conversationType, Uri.parse(imageUri.getPath()), resultReceiver, conversationName);

            Analytics.logMessageSent(conversationType, "image_message");
            refreshListFragment();

        // picked contact
        } else if (requestCode == 1889 && resultCode == RESULT_OK && intent != null) {
            MediaHelper.sendContactsFromIntent(this, intent, conversationId, conversationType, conversationId, conversationName);

            Analytics.logMessageSent(conversationType, "contact_message");
            refreshListFragment();

        // picked location
        } else if (requestCode == 1890 && resultCode == RESULT_OK && null != intent) {

            // Missing extras default to 0, so a result that carries no coordinates sends
            // "0.0,0.0".
            double latitude = intent.getDoubleExtra("Intent Key Latitude", 0);
            double longitude = intent.getDoubleExtra("Intent Key Longitude", 0);

            String latitudeStr = String.valueOf(latitude);
            String longitudeStr = String.valueOf(longitude);
            // Latitude 51.5 and longitude -0.12 give "51.5,-0.12", which is both the sent content
            // and the stored row text.
            String addedCode = latitudeStr + "," + longitudeStr;

            if (Message.Type.chat.toString().equals(conversationType)) {
                Message sendtext = getXmppConnection().sendLocationMessage(null, addedCode,
                        conversationId, AppPreferences.getInstance(ConversationThreadFragmentActivity.this)
                                .getInputNumber());
                DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                        sendtext.getStanzaId(),
                        null, conversationId,
                        "unsent", "end", "outgoing", addedCode,
                        "location_message", null, null, Message.Type.chat.toString(), conversationName, null);


                refreshListFragment();

            } else if ("vgc".equals(conversationType)) {
                // The group manager takes the jid before the content.
                Message sendtext = xmppService.chatRoomManager
                        .sendLocationMessage(null, conversationId, addedCode, AppPreferences.getInstance
                                (ConversationThreadFragmentActivity.this).getInputNumber());
                DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                        sendtext.getStanzaId(), null, conversationId,
                        "unsent", "end", "outgoing", addedCode,
                        "location_message", null, null, "vgc", conversationName, null);

                refreshListFragment();

            }

            // Logged for any conversation type, including types that neither branch above handled.
            Analytics.logMessageSent(conversationType, "location_message");
        }
    }

    /**
     * The conversation type is read from the result, and it shadows the field, so routing follows
     * the type recorded with the upload. Only "image" and "audio" results are sent. Any other
     * attachment type is ignored.
     */
    @Override
    public final void onResult(Bundle resultData) {
        String conversationType = resultData.getString(MediaUploadIntentService.MESSAGE_TYPE);
        String messageId = resultData.getString(MediaUploadIntentService.PACKET_ID);
        String url = resultData.getString(MediaUploadIntentService.REMOTE_URL);
        String localUrl = resultData.getString(MediaUploadIntentService.LOCAL_URL);
        String mimeType = resultData.getString(MediaUploadIntentService.MIME_TYPE);
        String dataType = resultData.getString(MediaUploadIntentService.ATTACHMENT_TYPE);

        // A failed upload only shows a toast, and no message is sent and no row is written.
        boolean result = resultData.getBoolean(MediaUploadIntentService.IF_SUCCESSFUL);

        if (!result) {
            Toast.makeText(getApplicationContext(), "Send Image Failed", Toast.LENGTH_SHORT).show();
        } else {
            // The sender number from preferences goes out with each media message, in chats and
            // groups alike.
            String from = AppPreferences.getInstance(ConversationThreadFragmentActivity.this).getInputNumber();
            if (Message.Type.chat.toString().equals(conversationType)) {
                if ("image".equals(dataType)) {
                    getXmppConnection().sendImageMessage(messageId, url, localUrl, conversationId,
                            mimeType, from);
                    // Image rows also record a thumbnail path built from the message id under the
                    // external storage download/thumb folder, while audio rows pass none.
                    DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                            messageId, null, conversationId,
                            "unsent", "end", "outgoing", null,
                            "image_message", localUrl, url, Message.Type.chat.toString(), null, Environment
                                    .getExternalStorageDirectory() + "/download/thumb/" + messageId + ".jpeg");

                    refreshListFragment();
                } else if ("audio".equals(dataType)) {
                    getXmppConnection().sendAudioMessage(messageId, url, conversationId,
                            mimeType, from);
                    DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                            messageId, null, conversationId,
                            "unsent", "end", "outgoing", null,
                            "audio_message", localUrl, url, Message.Type.chat.toString(), null, null);

                    refreshListFragment();
                }
            } else if ("vgc".equals(conversationType)) {
                if ("image".equals(dataType)) {
                    xmppService.chatRoomManager.sendImageMessage(messageId, url, localUrl, conversationId,
                            mimeType, from);
                    // Group rows differ from chat rows by the "vgc" type and by storing the
                    // conversation name.
                    DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                            messageId, null, conversationId,
                            "unsent", "end", "outgoing", null,
                            "image_message", localUrl, url, "vgc", conversationName, Environment
                                    .getExternalStorageDirectory() + "/download/thumb/" + messageId + ".jpeg");

                    refreshListFragment();
                } else if ("audio".equals(dataType)) {
                    xmppService.chatRoomManager.sendAudioMessage(messageId, url, conversationId,
                            mimeType, from);
                    DbIntentService.addConversationThread(ConversationThreadFragmentActivity.this,
                            messageId, null, conversationId,
                            "unsent", "end", "outgoing", null,
                            "audio_message", localUrl, url, "vgc", conversationName, null);

                    refreshListFragment();
                }
            }
        }
    }

    /**
     * Returns whether device location is on. From KitKat it reads LOCATION_MODE, and any mode
     * other than off counts; a missing setting is logged and leaves the mode off, which gives
     * false. Earlier releases count location as on when the allowed-providers string is non-empty.
     */
    final boolean isSipRegistered() {
        final boolean locationServicesEnabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int method = Settings.Secure.LOCATION_MODE_OFF;
            try {
                method = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            locationServicesEnabled = method != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            locationServicesEnabled = !TextUtils.isEmpty(locationProviders);
        }

        return locationServicesEnabled;
    }

    /**
     * Called from onCreate, from onResume and on each group event broadcast. Nothing here clears
     * smsMode, so once set it stays for the life of this activity.
     */
    final void updateComposeState() {

        if (Message.Type.chat.toString().equals(conversationType)) {
            String phoneNumber = conversationId.split("@")[0];
            // The jid's local part must be found in the collection ContactNameResolver returns, so
            // "123@x" needs "123" in it.
            boolean isReachable = ContactNameResolver.getContactNumbers(this).contains(phoneNumber);
            // An unreachable contact switches the thread to SMS mode. Location and contact
            // attaching are turned off and the SMS hint is shown.
            if (!isReachable) {
                smsMode = true;
                composeLayout.setVisibility(View.VISIBLE);
                notAvailableText.setVisibility(View.GONE);
                // The selected state changes the buttons' look, and clickable false stops their
                // taps.
                attachLocationButton.setSelected(true);
                attachLocationButton.setClickable(false);
                attachContactButton.setSelected(true);
                attachContactButton.setClickable(false);
                messageEditText.setHint(R.string.talk_string_conversation_thread_compose_field_hint_sms);
            }
        } else if ("vgc".equals(conversationType)) {
            String groupId = conversationId;
            // A group counts as available while GroupStore still has it; the flag, the compose
            // bar, the notice and menu item 0 are all set from this one check.
            boolean isReachable = GroupStore.exists(this, groupId);
            if (isReachable) {
                groupUnavailable = false;
                composeLayout.setVisibility(View.VISIBLE);
                notAvailableText.setVisibility(View.GONE);
                // The menu is null until it is first built; onCreateOptionsMenu then reads
                // groupUnavailable instead.
                if (optionsMenu != null) {
                    optionsMenu.getItem(0).setVisible(true);
                }
            } else {
                groupUnavailable = true;
                composeLayout.setVisibility(View.GONE);
                notAvailableText.setVisibility(View.VISIBLE);
                if (optionsMenu != null) {
                    optionsMenu.getItem(0).setVisible(false);
                }
            }
        }

    }
}
