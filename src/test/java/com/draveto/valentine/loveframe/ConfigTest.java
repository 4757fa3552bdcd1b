/*
 * Robolectric tests that check fastblur's arithmetic on small images with known answers, and the
 * direction in which rotateBitmap and flipVBitmap move pixels.
 */
package com.draveto.valentine.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** A black square with one white pixel in the middle. */
    private static Bitmap dot(int size) {
        // Black is opaque, so alpha stays 255 through the blur.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(size / 2, size / 2, Color.WHITE);
        return bitmap;
    }

    @Test
    public void blurAveragesOverItsRadiusKeptWithinOneTo25() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = dot(61);
        Bitmap one = Config.fastblur(context, source, 1);
        // The source is unchanged, as fastblur works on a copy.
        assertEquals(Color.WHITE, source.getPixel(30, 30));
        // Radius 1: the white 255 becomes 85 in the across pass and 28 in the down pass, here
        // checked one pixel off diagonally.
        assertEquals(255 / 3 / 3, Color.red(one.getPixel(31, 29)));
        // Two columns away lies outside the radius-1 window.
        assertEquals(0, Color.red(one.getPixel(32, 30)));
        assertEquals(Color.BLACK | 255 / 3 / 3 * 0x010101, one.getPixel(29, 31));

        // Radius 0 is clamped to 1.
        assertTrue(one.sameAs(Config.fastblur(context, source, 0)));

        // Left half white: the first black column gets radius white pixels out of 2 * radius + 1.
        Bitmap half = Bitmap.createBitmap(61, 61, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(half).drawRect(0, 0, 31, 61, white);
        // At column 31 a radius of 24 spans columns 7 to 55, 24 of them white; 25 spans 6 to 56
        // with 25 white; 40 is clamped to 25.
        assertEquals(255 * 24 / 49, Color.red(Config.fastblur(context, half, 24).getPixel(31, 5)));
        assertEquals(255 * 25 / 51, Color.red(Config.fastblur(context, half, 25).getPixel(31, 5)));
        assertEquals(255 * 25 / 51, Color.red(Config.fastblur(context, half, 40).getPixel(31, 5)));
    }

    @Test
    public void rotateTurnsClockwiseAndFlipTurnsUpsideDown() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        Bitmap source = Bitmap.createBitmap(colors, 2, 3, Bitmap.Config.ARGB_8888);
        Bitmap turned = Config.rotateBitmap(source, 90);
        Bitmap flipped = Config.flipVBitmap(source);
        assertEquals(3, turned.getWidth());
        assertEquals(2, turned.getHeight());
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 3; y++) {
                // Turning by 90 sends (x, y) of a bitmap 3 high to (2 - y, x); flipping sends it
                // to (x, 2 - y).
                assertEquals(source.getPixel(x, y), turned.getPixel(2 - y, x));
                assertEquals(source.getPixel(x, y), flipped.getPixel(x, 2 - y));
            }
        }
    }
}
