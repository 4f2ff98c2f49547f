/*
 * Turns a picked image, an image URI or a picked contact into an outgoing chat message. Image
 * paths go to startMediaUploadService, which packs every detail into an Intent for
 * MediaUploadIntentService and records a zero progress entry under a newly generated message ID.
 * Contacts are read from the contacts provider and sent at once through the P2P or VGC message
 * manager, then stored as an unsent outgoing row through DbIntentService. When a gallery URI has
 * no file path, copyUriToFile copies its bytes into the app cache so the upload has a real file to
 * read. getMimeType derives a type from a path's extension.
 */
package com.selvarex.talk2.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selvarex.services.managers.P2PMessageManager;
import com.selvarex.services.managers.VGCMessageManager;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.manager.FileAttachmentManager;
import com.selvarex.talk2.receiver.MediaUploadResultReceiver;
import com.selvarex.talk2.service.DbIntentService;
import com.selvarex.talk2.service.MediaUploadIntentService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * Utilities to be used for sending (or sharing) attachments
 */
public class AttachmentUtility{

    private static final String TAG = AttachmentUtility.class.getSimpleName();

    /**
     * Reads the picked image's file path and MIME type from its content URI, then passes both to
     * startMediaUploadService as an image message. Nothing is sent when the query returns no
     * cursor, the cursor has no row, or recipient is null.
     */
    public static void sendImageFromIntent(final Context context, final Intent data,
            final String recipient, final String messageType,
            final MediaUploadResultReceiver mediaUploadReceiver, final String threadID) {
        Uri selectedImage = data.getData();

        String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);

        if (cursor != null){
            // An empty result means the URI matched no row, so the cursor is closed before
            // returning.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            
            // getColumnIndex returns -1 when the provider lacks a column, so each value falls back
            // to null instead of the cursor throwing.
            int mimeIndex = cursor.getColumnIndex(filePathColumn[1]);
            String mimeType = mimeIndex >= 0 ? cursor.getString(mimeIndex) : null;

            int fileIndex = cursor.getColumnIndex(filePathColumn[0]);
            String decodableFile = fileIndex >= 0 ? cursor.getString(fileIndex) : null;
            cursor.close();

            if(TextUtils.isEmpty(decodableFile)) {
                //certain devices contain null for _data column. if this is returned,
                //we try to manually copy the file to the app directory for attachment upload.
                decodableFile = copyUriToFile(context, selectedImage);
            }
            // imagePath can still be null here if the copy failed, and it is passed on as is.
            String imagePath = decodableFile;

            if (recipient != null) {
                // The Message is never sent; it is built only so Smack generates a packet ID,
                // which keys the upload and its progress entry.
                Message message = new Message();
                String messageID = message.getPacketID();
                startMediaUploadService(context, messageID, recipient, messageType,
                        mimeType, imagePath, "end", "image", mediaUploadReceiver, threadID, "image_message");
            }
        }

    }

    public static void sendImageFromUri(final Context context, final String recipient, final String messageType, final Uri uri, final MediaUploadResultReceiver mediaUploadReceiver, final String threadID) {
        if(uri != null) {
            String imagePath = uri.toString();
            String mimeType = getMimeType(imagePath);
            if (recipient != null) {
                Message message = new Message();
                String messageID = message.getPacketID();
                startMediaUploadService(context, messageID, recipient, messageType,
                        mimeType, imagePath, "end", "image", mediaUploadReceiver, threadID, "image_message");
            }
        }
    }

    /**
     * Reads the picked contact's ID, then every phone row for that contact, and sends them as one
     * contact message. Each entry is "name|number", and the stored text joins entries with "[]",
     * so a contact with numbers 555 and 777 is stored as "Ann|555[]Ann|777". Only the chat and vgc
     * types send anything; other types, no phone rows or a null intent send nothing.
     */
    public static void shareContact(SipBaseFragmentActivity activity, Intent data, String bareJID, String messageType, String threadId, String remoteName) {
        if (data != null) {
            Uri contactData = data.getData();
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(contactData, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                String[] projections = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                // The contact ID is bound as a query argument, while the phone MIME type is a
                // constant written into the string, limiting the rows to phone numbers.
                String selection = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" +
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
                String[] selectionArgs = { String.valueOf(id) };

                Cursor phoneCursor = cr.query(ContactsContract.Data.CONTENT_URI, projections, selection, selectionArgs, null);
                ArrayList<String> list = new ArrayList<String>();
                String data_ = "";
                if(phoneCursor != null && phoneCursor.moveToFirst()) {
                    do {
                        String contact_name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contact_number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String contact = contact_name + "|" + contact_number;
                        list.add(contact);
                        data_ = TextUtils.isEmpty(data_) ? contact : data_ + "[]" + contact;
                    }while(phoneCursor.moveToNext());

                    if(list.size() != 0) {
                        Message message = new Message();
                        if(Message.Type.chat.toString().equals(messageType)) {
                            P2PMessageManager p2PMessageManager = activity.getMessageManager();
                            String msisdn = PreferencesHelper.getInstance(activity).getString("input_number", null);
                            // sendContact returns the sent stanza, and its ID links the database
                            // row to that message, which is stored as unsent with the joined text.
                            message = p2PMessageManager.sendContact(null, list, bareJID, msisdn);
                            String packetID = message.getStanzaId();
                            DbIntentService.insertMessage(activity, packetID, null, threadId, "unsent", "end", "outgoing", data_, "contact_message", null, null, Message.Type.chat.toString(), null, null);
                        } else if(Message.Type.vgc.toString().equals(messageType)) {
                            VGCMessageManager vgcMessageManager = activity.xmppService.vgcMessageManager;
                            String msisdn = PreferencesHelper.getInstance(activity).getString("input_number", null);
                            message = vgcMessageManager.sendContact(null, list, bareJID, msisdn);
                            String packetID = message.getStanzaId();
                            // Unlike the chat branch, the group row also records remoteName.
                            DbIntentService.insertMessage(activity, packetID, null, threadId, "unsent", "end", "outgoing", data_, "contact_message", null, null, Message.Type.vgc.toString(), remoteName, null);
                        }
                    }
                }
                // phoneCursor is closed even when it had no rows, and the contact cursor is closed
                // last.
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
                cursor.close();
            }
        }
    }


    //copy contents
    private static String copyUriToFile(Context context,final  Uri uri) {
        // Copies the URI's bytes into a cache file named with the current time in seconds and
        // returns its absolute path. Returns null if the stream cannot be opened, the copy fails
        // or closing the input fails.
        InputStream in = null;
        try{
            in = context.getContentResolver().openInputStream(uri);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }
        if (in == null) {
            return null;
        }
        String filePath = null;
        try {
            try {
                long timeStamp = System.currentTimeMillis() / 1000;
                File f = new File(context.getCacheDir(), "BrandxPicassa" + String.valueOf(timeStamp));
                filePath = f.getAbsolutePath();
                OutputStream out = new FileOutputStream(f);
                try {
                    // Copies in 1024-byte chunks until read returns -1, and out is closed in
                    // finally even when a write throws.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1){
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                // Any Exception during the copy is logged and turns the result into null.
                e.printStackTrace();
                filePath = null;
                //error
            }
        } catch (Throwable t) {
            // Only errors that escape the inner catch reach here, and the input is closed before
            // the throwable is rethrown.
            try{
                in.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            throw t;
        }

        // A failed close also discards the path, even after a successful copy.
        try{
            in.close();
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }
        return filePath;
    }

    /**
     * Queues the upload on MediaUploadIntentService with the path, MIME type, recipient, message
     * and thread IDs and the result receiver, then records progress 0 for messageID in
     * FileAttachmentManager.uploadProgress. Status is always "end" and remote name is always null,
     * and nothing happens when recipient is null.
     */
    public static void startMediaUploadService(final Context context, final String messageID, final String recipient, final String messageType, final String mimeType, final String imagePath, final String direction, final String mimeTypePrefix, final MediaUploadResultReceiver mediaUploadReceiver, final String threadID, final String messageTypeXMPP) {
        if(recipient != null) {
            Intent intent = new Intent(context, MediaUploadIntentService.class);
            intent.putExtra(MediaUploadIntentService.EXTRA_RECEIVER, mediaUploadReceiver);
            intent.putExtra(MediaUploadIntentService.EXTRA_MIME_TYPE, mimeType);
            intent.putExtra(MediaUploadIntentService.EXTRA_FILE_PATH, imagePath);
            intent.putExtra(MediaUploadIntentService.EXTRA_MESSAGE_TYPE, messageType);
            intent.putExtra(MediaUploadIntentService.EXTRA_RECIPIENT, recipient);
            intent.putExtra(MediaUploadIntentService.EXTRA_MESSAGE_ID, messageID);
            intent.putExtra(MediaUploadIntentService.EXTRA_DIRECTION, direction);
            intent.putExtra(MediaUploadIntentService.EXTRA_MEDIA_TYPE, mimeTypePrefix);
            intent.putExtra(MediaUploadIntentService.EXTRA_STATUS, "end");
            intent.putExtra(MediaUploadIntentService.EXTRA_REMOTE_NAME, (String) null);
            intent.putExtra(MediaUploadIntentService.EXTRA_THREAD_ID, threadID);
            intent.putExtra(MediaUploadIntentService.EXTRA_XMPP_MESSAGE_TYPE, messageTypeXMPP);
            context.startService(intent);
            FileAttachmentManager.uploadProgress.put(messageID, 0);
        }
    }

    /**
     * Takes the text after the last dot as the extension and asks MimeTypeMap for its type, so
     * "/sdcard/photo.jpg" looks up "jpg" and "a.tar.gz" looks up "gz". A path with no dot, or
     * whose last dot is at index 0, or whose extension is unknown, returns null.
     */
    public static String getMimeType(String url) {
        String ext = null;
        int i = url.lastIndexOf('.');
        if (i > 0) {
            ext = url.substring(i+1);
        }
        String type = null;

        if (ext != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type;
    }

}
