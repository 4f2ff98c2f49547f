/*
 * Starts sending image and contact attachments. An image path comes from an intent, through
 * MediaStore columns or a cache copy, or is a URI string taken as is. It is passed to
 * startMediaUpload, which starts MediaUploadIntentService with the attachment details and a new
 * packet id, then sets that id's counter in ValueCache to 0. Contacts are read from the contacts
 * provider and turned into name|number entries. They are sent over the one-to-one or the group
 * XMPP connection and then stored as an unsent outgoing thread through DbIntentService.
 */
package com.selvarex.talk2.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.download.ValueCache;
import com.selvarex.talk2.common.receiver.MediaUploadResultReceiver;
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
 * An utility class for sending attachments, such as images and contacts.
 */
public class MediaHelper {

  private final static String logTag = MediaHelper.class.getSimpleName();

  /** Starts sending the image given in the intent's data */
  public static void sendImageFromIntent(Context context, Intent data, String to,
                                         String conversationType, String serverTime,
                                         MediaUploadResultReceiver receiver, String vgcName) {

    Uri selectedImage = data.getData();
    String[] filePathColumn =
        { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
    // A null cursor means nothing is sent; an empty one is closed and the method returns.
    Cursor cursor =
        context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);

    if (cursor != null) {
      if (!cursor.moveToFirst()) {
        cursor.close();
        return;
      }

      int mimeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
      // getColumnIndex returns -1 when the provider lacks a column, and that case is mapped to
      // null rather than read.
      String mimeType = mimeIndex >= 0 ? cursor.getString(mimeIndex) : null;
      int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
      String filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
      cursor.close();

      // With no DATA path, the content is copied into the cache directory and the copy's path is
      // uploaded instead; the copy yields null if it fails.
      if (TextUtils.isEmpty(filePath)) {
        filePath = copyUriToCache(context, selectedImage);
      }

      // With no recipient, nothing is uploaded, even though a cache copy may already have been
      // made; nor without a file.
      if (to != null && filePath != null) {
        // A new Message is made here only to obtain a fresh packet id that keys the upload; it is
        // not sent by this method.
        Message message = new Message();
        String packetId = message.getPacketID();
        // conversationType is passed into the MESSAGE_TYPE slot, while the fixed "image_message"
        // fills the conversation type.
        startMediaUpload(context, packetId, to, conversationType, mimeType, filePath,
            "end", "image", serverTime, receiver, vgcName, "image_message", null);
      }
    }
  }

  /**
   * Sends an image from a URI
   *
   * @param context for accessing services
   * @param serverTime timestamp of deliver
   * @param to destination user/room JID
   * @param conversationType is it a single message or group message
   * @param selectedImage the {@link Uri} of the image
   * @param receiver receiver of the upload result
   * @param vgcName {@link String} group name for group chat
   */
  public static void sendImageFromUri(
      Context context, String serverTime, String to, String conversationType, Uri selectedImage,
      MediaUploadResultReceiver receiver, String vgcName) {

    if (selectedImage != null) {
      String uri = selectedImage.toString();
      String mimeType = getMimeType(uri);

      if (to != null) {
        Message message = new Message();
        String packetId = message.getPacketID();
        startMediaUpload(context, packetId, to, conversationType, mimeType, uri,
            "end", "image", serverTime, receiver, vgcName, "image_message", null);
      }
    }
  }

  /** Sends a contact */
  public static boolean sendContactsFromIntent(
      SipBaseActivity activity, Intent intent, String to, String messageType,
      String serverTime, String xmppChannelName) {

    // Returns true only when a contact with at least one phone row was sent over a chat or vgc
    // connection.
    if ((intent == null) || (intent.getData() == null)) {
      return false;
    }

    Uri contactData = intent.getData();
    ContentResolver cursolver = activity.getContentResolver();
    Cursor c = cursolver.query(contactData, null, null, null, null);
    if (c != null && c.moveToFirst()) {

      String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
      c.close();

      // Reads the phone rows of that contact. Phone.NUMBER and StructuredName.DATA1 both name the
      // data1 column, so the second projection column holds the number.
      Cursor phoneCursor = cursolver.query(
          ContactsContract.Data.CONTENT_URI,
          new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
              ContactsContract.CommonDataKinds.StructuredName.DATA1},
          "contact_id=? AND mimetype=?",
          new String[]{String.valueOf(contactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
          null);

      ArrayList<String> all = new ArrayList<>();
      String current;
      String contactList = "";
      if ((phoneCursor != null) && phoneCursor.moveToFirst()) {
        do {
          String s = contactList;
          String name = phoneCursor.getString(phoneCursor.getColumnIndex(
              ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
          String phoneNo = phoneCursor.getString(phoneCursor.getColumnIndex(
              ContactsContract.CommonDataKinds.StructuredName.DATA1));
          // Each row becomes "name|number". The rows are joined with "[]" for the stored text,
          // e.g. "A|1[]B|2", while all keeps them as separate items for sending.
          current = name + "|" + phoneNo;
          all.add(current);
          if (!TextUtils.isEmpty(s)) {
            contactList = s + "[]" + current;
          } else {
            contactList = current;
          }
        } while (phoneCursor.moveToNext());
      }
      if (phoneCursor != null) {
        phoneCursor.close();
      }

      // A contact with no phone rows sends nothing.
      if (all.size() == 0) {
        return false;
      }

      new Message();
      // The type "chat" goes over the activity's XMPP connection and "vgc" over the group
      // chat-room manager. Any other type sends nothing and falls through to return false.
      if (Message.Type.chat.toString().equals(messageType)) {
        // Send the contact to the chat connection
        String username = AppPreferences.getInstance(activity).getInputNumber();
        org.jivesoftware.smack.packet.Message result =
            activity.getXmppConnection().sendContacts(null, all, to, username);

        // The sent stanza's id keys the stored thread row, which is marked unsent, outgoing and
        // contact_message.
        DbIntentService.addConversationThread(
            activity, result.getStanzaId(),
            null, serverTime, "unsent", "end",
            "outgoing", contactList, "contact_message",
            null,
            null, Message.Type.chat.toString(), null, null);

        return true;
      } else if ("vgc".equals(messageType)) {
        // Send the contact to the vgc connection
        String username = AppPreferences.getInstance(activity).getInputNumber();
        org.jivesoftware.smack.packet.Message result =
            activity.xmppService.chatRoomManager.sendContacts(
                null, all, to, username);

        DbIntentService.addConversationThread(activity, result.getStanzaId(),
            null, serverTime,
            "unsent", "end", "outgoing",
            contactList, "contact_message",
            null, null,
            "vgc", xmppChannelName, null);
        return true;
      }
    } else if (c != null) {
      c.close();
    }

    return false;
  }

  /**
   * Copies the URI's content into a cache file named with a seconds timestamp. Returns that file's
   * path, or null if opening, reading or writing fails, since a stream that never opened fails on
   * the first read and the outer catch returns null.
   */
  private static String copyUriToCache(Context context, Uri uri) {
    InputStream in = null;
    try {
      in = context.getContentResolver().openInputStream(uri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    String path;
    try {
      long timeStamp = System.currentTimeMillis() / 1000;
      File destination = new File(context.getCacheDir(), "BrandxPicassa" + String.valueOf(timeStamp));
      path = destination.getAbsolutePath();
      OutputStream out = new FileOutputStream(destination);
      try {
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
          out.write(buf, 0, len);
        }
        out.flush();
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      } finally {
        // out is closed even when copying fails; an error from that close reaches the outer catch,
        // which returns null.
        out.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      // ensure to close the stream even in error conditions
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return path;
  }

  /** Start a {@link MediaUploadIntentService} */
  public static void startMediaUpload(
      Context context, String packetId, String toNumber, String messageType, String mimeType,
      String url, String status, String attachmentType, String timeStamp,
      MediaUploadResultReceiver receiver, String vgcName, String isWhat, String musicTime) {

    // With no recipient, no service is started and no counter entry is made.
    if (toNumber == null) {
      return;
    }

    Intent intent = new Intent(context, MediaUploadIntentService.class);
    intent.putExtra(MediaUploadIntentService.RECEIVER_KEY, receiver);
    intent.putExtra(MediaUploadIntentService.MIME_TYPE, mimeType);
    intent.putExtra(MediaUploadIntentService.LOCAL_URL, url);
    intent.putExtra(MediaUploadIntentService.MESSAGE_TYPE, messageType);
    intent.putExtra(MediaUploadIntentService.JID, toNumber);
    intent.putExtra(MediaUploadIntentService.PACKET_ID, packetId);
    intent.putExtra(MediaUploadIntentService.TIME_STAMP, status);
    intent.putExtra(MediaUploadIntentService.ATTACHMENT_TYPE, attachmentType);
    intent.putExtra(MediaUploadIntentService.SERVER_TIME, timeStamp);
    intent.putExtra(MediaUploadIntentService.FROM, (String) null);
    intent.putExtra(MediaUploadIntentService.GROUP_NAME, vgcName);
    intent.putExtra(MediaUploadIntentService.CONVERSATION_TYPE, isWhat);
    intent.putExtra(MediaUploadIntentService.AUDIO_DURATION, musicTime);
    intent.putExtra(MediaUploadIntentService.WILL_BROADCAST, false);

    context.startService(intent);

    // The counter for this packet id starts at 0 only after the service start has been requested.
    ValueCache.intCounters.put(packetId, 0);
  }

  /**
   * Gets the {@link String} mime type of a file
   *
   * @param uri {@link String} uri of the file whose mime type is to be obtained
   * @return {@link String} mime type of the file
   */
  public static String getMimeType(String uri) {

    String extension = null;
    // The dot must come after position 0, so ".png" yields no extension. Any query string stays
    // attached, so "a.jpg?x=1" gives "jpg?x=1", which maps to null.
    int i = uri.lastIndexOf('.');

    if (i > 0) {
      extension = uri.substring(i + 1);
    }

    if (extension != null) {
      return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    return null;
  }
}
