package com.selvarex.talk2.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops an avatar picture to a circle: the largest centred square of
 * the source becomes a round bitmap with transparent corners.
 */
public final class AvatarPlaceholder implements Transformation {

    private static final AvatarPlaceholder INSTANCE = new AvatarPlaceholder();

    private AvatarPlaceholder() {
    }

    public static Transformation create() {
        return INSTANCE;
    }

    public static Transformation getTransformation() {
        return INSTANCE;
    }

    public static Transformation transformation() {
        return INSTANCE;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso requires the source to be recycled when another bitmap is returned.
        if (squared != source) {
            source.recycle();
        }

        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        squared.recycle();

        return circle;
    }

    @Override
    public String key() {
        return "avatar-circle";
    }
}
