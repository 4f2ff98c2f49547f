/*
 * Makes thumbnails for video and image files: it writes each one as a JPEG under the cache
 * directory and returns the same picture as a Base64 string. createThumbnail picks the source by
 * the MIME type's top-level part. Videos go through ThumbnailUtils at micro size, and images
 * through decodeScaledBitmap, which decodes at a power-of-two sample size and rotates by the EXIF
 * orientation. saveBitmap and encodeToBase64 each compress the bitmap separately at JPEG quality
 * 50, and the bitmap is recycled only after both have used it.
 */
package com.selvarex.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ThumbnailCache {
    // Directory where generated thumbnails are stored
    public static final String cacheDirectory = Environment.getExternalStorageDirectory() + "/download/thumb/";

    public static String createThumbnail( final String fileName, final String filePath, final String mimeType )
    {
        String thumbnail = null;
        final String type;

        if ( mimeType != null ) {
            // "image/png" yields "image". A type without a slash is compared whole, and types such
            // as "audio/mpeg" or a null MIME type return null with nothing written.
            type = mimeType.split( "/" )[0];
        }
        else {
            type = null;
        }

        if ( type != null ) {
            if ( "video".equals( type ) ) {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail( filePath, MediaStore.Images.Thumbnails.MICRO_KIND );
                if ( bitmap != null ) {
                    saveBitmap( bitmap, fileName );
                    thumbnail = encodeToBase64( bitmap );
                    bitmap.recycle();
                }
            }
            else if ( "image".equals( type ) ) {
                final Bitmap bitmap = decodeScaledBitmap( filePath );
                if ( bitmap != null ) {
                    saveBitmap( bitmap, fileName );
                    thumbnail = encodeToBase64( bitmap );
                    bitmap.recycle();
                }
            }
        }

        return thumbnail;
    }

    public static void saveBitmap( final Bitmap bitmap, final String fileName )
    {
        final File storageDirectory = new File( cacheDirectory );
        FileOutputStream out = null;

        if ( storageDirectory.exists() || storageDirectory.mkdirs() ) {
            final File file = new File( cacheDirectory + fileName + ".jpeg" );

            try {
                // createNewFile returns false when the file already exists, so an earlier
                // thumbnail with the same name is kept and not overwritten. An IOException here is
                // printed and the stream is still opened.
                if ( !file.createNewFile() ) {
                    return;
                }
            }
            catch ( final IOException e ) {
                e.printStackTrace();
            }

            try {
                out = new FileOutputStream( file );
            }
            catch ( final FileNotFoundException e ) {
                e.printStackTrace();
            }

            // out stays null when opening failed, and then nothing is written.
            if ( out != null ) {
                bitmap.compress( Bitmap.CompressFormat.JPEG, 50, out );
                try {
                    out.close();
                }
                catch ( final IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String encodeToBase64( final Bitmap image )
    {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress( Bitmap.CompressFormat.JPEG, 50, baos );
        final byte[] b = baos.toByteArray();
        // Base64.DEFAULT breaks the output into lines, so the returned string contains newline
        // characters.
        return Base64.encodeToString( b, Base64.DEFAULT );
    }

    /**
     * Doubles the sample size while both dimensions divided by it still exceed the request, so the
     * result is a power of two. For a 4000x3000 image and a 600x450 request, the size goes 2, 4, 8
     * and stops at 8 because 3000/8=375 is not above 450. That decodes a 500x375 image, smaller
     * than requested.
     */
    private static int calculateInSampleSize( final BitmapFactory.Options options, final int reqWidth, final int reqHeight )
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if ( height > reqHeight || width > reqWidth ) {
            while ( ( ( height / inSampleSize ) > reqHeight ) && ( ( width / inSampleSize ) > reqWidth ) ) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeScaledBitmap( final String pathName )
    {
        Bitmap realImage = null;
        Bitmap rotatedBitmap = null;

        if ( !TextUtils.isEmpty( pathName ) ) {
            String fileName = pathName.replace( "file://", "" );

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated. The bitmap returned here is replaced by the real decode below.
            realImage = BitmapFactory.decodeFile( fileName, opts );
            int scaledHeight = 600;
            int scaledWidth = 600;

            // get the image's real height and width
            int height = opts.outHeight;
            int width = opts.outWidth;

            double scaledImageHeight = 0;
            double scaledImageWidth = 0;

            // first check if the image is less than or greater than a scaled height/width
            if ( ( height <= scaledHeight ) && ( width <= scaledWidth ) ) {
                scaledImageHeight = height;
                scaledImageWidth = width;
            }

            else if ( width > height ) { // width is greater than height so use the height ratio
                double heightRatio = height / ( ( width * 1.0 ) / scaledWidth );
                scaledImageHeight = heightRatio;
                scaledImageWidth = scaledWidth;
            }
            else if ( width < height ) { // height is greater than width so use the width ratio
                double widthRatio = width / ( ( height * 1.0 ) / scaledHeight );
                scaledImageHeight = scaledHeight;
                scaledImageWidth = widthRatio;
            }
            else { // the height and width are the same
                scaledImageHeight = scaledHeight;
                scaledImageWidth = scaledWidth;
            }

            // The sample size only chooses a power-of-two reduction, so the final bitmap is not
            // scaled to exactly the computed width and height.
            opts.inSampleSize = calculateInSampleSize( opts, (int) scaledImageWidth, (int) scaledImageHeight );
            opts.inJustDecodeBounds = false;

            realImage = BitmapFactory.decodeFile( fileName, opts );

            if ( realImage == null ) {
                rotatedBitmap = null;
            }
            else {
                ExifInterface exif;

                try {
                    exif = new ExifInterface( fileName );

                    Matrix matrix = new Matrix();
                    // A missing tag gives -1, which matches no branch. The matrix then stays
                    // identity and createBitmap returns an unrotated image.
                    int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, -1 );
                    if ( orientation == ExifInterface.ORIENTATION_ROTATE_90 ) {
                        matrix.postRotate( 90 );
                    }
                    else if ( orientation == ExifInterface.ORIENTATION_ROTATE_180 ) {
                        matrix.postRotate( 180 );
                    }
                    else if ( orientation == ExifInterface.ORIENTATION_ROTATE_270 ) {
                        matrix.postRotate( 270 );
                    }

                    rotatedBitmap = Bitmap.createBitmap( realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, false );
                }
                catch ( final IOException e ) {
                    e.printStackTrace();
                    rotatedBitmap = null;
                }
                catch ( final OutOfMemoryError e ) {
                    e.printStackTrace();
                    rotatedBitmap = null;
                }
            }
        }

        return rotatedBitmap;
    }
}
