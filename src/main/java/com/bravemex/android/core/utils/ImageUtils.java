/*
 * Decodes bitmaps from streams, byte arrays and resources, encodes them to PNG bytes, and scales
 * them. The decoders return whatever BitmapFactory returns, so a failed decode gives null, and
 * getByte turns a null bitmap into a null array. Each resize method recycles its input when
 * scaling produced a new bitmap, so callers must use only the returned bitmap afterwards.
 */
package com.bravemex.android.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtils {

    public static Bitmap getImage(final InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    public static Bitmap getImage(final byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static Bitmap getImage(final Context context, final int resInt) {
        return BitmapFactory.decodeResource(context.getResources(), resInt);
    }

    public static byte[] getByte(final Context context, final int resInt) {
        final Bitmap image = BitmapFactory.decodeResource(context.getResources(), resInt);
        // Decoding and re-encoding means the bytes are PNG whatever format the resource is stored
        // in.
        return ImageUtils.getByte(image);
    }

    public static byte[] getByte(final InputStream is) {
        final Bitmap image = BitmapFactory.decodeStream(is);
        return ImageUtils.getByte(image);
    }

    public static byte[] getByte(final Bitmap image) {
        byte[] buffer = null;
        if (image != null) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
            buffer = baos.toByteArray();
        }
        return buffer;
    }

    public static Bitmap resizeFitWidth(final Bitmap bitmap, final int size) {
        // The target height is size and the width keeps the aspect ratio: a 400x200 bitmap with
        // size 100 gives 100/200 = 0.5 and width round(400*0.5) = 200, so 200x100.
        final float aspectRatio = size / (float) bitmap.getHeight();
        final int width = Math.round(bitmap.getWidth() * aspectRatio);
        final Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, size, true);

        // createScaledBitmap can return the input itself when the size is unchanged; recycling is
        // skipped then so the returned bitmap stays usable.
        if (scaleBitmap != bitmap) {
            bitmap.recycle();
        }

        return scaleBitmap;
    }

    public static Bitmap resizeFitHeight(final Bitmap bitmap, final int size) {
        // Here size is the width and the height follows: a 400x200 bitmap with size 100 gives
        // 100/400 = 0.25 and height round(200*0.25) = 50, so 100x50.
        final float aspectRatio = size / (float) bitmap.getWidth();
        final int height = Math.round(bitmap.getHeight() * aspectRatio);
        final Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, height, true);

        if (scaleBitmap != bitmap) {
            bitmap.recycle();
        }

        return scaleBitmap;
    }

    public static Bitmap resize(final Bitmap bitmap, final int width, final int height) {
        // Width and height are applied as given, so the aspect ratio can change.
        final Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        if (scaleBitmap != bitmap) {
            bitmap.recycle();
        }

        return scaleBitmap;
    }

}
