/*
 * Two stateless helpers that return a new bitmap, except resampleImage when no shrinking is
 * needed.
 */
package com.draveto.valentine.loveframe.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtil {

    /**
     * The bitmap with its longer side at most maxSize, the aspect ratio kept; a smaller one is
     * returned as it is.
     */
    public static Bitmap resampleImage(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        // Example: 4000 x 3000 with maxSize 1000 scales by 0.25 to 1000 x 750.
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A copy drawn at opacity percent (0 clear, 100 as it is).
     */
    public static Bitmap alPhaBitmap(Bitmap bitmap, int opacity) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Turns the percentage into a 0 to 255 alpha; 50 gives 127 after integer division.
        paint.setAlpha(opacity * 255 / 100);
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
