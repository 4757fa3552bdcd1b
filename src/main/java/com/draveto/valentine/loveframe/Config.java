/*
 * Holds static screen metrics and asset paths for every screen, and a set of stateless bitmap
 * helpers. init must run with an activity before SCREENWIDTH and SCREENHEIGHT are read; they stay
 * 0 until then. Each helper builds and returns a new bitmap rather than drawing into its argument,
 * so callers swap the result into their view. fastblur blurs in two passes through blurRows, which
 * transposes as it writes, so one row routine serves both directions.
 */
package com.draveto.valentine.loveframe;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen size, names and ids shared by the screens, and the image work of the editor.
 */
public class Config {
    private static final String TAG = "Config";
    /**
     * Written only by init.
     */
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;
    /**
     * The app folder under external storage; the FileProvider paths name the same folder.
     */
    public static final String QUICKSQUARE = "/LoveFrame";
    public static final String QUICKSQUARE_NAME = "LoveFrame_";
    /**
     * The extra that carries a saved file's path to the preview.
     */
    public static final String MAIN_FILE = "main_file";
    public static final String linkApp = "https://play.google.com/store/apps/details?id=";
    public static final String FACE = "com.facebook.katana";
    public static final String INSTA = "com.instagram.android";
    public static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_FULL = "ca-app-pub-0000000000000000/0000000001";
    /**
     * Asset folders: frames, stickers and backgrounds.
     */
    public static final String TIPS = "tips/";
    /**
     * Each folder name ends in a slash so a file name can be appended directly; StickerFragment
     * strips the slash before listing a folder.
     */
    public static final String ECOTICON = "emoticon/";
    public static final String BG = "bg/";

    public static void init(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREENWIDTH = dm.widthPixels;
        SCREENHEIGHT = dm.heightPixels;
    }

    /**
     * The file path of a picked picture: a file:// Uri gives its own path, a media store
     * content:// Uri the path it records. Null when there is none.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so the content resolver is not asked.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources skips the close when query returns a null cursor, and the check below
        // then falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "no file path for " + uri, e);
        }
        return null;
    }

    /**
     * Null when the asset cannot be read.
     */
    public static Drawable getDrawableFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream returns null for data it cannot decode, so a file that opens but is not
            // a picture still gives a drawable, one without a bitmap.
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e(TAG, "no asset " + path, e);
            return null;
        }
    }

    /**
     * A blurred copy: a box blur across, then down, over radius pixels on each side. The radius
     * is kept within 1 to 25.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The clamp keeps div between 3 and 51, so a channel sum stays at most 51 * 255; a radius
        // of 0 acts as 1 and 40 as 25.
        radius = Math.max(1, Math.min(25, radius));
        // The copy is mutable ARGB_8888, so getPixels gives packed ARGB and setPixels can write
        // back; the caller's bitmap is left unchanged.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two w * h buffers: the picture, and its transposed across-pass result.
        int[] pixels = new int[w * h];
        int[] across = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass writes across as a transposed image, h wide and w high; the second blurs
        // its rows, which are the original columns, and transposing again puts the result back in
        // pixels in the original layout.
        blurRows(pixels, across, w, h, radius);
        blurRows(across, pixels, h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each row of in over 2 * radius + 1 pixels, the edge pixels standing in past the
     * ends, and writes the rows as the columns of out.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        // Example: radius 1 gives div 3; a lone white pixel in a black row becomes 85 in each
        // colour channel over three pixels, and the down pass makes 85 / 3 = 28 over a 3 x 3
        // block, both divisions truncating.
        int div = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            // Fills the window for x = 0; indexes below 0 repeat the first pixel of the row.
            for (int i = -radius; i <= radius; i++) {
                addChannels(sum, in[row + Math.max(0, Math.min(w - 1, i))], 1);
            }
            for (int x = 0; x < w; x++) {
                // Each channel average is at most 255, so the four shifted values never overlap.
                out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Slides the window: after writing x, pixel x + radius + 1 is added and x - radius
                // dropped, both clamped to the row, so the sum covers x + 1 - radius to x + 1 +
                // radius for the next step.
                addChannels(sum, in[row + Math.min(w - 1, x + radius + 1)], 1);
                addChannels(sum, in[row + Math.max(0, x - radius)], -1);
            }
        }
    }

    private static void addChannels(int[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0 to 255; a signed shift would give a negative value
        // for alpha above 127.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    /**
     * A mutable ARGB_8888 copy, so that the frame drawn from it keeps full colour and alpha.
     */
    public static Bitmap changeBitmapColor(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        // Positive degrees turn clockwise on screen; a 2 x 3 bitmap turned by 90 becomes 3 x 2,
        // with source pixel (x, y) at (2 - y, x).
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns the picture upside down: the top row becomes the bottom one.
     */
    public static Bitmap flipVBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        // Mirrors y; createBitmap places the mirrored result back at the origin of the new bitmap.
        matrix.preScale(1, -1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The picture on a dstWidth x dstHeight canvas with a shadow of the given colour, blurred by
     * size and moved by dx and dy; the picture shrinks to leave the shadow room.
     */
    public static Bitmap addShadow(Bitmap bm, int dstHeight, int dstWidth, int color, int size, float dx, float dy) {
        // dstHeight comes before dstWidth in the parameters.
        Bitmap out = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The photo is inset by size on each side and by a further dx and dy at the right and
        // bottom; with dstWidth 100, size 10 and dx 4 it spans x 10 to 86, and the shifted shadow
        // reaches 90, leaving size pixels for the blur.
        RectF photo = new RectF(size, size, dstWidth - size - dx, dstHeight - size - dy);
        RectF shadowRect = new RectF(photo);
        shadowRect.offset(dx, dy);
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(color);
        shadow.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRect(shadowRect, shadow);
        // A null source rect draws the whole picture, scaled to fill the inset rect.
        canvas.drawBitmap(bm, null, photo, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * The picture with a white glow around its edge.
     */
    public static Bitmap highlightImage(Bitmap src) {
        // margin is added to each dimension, half on each side, and the glow's blur radius is that
        // half, 12.
        int margin = 24;
        Bitmap out = Bitmap.createBitmap(src.getWidth() + margin, src.getHeight() + margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint glow = new Paint();
        glow.setColor(Color.WHITE);
        // OUTER draws the blur only outside the shape, so the glow does not tint the picture.
        glow.setMaskFilter(new BlurMaskFilter(margin / 2, BlurMaskFilter.Blur.OUTER));
        // extractAlpha gives the picture's shape as a mask; the glow is drawn from it in white,
        // then the picture is drawn over it at the same offset.
        canvas.drawBitmap(src.extractAlpha(), margin / 2, margin / 2, glow);
        canvas.drawBitmap(src, margin / 2, margin / 2, null);
        return out;
    }

    /**
     * A width x width square holding the centre of the picture cut as a circle, margin pixels
     * inside the square's edge; the rest is clear.
     */
    public static Bitmap getCircleBitmap(Bitmap src, int width, int margin) {
        Bitmap out = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix centre = new Matrix();
        // Moves the picture so its centre sits on the square's centre; CLAMP repeats edge pixels
        // wherever a smaller picture leaves part of the circle uncovered.
        centre.setTranslate((width - src.getWidth()) / 2f, (width - src.getHeight()) / 2f);
        shader.setLocalMatrix(centre);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Example: width 300 and margin 10 give a circle of radius 140 centred at 150, 150.
        new Canvas(out).drawCircle(width / 2f, width / 2f, width / 2f - margin, paint);
        return out;
    }

    /**
     * The picture with its corners rounded by radius, the cut corners filled with color.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The whole canvas is filled first; the rounded rect then covers all but the four corner
        // pieces, which keep color.
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader has no local matrix, so the picture maps pixel for pixel onto the same-sized
        // output.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /**
     * The picture inside a border of borderSize pixels in color.
     */
    public static Bitmap addBorder(Bitmap bmp, int borderSize, int color) {
        // Example: a 100 x 80 picture with borderSize 10 gives 120 x 100.
        Bitmap out = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return out;
    }
}
