/*
 * Decodes an image from a content URI at reduced resolution in two passes: a bounds-only read to
 * learn its size, then a full decode with a power-of-two sample size chosen by
 * calculateInSampleSize. Any IO failure is printed and yields null.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {
    public static Bitmap decodeSampledBitmap(Context context, Uri imageUri,
                                             int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated; the stream is read here, so a fresh one is opened for the real
            // decode.
            options.inJustDecodeBounds = true;
            try (InputStream boundsStream = context.getContentResolver().openInputStream(imageUri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }


            final BitmapFactory.Options decOpts = new BitmapFactory.Options();
            final int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            decOpts.inJustDecodeBounds = false;
            decOpts.inSampleSize = inSampleSize;

            try (InputStream decodeStream = context.getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(decodeStream,
                        null, decOpts);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Doubles while both divided dimensions still exceed the request, so the result is
            // always a power of two. Example: an image 3000 wide and 4000 high with 500x500
            // requested goes 1, 2, 4, 8; at 8 the height is 500, not above 500, so 8 is returned
            // and the bitmap decodes to about 375x500.
            while ((height / inSampleSize)  > reqHeight &&
                    (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
