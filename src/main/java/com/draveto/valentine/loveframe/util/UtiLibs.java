/*
 * Two stateless helpers: a bitmap resize and a lookup of the system status bar height.
 */
package com.draveto.valentine.loveframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class UtiLibs {

    /**
     * A copy scaled to newWidth x newHeight; the source is left as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
    }

    /**
     * The status bar's height in pixels, 0 where the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimension.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
