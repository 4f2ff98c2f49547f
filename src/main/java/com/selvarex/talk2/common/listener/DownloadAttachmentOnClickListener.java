package com.selvarex.talk2.common.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.selvarex.talk2.common.download.ValueCache;
import com.selvarex.talk2.service.AudioPlayerService;
import com.selvarex.talk2.service.FileDownloadService;

import java.io.File;

/**
 * Opens an image or audio attachment. A file already stored on the device is played or shown;
 * otherwise the attachment is downloaded through FileDownloadService, which stores the local path
 * and plays downloaded audio.
 */
public class DownloadAttachmentOnClickListener implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The object that owns the listener, one per message binder.
     */
    public interface AttachmentHost {
    }

    /**
     * The data of one attachment view, kept as the view's tag.
     */
    public class AttachmentTag {
        public final String url;
        public final String localPath;
        public final String messageType;
        public final String tag;
        public final boolean incoming;

        public AttachmentTag(String url, String localPath, String messageType, String tag, boolean incoming) {
            this.url = url;
            this.localPath = localPath;
            this.messageType = messageType;
            this.tag = tag;
            this.incoming = incoming;
        }
    }

    final AttachmentHost host;

    public DownloadAttachmentOnClickListener(AttachmentHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        AttachmentTag attachment = (AttachmentTag) view.getTag();
        Context context = view.getContext();

        if (!TextUtils.isEmpty(attachment.localPath) && new File(attachment.localPath).exists()) {
            if ("audio_message".equals(attachment.messageType)) {
                // Play the stored audio; a second tap on the same file pauses it
                Intent player = new Intent(context, AudioPlayerService.class);
                player.putExtra("com.selvarex.talk2.service.AudioProgressService.AUDIO_SOURCE", attachment.localPath);
                player.putExtra("com.selvarex.talk2.service.AudionProgressService.FROM", attachment.tag);
                player.putExtra("com.selvarex.talk2.service.AudioProgressService.IS_INCOMING", attachment.incoming);
                context.startService(player);
            } else {
                // Show the stored image
                Intent viewer = new Intent(Intent.ACTION_VIEW);
                viewer.setDataAndType(Uri.fromFile(new File(attachment.localPath)), "image/*");
                context.startActivity(viewer);
            }
        } else if (!TextUtils.isEmpty(attachment.url) && !ValueCache.intValues.containsKey(attachment.url)) {
            // One download per url at a time; the service clears the entry when it fails
            final String url = attachment.url;
            ValueCache.intValues.put(url, 0);
            Intent download = new Intent(context, FileDownloadService.class);
            download.putExtra(FileDownloadService.DOWNLOAD_URL, url);
            download.putExtra(FileDownloadService.ATTACHMENT_TYPE, attachment.messageType);
            download.putExtra(FileDownloadService.FROM, attachment.tag);
            download.putExtra(FileDownloadService.LOCAL_URL, attachment.localPath);
            download.putExtra("FileDownloadService.PROGRESS_UPDATE_IS_INCOMING", String.valueOf(attachment.incoming));
            download.putExtra(FileDownloadService.RECEIVER_KEY, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 1) {
                        ValueCache.intValues.put(url, resultData.getInt("FileDownloadService.PROGRESS_UPDATE"));
                    }
                }
            });
            context.startService(download);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
