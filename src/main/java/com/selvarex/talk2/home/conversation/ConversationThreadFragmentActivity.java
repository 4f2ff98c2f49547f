package com.selvarex.talk2.home.conversation;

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
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.TargetAction;
import com.squareup.picasso.Utils;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.common.TalkApplication;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.dao.GroupsDao;
import com.selvarex.talk2.database.model.Recipient;
import com.selvarex.talk2.group.GroupInfoActivity;
import com.selvarex.talk2.helper.DialogHelper;
import com.selvarex.talk2.home.writemessage.WriteMessageFragment;
import com.selvarex.talk2.receiver.MediaUploadResultReceiver;
import com.selvarex.talk2.service.DbIntentService;
import com.selvarex.talk2.service.MediaUploadIntentService;
import com.selvarex.talk2.utility.AttachmentUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.widget.CircleTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class ConversationThreadFragmentActivity extends SipBaseFragmentActivity
        implements MediaUploadResultReceiver.Receiver {

    /**
     * Used as the log tag for this screen.
     */
    static final String TAG = ConversationThreadFragmentActivity.class.getSimpleName();
    public static final String CLASS_NAME =
            ConversationThreadFragmentActivity.class.getCanonicalName();
    /**
     * Both action strings are built from CLASS_NAME, so renaming or moving the class changes their
     * values.
     */
    public static final String ACTION_UNREAD_SMS = CLASS_NAME + ".ACTION_GO_TO_THREAD_FROM_UNREAD_SMS";
    public static final String ACTION_MISSED_CALL = CLASS_NAME + ".ACTION_GO_TO_THREAD_FROM_MISSED_CALL";
    public String jid;
    String conversationType;
    String conversationName;

    @InjectView(R.id.activity_conversation_thread_drawer)
    DrawerLayout drawerLayout;

    @InjectView(R.id.activity_conversation_thread_image_view_attachment)
    ImageView attachmentButton;

    @InjectView(R.id.activity_conversation_thread_edit_text_compose)
    EditText messageEditText;

    @InjectView(R.id.activity_conversation_thread_image_view_call_btn)
    ImageView callButtonIcon;

    @InjectView(R.id.activity_conversation_thread_image_view_contacts)
    ImageView contactIcon;

    @InjectView(R.id.brandx_activity_conversation_thread_iv_location)
    ImageView locationIcon;

    @InjectView(R.id.brandx_activity_conversation_thread_iv_emoji)
    ImageView emojiIcon;

    @InjectView(R.id.brandx_activity_conversation_thread_ll_attachment_action)
    LinearLayout attachmentLayout;

    @InjectView(R.id.brandx_activity_conversation_thread_ib_image)
    ImageButton attachImageButton;

    @InjectView(R.id.brandx_activity_conversation_thread_ib_voice)
    ImageButton attachAudioButton;

    @InjectView(R.id.brandx_activity_conversation_thread_ib_contacts)
    ImageButton attachContactButton;

    @InjectView(R.id.brandx_activity_conversation_thread_ib_location)
    ImageButton attachLocationButton;

    @InjectView(R.id.brandx_activity_conversation_thread_ll_compose)
    LinearLayout composeLayout;

    @InjectView(R.id.brandx_activity_conversation_thread_tv_group_unavailable)
    TextView notAvailableText;

    boolean smsMode = false;
    private boolean smsDisabled = false;
    Uri imageUri;
    private FragmentTransaction fragmentTransaction;
    private Fragment currentFragment;
    private Fragment listFragment;
    MediaUploadResultReceiver mediaUploadReceiver;
    private String contactImageUri;
    private Menu optionsMenu;
    private boolean groupUnavailable = false;
    private BroadcastReceiver groupEventReceiver;

    @Override
    public final void onXmppAuthenticated() {
        // For one-to-one chats, the read mark is posted to this thread's looper and runs after the
        // current message finishes. Group threads are marked straight away.
        if (Message.Type.chat.toString().equals(conversationType)) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DbIntentService.markConversationRead(ConversationThreadFragmentActivity.this, jid);
                }
            }, 0);
        } else {
            DbIntentService.markConversationRead(this, jid);
        }

    }

    /**
     * Only text that is non-empty after trimming is sent, but the untrimmed text is what goes out.
     */
    @OnClick(R.id.activity_conversation_thread_image_view_send_btn)
    public void sendMessage(View view) {
        // When a new message is being composed, pending recipients are committed first so that the
        // list read below includes them.
        if (currentFragment instanceof WriteMessageFragment && !messageEditText.getText().toString().trim().isEmpty()) {
            ((WriteMessageFragment) currentFragment).commitRecipients();
            List<Recipient> recipientLists = new ArrayList<>();
            WriteMessageFragment fragment = (WriteMessageFragment) currentFragment;
            for (Recipient value : fragment.recipientsView.getObjects()) {
                recipientLists.add(value);
            }
            // Recipients are sorted case-insensitively by their string form.
            Collections.sort(recipientLists, new Comparator<Recipient>() {
                @Override
                public int compare(Recipient o1, Recipient o2) {
                    return o1.toString().compareToIgnoreCase(o2.toString());
                }
            });

            // With no recipients, the toast is shown and the method returns early. The typed text
            // stays and the click state is left unchanged.
            if (recipientLists.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.talk_string_empty_recipients), Toast
                        .LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("jid", jid);
            setIntent(intent);
            sendTextMessage(messageEditText.getText().toString());
            messageEditText.setText("");
        } else if (!messageEditText.getText().toString().trim().isEmpty()) {
            sendTextMessage(messageEditText.getText().toString());
            messageEditText.setText("");
            refreshListFragment();
        }
        // Runs on every path except the empty-recipients return.
        view.setClickable(true);
    }

    @OnClick(R.id.activity_conversation_thread_image_view_attachment)
    public void showAttachmentLayout(View view) {
        if (attachmentLayout.getVisibility() == View.GONE) {
            setAttachmentVisibility(View.VISIBLE);
        } else {
            setAttachmentVisibility(View.GONE);
        }
    }

    /**
     * Both animations are loaded on every call. Each animation starts before the visibility change
     * so the panel slides rather than jumping.
     */
    final void setAttachmentVisibility(int visibility) {
        Animation animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.brandx_attachment_anim_push_in);
        Animation animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.brandx_attachment_anim_push_out);
        if (visibility == View.VISIBLE) {
            attachmentLayout.startAnimation(animationSlideIn);
            attachmentLayout.setVisibility(View.VISIBLE);

        } else {
            attachmentLayout.startAnimation(animationSlideOut);
            attachmentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * The order matters here. The toolbar is set up from findViewById before inject, and every
     * injected field stays null until inject runs, so all listener setup has to come after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_thread);
        Intent intent = getIntent();
        jid = intent.getStringExtra("jid");
        conversationType = intent.getStringExtra("extra_conversation_type");
        conversationName = intent.getStringExtra("extra_conversation_name");
        contactImageUri = intent.getStringExtra("extra_conversation_contact_image_uri");

        setupToolbar();

        ButterKnife.inject(this);

        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });

        // A tap on the attachment icon hides the keyboard and closes the attachment panel.
        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                setAttachmentVisibility(View.GONE);
            }
        });

        // Only one-to-one chats get the end drawer. Every other type keeps it locked shut.
        if (!Message.Type.chat.toString().equals(conversationType)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        messageEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing hides the call button. In a chat, the contact icon is hidden too unless
                // SMS is disabled. An empty field shows both again.
                if (!TextUtils.isEmpty(s)) {
                    callButtonIcon.setVisibility(View.GONE);
                    if (Message.Type.chat.toString().equals(conversationType)) {
                        if (!smsDisabled) {
                            contactIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    callButtonIcon.setVisibility(View.VISIBLE);
                    contactIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        // A missing jid means a new message is being composed, so the recipient picker is shown.
        // Otherwise the existing thread list is shown.
        if (jid == null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            WriteMessageFragment fragment = new WriteMessageFragment();
            fragmentTransaction.replace(R.id.activity_conversation_thread_frame_layout_fragment_container, fragment,
                    WriteMessageFragment.class.getSimpleName());
            fragmentTransaction.commit();
            // currentFragment is read right after commit. sendMessage relies on it to tell
            // composing apart from an open thread.
            currentFragment = getFragmentManager().findFragmentById(R.id.activity_conversation_thread_frame_layout_fragment_container);
        } else {
            fragmentTransaction = getFragmentManager().beginTransaction();
            listFragment = new ConversationThreadListFragment();
            fragmentTransaction.replace(R.id.activity_conversation_thread_frame_layout_fragment_container, listFragment,
                    ConversationThreadListFragment.class.getSimpleName());
            fragmentTransaction.commit();
            currentFragment = getFragmentManager().findFragmentById(R.id.activity_conversation_thread_frame_layout_fragment_container);
        }

        messageEditText.setHint(R.string.talk_string_conversation_thread_compose_field_hint_default);
        // The Handler is made on the thread running onCreate. This activity receives every upload
        // result through onMediaUploadResult.
        mediaUploadReceiver = new MediaUploadResultReceiver(new Handler());
        mediaUploadReceiver.receiver = this;

        // Runs before any options menu exists, so only the compose views change on this first
        // pass.
        updateComposeState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The open thread's jid is published while the screen is in front and cleared again in
        // onPause.
        TalkApplication.packageName = jid;
        refreshTitle();
        DialogHelper.showEmptyBalanceDialog(this);

        updateComposeState();

        // A new receiver is made on each resume and must be unregistered in onPause. Every
        // group_event_broadcast re-checks whether composing is allowed.
        groupEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateComposeState();
            }
        };

        IntentFilter groupIntentFilter = new IntentFilter();
        groupIntentFilter.addAction("group_event_broadcast");
        registerReceiver(groupEventReceiver, groupIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkApplication.packageName = null;
        // Announces that no conversation is open anymore by broadcasting a null
        // extra_conversation_id on the CLASS_NAME action.
        Intent intent = new Intent(CLASS_NAME);
        intent.putExtra("extra_conversation_id", (String) null);
        sendBroadcast(intent);

        // This is paired with registerReceiver in onResume. If the two calls get out of step, the
        // unregister will fail.
        unregisterReceiver(groupEventReceiver);
    }

    @Override
    protected void onDestroy() {
        try {
            // Chat state is reset only for one-to-one chats, and only while the service and
            // message manager are there. A RemoteException is logged and teardown carries on.
            if (Message.Type.chat.toString().equals(conversationType) && xmppService != null && getMessageManager() != null) {
                getMessageManager().updateChatState(jid, 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sets the logo and title. This is called from onCreate, and again after group info returns a
     * new name.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar action = getSupportActionBar();
            if (action != null) {
                action.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                action.setDisplayHomeAsUpEnabled(true);

                // Groups always get the fixed group avatar. Other types load the contact image
                // when a URI was passed and fall back to the single avatar otherwise.
                if (Message.Type.vgc.toString().equals(conversationType)) {
                    action.setLogo(R.drawable.brandx_avatar_group_toolbar_icon);
                } else {
                    if (!TextUtils.isEmpty(contactImageUri)) {
                        BitmapFactory.Options dimensions = new BitmapFactory.Options();
                        dimensions.inJustDecodeBounds = true;
                        // Only the bounds are decoded, so bm stays null. The placeholder's pixel
                        // size is then used as the size of the loaded avatar.
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                R.drawable.brandx_avatar_single_toolbar_icon, dimensions);
                        int height = dimensions.outHeight;
                        int width = dimensions.outWidth;

                        RequestCreator requestCreator = Picasso.with(this)
                                .load(Uri.parse(contactImageUri))
                                .a(R.drawable.brandx_avatar_single_toolbar_icon)
                                .transform(CircleTransform.getInstance())
                                .a(width, height);
                        Target target = new Target() {
                            @Override
                            public void a(Bitmap bitmap) {
                                getSupportActionBar().setLogo(new BitmapDrawable
                                        (getResources(), bitmap));
                            }

                            @Override
                            public void a(Drawable errorDrawable) {

                            }

                            @Override
                            public void b(Drawable placeHolderDrawable) {
                            }
                        };

                        // Load the avatar into the target, serving it from the memory cache when possible
                        long started = System.nanoTime();
                        Utils.a();
                        if (requestCreator.c) {
                            throw new IllegalStateException("Fit cannot be used with a Target.");
                        }
                        if (!requestCreator.b.a()) {
                            requestCreator.a.a(target);
                            if (requestCreator.d) {
                                requestCreator.a();
                            }
                        } else {
                            Request request = requestCreator.a(started);
                            String requestKey = Utils.a(request);
                            Bitmap cachedBitmap;
                            if (MemoryPolicy.a(requestCreator.f)
                                    && (cachedBitmap = requestCreator.a.b(requestKey)) != null) {
                                requestCreator.a.a(target);
                                Picasso.LoadedFrom from = Picasso.LoadedFrom.MEMORY;
                                // On this cached path the logo is set right away, before
                                // setupToolbar returns, because the shown bitmap callback sets it.
                                target.a(cachedBitmap);
                            } else {
                                if (requestCreator.d) {
                                    requestCreator.a();
                                }
                                // On this path the logo is not set here. It changes only if the
                                // target's bitmap callback is called later.
                                TargetAction action = new TargetAction(requestCreator.a, target, request,
                                        requestCreator.f, requestCreator.g, requestCreator.h, requestKey,
                                        requestCreator.i, requestCreator.e);
                                requestCreator.a.a(action);
                            }
                        }
                    } else {
                        action.setLogo(R.drawable.brandx_avatar_single_toolbar_icon);
                    }
                }

                // The leading space keeps the title apart from the logo. Without a name, the title
                // is the part of the jid before "@", so "user@host" shows as " user".
                if (!TextUtils.isEmpty(conversationName)) {
                    //display contact name with a space from the logo if it is available
                    action.setTitle(" " + conversationName);
                } else {
                    //display the contact's number only if there is no name available
                    action.setTitle(" " + jid.split("@")[0]);
                }
            }
        }
    }

    /**
     * A stored group name, when one exists, replaces both the toolbar title and conversationName.
     */
    final void refreshTitle() {
        String groupName = GroupsDao.getGroupName(this, jid);

        if (getSupportActionBar() != null && !TextUtils.isEmpty(groupName)) {
            getSupportActionBar().setTitle(" " + groupName);
            conversationName = groupName;
        }
    }

    /**
     * Menu items are hidden by position, so reordering the menu resources changes which item gets
     * hidden. The menu is kept so updateComposeState can toggle it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Message.Type.chat.toString().equals(conversationType)) {
            getMenuInflater().inflate(R.menu.brandx_menu_conversation_thread, menu);
            if (smsDisabled) {
                menu.getItem(1).setVisible(false);
            }
        } else if (Message.Type.vgc.toString().equals(conversationType)){
            getMenuInflater().inflate(R.menu.brandx_menu_groupchat, menu);
            if (groupUnavailable) {
                menu.getItem(0).setVisible(false);
            }
        }
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (Message.Type.chat.toString().equals(conversationType)) {
            // Handled items still fall through to super below. Only Up returns early.
            switch (item.getItemId()) {
                case R.id.brandx_menu_conversation_thread_action_settings:
                    drawerLayout.openDrawer(GravityCompat.END);
                    break;

                case R.id.brandx_menu_conversation_thread_action_call:
                    // The number dialled is the jid's local part after normalizing, so "user@host"
                    // dials a normalized "user".
                    String number = jid.split("@")[0];
                    String formattedNumber = Utility.normalizePhoneNumber(number);
                    TalkLog.debug("Formatted selected number " + formattedNumber);
                    makeCall(formattedNumber, false);

                    break;

                case R.id.brandx_menu_action_delete:
                    String title;
                    if(!TextUtils.isEmpty(conversationName))
                    {
                        title = conversationName;
                    } else {
                        title = jid.split("@")[0];
                    }
                    DialogHelper.showDeleteConversationDialog(this, jid, title);
                    break;
            }
        } else if (Message.Type.vgc.toString().equals(conversationType)) {
            switch (item.getItemId()) {
                case R.id.brandx_menu_groupchat_group_info:
                    Intent intent = new Intent(this, GroupInfoActivity.class);
                    intent.putExtra("extra_group_jid", jid);
                    intent.putExtra("extra_group_name", conversationName);
                    // Request code 1886 is matched in onActivityResult, where a missing name
                    // finishes this screen.
                    startActivityForResult(intent, 1886, null);
                    break;
                case R.id.brandx_menu_groupchat_delete:
                    String groupName;
                    if(!TextUtils.isEmpty(conversationName))
                    {
                        groupName = conversationName;
                    } else {
                        groupName = jid.split("@")[0];
                    }
                    DialogHelper.showDeleteConversationDialog(this, jid, groupName);
                    break;

            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when no view has focus.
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
     * Each send saves an outgoing "unsent" row keyed by the stanza id of the packet just sent, so
     * the stored row and the sent message share one id. Any type other than chat or vgc sends
     * nothing.
     */
    public final void sendTextMessage(String message) {
        if (Message.Type.chat.toString().equals(conversationType)) {
            // SMS mode is set by updateComposeState when the contact is not reachable. Its
            // analytics event is IP-CS rather than IP-IP.
            if (smsMode) {
                if (getMessageManager() != null) {
                    Message sendtext = getMessageManager().sendSmsMessage(null, message, jid, null);
                    DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                            sendtext.getStanzaId(),
                            null, jid, "unsent", "end", "outgoing", message,
                            "sms_message", null, null, Message.Type.chat.toString(), null, null);
                    Answers.getInstance().logCustom(new CustomEvent("IP-CS-MSG-SENT")
                            .putCustomAttribute("Conversation-Type", conversationType)
                            .putCustomAttribute("Message-Type", "sms_message"));
                } else {
                    TalkLog.error(TAG, "The p2pMessageManager is null");
                }
            } else {
                Message sendtext = getMessageManager().sendTextMessage(null, message, jid, null);
                DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                        sendtext.getStanzaId(),
                        null, jid, "unsent", "end", "outgoing", message,
                        "text_message", null, null, Message.Type.chat.toString(), null, null);
                Answers.getInstance().logCustom(new CustomEvent("IP-IP-MSG-SENT")
                        .putCustomAttribute("Conversation-Type", conversationType)
                        .putCustomAttribute("Message-Type", "text_message"));
            }
            refreshListFragment();
        } else if (Message.Type.vgc.toString().equals(conversationType)) {
            // Group messages carry the stored "input_number" preference, and the saved row keeps
            // the group name.
            Message sendText = xmppService.vgcMessageManager
                    .sendTextMessage(null, jid, message, PreferencesHelper.getInstance
                            (ConversationThreadFragmentActivity.this).getString("input_number", null));
            DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                    sendText.getStanzaId(), null, jid,
                    "unsent", "end", "outgoing", message,
                    "text_message", null, null, Message.Type.vgc.toString(), conversationName, null);
            Answers.getInstance().logCustom(new CustomEvent("IP-IP-MSG-SENT")
                    .putCustomAttribute("Conversation-Type", conversationType)
                    .putCustomAttribute("Message-Type", "text_message"));
            refreshListFragment();
        }
    }

    /**
     * This only raises the list's atBottom flag. Nothing is reloaded here.
     */
    private void refreshListFragment() {
        if (listFragment != null && listFragment instanceof ConversationThreadListFragment) {
            ((ConversationThreadListFragment) listFragment).atBottom = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open end drawer first. Only a second press leaves the screen, with the
        // push-down transition applied after super.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.talk_push_down_in, R.anim.talk_push_down_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // result of the group info screen
        if (requestCode == 1886) {
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("extra_conversation_name"))) {
                conversationName = intent.getStringExtra("extra_conversation_name");
                setupToolbar();
            } else {
                finish();
            }
        }

        // image returned in the result intent
        if (requestCode == 1887 && resultCode == RESULT_OK && intent != null) {
            AttachmentUtility.sendImageFromIntent(this, intent, jid, conversationType, mediaUploadReceiver, conversationName);

            Answers.getInstance()
                    .logCustom(new CustomEvent("IP-IP-MSG-SENT")
                            .putCustomAttribute("Conversation-Type", conversationType)
                            .putCustomAttribute("Message-Type", "image_message"));
            refreshListFragment();

        // image written to imageUri
        } else if (requestCode == 1888 && resultCode == RESULT_OK) {
            AttachmentUtility.sendImageFromUri(this, jid, conversationType, imageUri, mediaUploadReceiver, conversationName);

            Answers.getInstance()
                    .logCustom(new CustomEvent("IP-IP-MSG-SENT")
                            .putCustomAttribute("Conversation-Type", conversationType)
                            .putCustomAttribute("Message-Type", "image_message"));
            refreshListFragment();

        // picked contact
        } else if (requestCode == 1889) {
            AttachmentUtility.shareContact(this, intent, jid, conversationType, jid, conversationName);

            Answers.getInstance()
                    .logCustom(new CustomEvent("IP-IP-MSG-SENT")
                            .putCustomAttribute("Conversation-Type", conversationType)
                            .putCustomAttribute("Message-Type", "contact_message"));
            refreshListFragment();

        // picked location
        } else if (requestCode == 1890 && resultCode == RESULT_OK && null != intent) {

            double latitude = intent.getDoubleExtra("lat", 0);
            double longitude = intent.getDoubleExtra("long", 0);

            String latitudeStr = String.valueOf(latitude);
            String longitudeStr = String.valueOf(longitude);
            String addedCode = latitudeStr + "," + longitudeStr;

            if (Message.Type.chat.toString().equals(conversationType)) {
                Message sendtext = getMessageManager().sendLocationMessage(null, addedCode,
                        jid, PreferencesHelper.getInstance(ConversationThreadFragmentActivity.this)
                                .getString("input_number", null));
                DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                        sendtext.getStanzaId(),
                        null, jid,
                        "unsent", "end", "outgoing", addedCode,
                        "location_message", null, null, Message.Type.chat.toString(), conversationName, null);


                refreshListFragment();

            } else if (Message.Type.vgc.toString().equals(conversationType)) {
                Message sendtext = xmppService.vgcMessageManager
                        .sendLocationMessage(null, addedCode, jid, PreferencesHelper.getInstance
                                (ConversationThreadFragmentActivity.this).getString("input_number", null));
                DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                        sendtext.getStanzaId(), null, jid,
                        "unsent", "end", "outgoing", addedCode,
                        "location_message", null, null, Message.Type.vgc.toString(), conversationName, null);

                refreshListFragment();

            }

            // Logged for every conversation type, even when neither branch above sent anything.
            Answers.getInstance()
                    .logCustom(new CustomEvent("IP-IP-MSG-SENT")
                            .putCustomAttribute("Conversation-Type", conversationType)
                            .putCustomAttribute("Message-Type", "location_message"));
        }
    }

    /**
     * The conversation type is read from the result, and it shadows the field, so routing follows
     * the type recorded with the upload. Only "image" and "audio" results are sent. Any other data
     * type is ignored.
     */
    @Override
    public final void onMediaUploadResult(Bundle resultData) {
        String conversationType = resultData.getString(MediaUploadIntentService.KEY_EXTRA_CONVERSATION_TYPE);
        String messageId = resultData.getString(MediaUploadIntentService.KEY_EXTRA_MSGID);
        String url = resultData.getString(MediaUploadIntentService.KEY_EXTRA_URL);
        String imageName = resultData.getString(MediaUploadIntentService.KEY_EXTRA_IMAGE_ID);
        String width = resultData.getString(MediaUploadIntentService.KEY_EXTRA_IMAGE_WIDTH);
        String height = resultData.getString(MediaUploadIntentService.KEY_EXTRA_IMAGE_HEIGHT);
        String imagePath = resultData.getString(MediaUploadIntentService.KEY_EXTRA_IMAGE_TMP_PATH);
        String dataType = resultData.getString(MediaUploadIntentService.KEY_EXTRA_DATA_TYPE);

        boolean result = resultData.getBoolean(MediaUploadIntentService.KEY_EXTRA_RESULT);

        // A failed upload only shows a toast. Nothing is saved or sent.
        if (!result) {
            Toast.makeText(getApplicationContext(), "Send Image Failed", Toast.LENGTH_SHORT).show();
        } else {
            if (Message.Type.chat.toString().equals(conversationType)) {
                if ("image".equals(dataType)) {
                    getMessageManager().sendImageMessage(messageId, url, imageName, jid,
                            imagePath, PreferencesHelper.getInstance(ConversationThreadFragmentActivity.this)
                                    .getString("input_number", null));
                    // The thumbnail path is derived from the message id. For example, id "abc"
                    // becomes <external storage>/download/thumb/abc.jpeg.
                    DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                            messageId, null, jid,
                            "unsent", "end", "outgoing", null,
                            "image_message", imageName, url, Message.Type.chat.toString(), null, Environment
                                    .getExternalStorageDirectory() + "/download/thumb/" + messageId + ".jpeg");

                    refreshListFragment();
                } else if ("audio".equals(dataType)) {
                    getMessageManager().sendAudioMessage(messageId, url, jid,
                            imagePath, PreferencesHelper.getInstance(ConversationThreadFragmentActivity.this)
                                    .getString("input_number", null));
                    DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                            messageId, null, jid,
                            "unsent", "end", "outgoing", null,
                            "audio_message", imageName, url, Message.Type.chat.toString(), null, null);

                    refreshListFragment();
                }
            } else if (Message.Type.vgc.toString().equals(conversationType)) {
                if ("image".equals(dataType)) {
                    xmppService.vgcMessageManager.sendImageMessage(messageId, url, imageName, jid,
                            imagePath, PreferencesHelper.getInstance(ConversationThreadFragmentActivity.this)
                                    .getString("input_number", null));
                    // Group rows store conversationName, while chat rows store null there.
                    DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                            messageId, null, jid,
                            "unsent", "end", "outgoing", null,
                            "image_message", imageName, url, Message.Type.vgc.toString(), conversationName, Environment
                                    .getExternalStorageDirectory() + "/download/thumb/" + messageId + ".jpeg");

                    refreshListFragment();
                } else if ("audio".equals(dataType)) {
                    xmppService.vgcMessageManager.sendAudioMessage(messageId, url, jid,
                            imagePath, PreferencesHelper.getInstance(ConversationThreadFragmentActivity.this)
                                    .getString("input_number", null));
                    DbIntentService.saveMessage(ConversationThreadFragmentActivity.this,
                            messageId, null, jid,
                            "unsent", "end", "outgoing", null,
                            "audio_message", imageName, url, Message.Type.vgc.toString(), conversationName, null);

                    refreshListFragment();
                }
            }
        }
    }

    /**
     * Reports whether device location services are on. From KitKat the location mode is read, and
     * a missing setting counts as off. Before KitKat, any allowed provider counts as on.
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
     * smsMode or smsDisabled, so once set they stay for the life of this activity.
     */
    final void updateComposeState() {

        if (Message.Type.chat.toString().equals(conversationType)) {
            String phoneNumber = jid.split("@")[0];
            boolean isReachable = CustomContactDao.isReachable(this, phoneNumber);
            // An unreachable contact switches the thread to SMS mode. Location and contact
            // attaching are turned off, the SMS hint is shown and the drawer is locked.
            if (!isReachable) {
                smsMode = true;
                smsDisabled = true;
                composeLayout.setVisibility(View.VISIBLE);
                notAvailableText.setVisibility(View.GONE);
                locationIcon.setSelected(true);
                locationIcon.setClickable(false);
                contactIcon.setSelected(true);
                contactIcon.setClickable(false);
                messageEditText.setHint(R.string.talk_string_conversation_thread_compose_field_hint_sms);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } else if (Message.Type.vgc.toString().equals(conversationType)) {
            String groupId = jid;
            boolean isReachable = GroupsDao.isGroupAvailable(this, groupId);
            // Group availability decides between the compose bar and the unavailable notice. It
            // also toggles the first menu item once a menu exists.
            if (isReachable) {
                groupUnavailable = false;
                composeLayout.setVisibility(View.VISIBLE);
                notAvailableText.setVisibility(View.GONE);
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
