/*
 * Decodes an image file in two passes. The first reads only the bounds to choose a power-of-two
 * sample size, and the second decodes the reduced image before scaling it to the exact requested
 * size.
 */
package com.ixdetec.baseframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCreate {

    /**
     * Decodes a local image file scaled to reqWidth x reqHeight; null when it can't be read.
     */
    public static Bitmap bitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while a further halving still leaves both sides at least the
        // requested size. For example, 400x300 with a 90x90 request passes at 200x150, then fails
        // at 100x75 on height, so the sample is 2.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null; non-positive sizes return the sampled bitmap unscaled,
        // because createScaledBitmap rejects them.
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        // The final scale ignores the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
    }
}
