/*
 * Uploads a local media file for an outgoing chat message and records its delivery state.
 * onHandleIntent reads the message fields from the intent and the login from AppPreferences, saves
 * the message as "uploading", and calls uploadMedia. uploadMedia posts the file as multipart form
 * data and returns the server's "url", "Unavailable" for an empty path, or null. On failure, the
 * message is saved again as "upload_failed". The result then goes out one of three ways:
 * "Unavailable" deletes the thread rows for the packet, willBroadcast sends a local broadcast, and
 * otherwise a bundle goes to the caller's ResultReceiver. During the upload, progress broadcasts
 * keyed by packetId are sent, and ValueCache.intCounters holds the last percentage sent for each
 * packet.
 */
package com.selvarex.talk2.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.common.config.BaseServerConfig;
import com.selvarex.talk2.common.download.ValueCache;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.data.database.messages.ConversationEntry;
import com.selvarex.talk2.data.database.messages.GroupThreadRecord;
import com.selvarex.talk2.data.database.messages.ThreadRecord;
import com.selvarex.talk2.data.database.resolver.ConversationStore;
import com.selvarex.talk2.data.database.resolver.ConversationThreadStore;
import com.selvarex.talk2.data.database.resolver.GroupsThreadStore;
import com.selvarex.thumbnail.ThumbnailCache;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.SSLException;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadIntentService extends IntentService {

    private static final String TAG = MediaUploadIntentService.class.getSimpleName();
    public static final String RECEIVER_KEY = MediaUploadIntentService.class.getName() + ".RECEIVER_KEY",
            MIME_TYPE = MediaUploadIntentService.class.getName() + ".MIME_TYPE",
            USERNAME = MediaUploadIntentService.class.getName() + ".USERNAME",
            PASSWORD = MediaUploadIntentService.class.getName() + ".PASSWORD",
            PACKET_ID = MediaUploadIntentService.class.getName() + ".PACKET_ID",
            LOCAL_URL = MediaUploadIntentService.class.getName() + ".LOCAL_URL",
            REMOTE_URL = MediaUploadIntentService.class.getName() + ".REMOTE_URL",
            JID = MediaUploadIntentService.class.getName() + ".JID",
            TIME_STAMP = MediaUploadIntentService.class.getName() + ".TIME_STAMP",
            ATTACHMENT_TYPE = MediaUploadIntentService.class.getName() + ".ATTACHMENT_TYPE",
            SERVER_TIME = MediaUploadIntentService.class.getName() + ".SERVER_TIME",
            MESSAGE_TYPE = MediaUploadIntentService.class.getName() + ".MESSAGE_TYPE",
            FROM = MediaUploadIntentService.class.getName() + ".FROM",
            AUDIO_DURATION = MediaUploadIntentService.class.getName() + ".AUDIO_DURATION",
            GROUP_NAME = MediaUploadIntentService.class.getName() + ".GROUP_NAME",
            CONVERSATION_TYPE = MediaUploadIntentService.class.getName() + ".CONVERSATION_TYPE",
            WILL_BROADCAST = MediaUploadIntentService.class.getName() + ".WILL_BROADCAST",
            IF_SUCCESSFUL = MediaUploadIntentService.class.getName() + ".IF_SUCCESSFUL";

    /**
     * Overwritten per intent; safe to read only within the handling of that intent.
     */
    private ResultReceiver resultReceiver;
    /**
     * Must be set here before uploadMedia runs, which reads the token header from it.
     */
    private AppPreferences userSession;

    public MediaUploadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        userSession = AppPreferences.getInstance(getApplicationContext());
        resultReceiver = intent.getParcelableExtra(RECEIVER_KEY);
        final String mimeType = intent.getStringExtra(MIME_TYPE);
        final String jid = intent.getStringExtra(JID);
        final String username = userSession.getInputNumber();
        final String password = userSession.getPassword();
        final String packetId = intent.getStringExtra(PACKET_ID);
        final String localUrl = intent.getStringExtra(LOCAL_URL);
        final String messageType = intent.getStringExtra(MESSAGE_TYPE);
        final String timeStamp = intent.getStringExtra(TIME_STAMP);
        final String attachmentType = intent.getStringExtra(ATTACHMENT_TYPE);
        final String serverTime = intent.getStringExtra(SERVER_TIME);
        final String from = intent.getStringExtra(FROM);
        final String groupName = intent.getStringExtra(GROUP_NAME);
        final String conversationType = intent.getStringExtra(CONVERSATION_TYPE);
        final String audioDuration = intent.getStringExtra(AUDIO_DURATION);

        final boolean willBroadcast = intent.getBooleanExtra(WILL_BROADCAST, false);
        new StringBuilder("MimeType: ").append(mimeType).append("OwnerId: ").append(jid)
                .append("Username: ").append(username).append(" Password: ").append(password)
                .append("localUrl: ").append(localUrl).append("MessageType").append(messageType);
        Logger2.logVerbose(TAG);
        String remoteUrl;

        File file = new File(localUrl);
        // audio files under 1000 bytes are not uploaded
        if (mimeType != null && mimeType.contains("audio") && file.length() < 1000) {
            return;
        }

        saveOutgoingMessage(localUrl, mimeType, packetId, messageType, timeStamp, serverTime, from, jid,
                groupName, conversationType, "uploading", audioDuration);
        // Result is the server URL on success, "Unavailable" when localUrl is empty, or null for
        // any other failure.
        remoteUrl = uploadMedia(localUrl, mimeType, packetId);
        // An empty result with willBroadcast set ends the handling after the failed row is saved.
        // Without willBroadcast, control falls through to the receiver branch below, which reports
        // the failure.
        if (TextUtils.isEmpty(remoteUrl)) {
            saveOutgoingMessage(localUrl, mimeType, packetId, messageType, timeStamp, serverTime, from, jid,
                    groupName, conversationType, "upload_failed", audioDuration);
            if (willBroadcast) {
                return;
            }
        }
        // An empty path never reaches the failed-row save above, because "Unavailable" is not
        // empty; instead, thread rows tagged with packetId are removed from both stores.
        if ("Unavailable".equals(remoteUrl)) {
            ConversationThreadStore.deleteByTag(MediaUploadIntentService.this, packetId);
            GroupsThreadStore.deleteByTag(MediaUploadIntentService.this, packetId);
        } else if (willBroadcast) {
            // Only non-empty URLs reach here, since empty results with willBroadcast returned
            // earlier.
            ThumbnailCache.createThumbnail(packetId, localUrl, mimeType);
            Intent broadCastIntent = new Intent("upload_event_broadcast");
            broadCastIntent.putExtra(MESSAGE_TYPE, messageType);
            broadCastIntent.putExtra(PACKET_ID, packetId);
            broadCastIntent.putExtra(REMOTE_URL, remoteUrl);
            broadCastIntent.putExtra(LOCAL_URL, localUrl);
            broadCastIntent.putExtra(JID, jid);
            broadCastIntent.putExtra(TIME_STAMP, timeStamp);
            broadCastIntent.putExtra(MIME_TYPE, mimeType);
            broadCastIntent.putExtra(ATTACHMENT_TYPE, attachmentType);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
        } else {
            // The progress counter is cleared only in this branch; the broadcast branch leaves the
            // packet's last percentage in the cache.
            ValueCache.intCounters.remove(packetId);
            if (!TextUtils.isEmpty(remoteUrl) && !"Unavailable".equals(remoteUrl)) {
                ThumbnailCache.createThumbnail(packetId, localUrl, mimeType);
                Bundle successfulUploadBundle = new Bundle();
                successfulUploadBundle.putBoolean(IF_SUCCESSFUL, true);
                successfulUploadBundle.putString(MESSAGE_TYPE, messageType);
                successfulUploadBundle.putString(PACKET_ID, packetId);
                successfulUploadBundle.putString(REMOTE_URL, remoteUrl);
                successfulUploadBundle.putString(LOCAL_URL, localUrl);
                successfulUploadBundle.putString(JID, jid);
                successfulUploadBundle.putString(TIME_STAMP, timeStamp);
                successfulUploadBundle.putString(MIME_TYPE, mimeType);
                successfulUploadBundle.putString(ATTACHMENT_TYPE, attachmentType);
                successfulUploadBundle.putString(AUDIO_DURATION, audioDuration);
                // Success and failure both use result code 1; receivers must read IF_SUCCESSFUL to
                // tell them apart.
                resultReceiver.send(1, successfulUploadBundle);
            } else {
                Bundle failedUploadBundle = new Bundle();
                failedUploadBundle.putBoolean(IF_SUCCESSFUL, false);
                resultReceiver.send(1, failedUploadBundle);
                // Reports 100 for the packet even though the upload failed.
                Intent getResult = new Intent("com.selvarex.talk2.MediaUploadIntentService.PROGRESS_UPDATE");
                getResult.putExtra("MediaUploadIntentService.PROGRESS_UPDATE_KEY", packetId);
                getResult.putExtra("MediaUploadIntentService.PROGRESS_UPDATE_VALUE", 100);
                sendBroadcast(getResult);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (jid != null) {
                            if (Message.Type.chat.toString().equals(messageType)) {
                            } else if ("vgc".equals(messageType)) {
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * repositoryLink is the last path segment, e.g. "/a/b/pic.jpg" gives "pic.jpg" and the
     * thumbnail path cacheDirectory + "pic.jpg.jpeg". For a failed image, the thumbnail is rebuilt
     * first. If decoding returns null or runs out of memory, no thumbnail is saved, but the rows are
     * still written.
     */
    private void saveOutgoingMessage(String localUrl, String mimeType, String packetId, String messageType,
                                     String timeStamp, String serverTime, String from, String jid, String groupName,
                                     String conversationType, String deliveryStatus, String duration) {

        String[] localUrlParts = localUrl.split("/");
        String repositoryLink = localUrlParts[localUrlParts.length - 1];
        if ("upload_failed".equals(deliveryStatus)) {
            if (mimeType != null && mimeType.contains("image")) {
                Bitmap bitmap = null;
                try {
                    bitmap = ThumbnailCache.decodeScaledBitmap(localUrl);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    ThumbnailCache.saveBitmap(bitmap, repositoryLink);
                }
            }
        }

        // Each call inserts a conversation row; a failed upload calls this twice, first with
        // "uploading" and then with "upload_failed".
        ConversationEntry conversation = new ConversationEntry(jid, packetId, from, deliveryStatus,
                serverTime, "outgoing", null, conversationType, messageType, groupName);
        ConversationStore.insertConversation(MediaUploadIntentService.this, conversation.toContentValues());

        // Thread rows are written only for chat and "vgc" messages; other message types get only
        // the conversation row. Insert errors are printed and ignored, so the upload goes on.
        if (Message.Type.chat.toString().equals(messageType)) {
            ThreadRecord thread = new ThreadRecord(packetId, from, jid, deliveryStatus, timeStamp,
                    "outgoing", duration, conversationType, localUrl, null,
                    ThumbnailCache.cacheDirectory + repositoryLink + ".jpeg");
            try {
                ConversationThreadStore.insertThread(this, thread.toContentValues());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("vgc".equals(messageType)) {
            GroupThreadRecord thread = new GroupThreadRecord(packetId, from, jid, deliveryStatus, timeStamp,
                    "outgoing", duration, conversationType, localUrl, null,
                    ThumbnailCache.cacheDirectory + repositoryLink + ".jpeg");
            try {
                GroupsThreadStore.insertThread(this, thread.toContentValues());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns "Unavailable" for an empty path and null when mimeType is null. It also returns null
     * when the bitmap cannot be decoded, the TLS handshake fails, the response has no "url", or
     * the JSON cannot be parsed. Malformed URL, I/O and null pointer errors fall through to the
     * final null return.
     */
    private String uploadMedia(String localUrl, String mimeType, String packetId) {
        String serverResponse = null;
        InputStream is = null;
        DataOutputStream dos = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        int bytesRead, bytesAvailable, bufferSize;

        byte[] buffer;

        int maxBufferSize = 1024;
        long progress = 0;
        int percentage;
        Bitmap resized = null;
        long totalSize = 0;
        if (TextUtils.isEmpty(localUrl)) {
            return "Unavailable";
        }
        if (mimeType != null) {
            try {
                String[] mimeTypeParts = mimeType.split("/");
                String fileType = mimeTypeParts[0];
                // For images and videos, the upload is the scaled bitmap re-encoded as JPEG at
                // quality 50, not the original file bytes. totalSize is the size of that encoded
                // array.
                if ("video".equals(fileType) || "image".equals(fileType)) {
                    //compress video thumbnail and get thumbnail size
                    try {
                        resized = ThumbnailCache.decodeScaledBitmap(localUrl);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // Returning inside the try still runs the finally block, which recycles
                        // the bitmap and closes the stream.
                        return null;
                    }
                    if (resized == null) {
                        return null;
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    byte[] byteBitmapArray = byteArrayOutputStream.toByteArray();
                    totalSize = byteBitmapArray.length;
                    is = new ByteArrayInputStream(byteBitmapArray);
                    byteArrayOutputStream.close();
                } else {
                    File file = new File(localUrl);
                    totalSize = file.length();
                    is = new FileInputStream(file);
                }

                HttpURLConnection httpUrlConnection;

                httpUrlConnection = (HttpURLConnection) new URL(TalkApplication.address("https://api.media.example/brandx/v1/media/upload")).openConnection();
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setUseCaches(false);
                // Chunked mode streams the body in 1024-byte chunks with no Content-Length, so the
                // whole file is never buffered in memory for the request.
                httpUrlConnection.setChunkedStreamingMode(1024);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setRequestProperty("Connection", "Close");
                httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                // NO_WRAP keeps the Base64 value free of line breaks, which a header value cannot
                // contain.
                httpUrlConnection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString((BaseServerConfig.serverUsername
                        + ":" + BaseServerConfig.serverUsername).getBytes(), Base64.NO_WRAP));
                httpUrlConnection.setRequestProperty("X-YAP-TOKEN", userSession.getXYapToken());
                try {
                    dos = new DataOutputStream(httpUrlConnection.getOutputStream());
                    // Opening the output stream starts the connection, so a TLS failure shows up
                    // here and ends the upload with null.
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                } catch (SSLException e) {
                    e.printStackTrace();
                    return null;
                }

                String fileExtension = "";
                // mimeType is non-null here; e.g. "image/png" gives the extension "png", while the
                // Content-Type header keeps the full type.
                if (mimeType.contains("/")) {
                    String[] mimeTypeNames = mimeType.split("/");
                    fileExtension = mimeTypeNames[mimeTypeNames.length - 1];
                }

                dos.writeBytes("Content-Disposition: form-data; name=\"media\";filename=\""
                        + System.currentTimeMillis() + "."
                        + fileExtension + "\"" + lineEnd + "Content-Type: " + mimeType + lineEnd);
                dos.writeBytes(lineEnd);
                // Chunk size is min(available, 1024). When nothing remains, a zero-length read
                // returns 0 and the loop stops.
                bytesAvailable = is.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = is.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    dos.write(buffer, 0, bufferSize);
                    progress += bytesRead;
                    bytesAvailable = is.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = is.read(buffer, 0, bufferSize);
                    // Computed after the next read but from the bytes already written. Example:
                    // totalSize 2500 gives 40, then 81, then 100 on the final pass, when the read
                    // has returned 0.
                    percentage = (int) ((100.0f * progress) / totalSize);
                    // broadcast only when the percentage changes
                    Integer value = ValueCache.intCounters.get(packetId);
                    // Skips the broadcast when the percentage matches the last one cached for this
                    // packet, so each value is sent at most once in a row.
                    if (value != null && percentage == value) continue;
                    ValueCache.intCounters.put(packetId, percentage);
                    Intent intent = new Intent("com.selvarex.talk2.MediaUploadIntentService.PROGRESS_UPDATE");
                    intent.putExtra("MediaUploadIntentService.PROGRESS_UPDATE_KEY", packetId);
                    intent.putExtra("MediaUploadIntentService.PROGRESS_UPDATE_VALUE", percentage);
                    sendBroadcast(intent);
                }
                dos.writeBytes(lineEnd);
                // The closing boundary adds a trailing "--" and ends the multipart body.
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                dos.flush();
                dos.close();
                // Reading the response waits for the server's reply; its lines are joined without
                // separators before JSON parsing.
                BufferedReader br = new BufferedReader(new InputStreamReader(new DataInputStream(
                        httpUrlConnection.getInputStream())));
                String dossierData = "";
                String l;
                while (((l = br.readLine()))!=null) {
                    dossierData = (dossierData+ l);
                }
                br.close();
                is.close();
                String urlLink;
                Logger2.logVerbose(TAG);
                try {
                    JSONObject jObj = new JSONObject(dossierData);
                    if (!jObj.has("url")) {
                        if (jObj.has("error")) {
                            JSONObject errorJsonObject = jObj.getJSONObject("error");
                            if (errorJsonObject.has("code")) {
                                int code = errorJsonObject.getInt("code");
                                // Error code -8 only adds a log line; every response without "url"
                                // returns null.
                                if (-8 == code) {
                                    Logger2.logVerbose(TAG);
                                }
                            }
                        }
                        return null;
                    }
                    urlLink = jObj.getString("url");
                    return urlLink;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit from the try, including early returns, so the bitmap is freed
                // and the input stream closed.
                if (resized != null) {
                    resized.recycle();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return serverResponse;
    }
}
