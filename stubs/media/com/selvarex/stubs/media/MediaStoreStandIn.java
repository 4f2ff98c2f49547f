/*
 * Stand-in for Android's media provider (authority media), which Robolectric lacks: it knows the
 * photos on the phone (their files and types) and answers a query for one of them
 * (external/images/media/<id>, as the gallery returns it) with the columns asked for, _data and
 * mime_type among them.
 */
package com.selvarex.stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    private final List<String[]> images = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds a photo stored in that file, as the camera app would; returns its address. */
    public Uri addImage(String path, String mimeType) {
        images.add(new String[] {path, mimeType});
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(images.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        int id = Integer.parseInt(uri.getLastPathSegment());
        if (id >= 1 && id <= images.size()) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                row.add(column.equals(MediaStore.Images.Media.DATA) ? images.get(id - 1)[0]
                        : column.equals(MediaStore.Images.Media.MIME_TYPE) ? images.get(id - 1)[1] : null);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app only reads the phone's photos");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app only reads the phone's photos");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app only reads the phone's photos");
    }
}
