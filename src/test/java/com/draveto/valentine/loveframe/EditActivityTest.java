/*
 * Robolectric tests that drive EditActivity through its views and check the bitmaps it shows,
 * comparing them with Config's helpers and with the asset files. Each test starts an editor on a
 * 400 x 300 picture made by Photos; menu taps an item of the bottom menu by position.
 */
package com.draveto.valentine.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.draveto.valentine.loveframe.ui.edit.StickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Reads back the bitmap an ImageView shows; the view must hold a BitmapDrawable.
     */
    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void menu(EditActivity editor, int item) {
        ((ViewGroup) editor.findViewById(R.id.llListMenuBot)).getChildAt(item).performClick();
        Photos.waitFor(() -> true);
    }

    private static Bitmap frame(EditActivity editor, int number) throws Exception {
        // Frame assets are numbered from 1 under Config.TIPS.
        return BitmapFactory.decodeStream(editor.getAssets().open(Config.TIPS + "valentine_frame" + number + ".png"));
    }

    @Test
    public void loadShowsPhotoAtScreenWidthOverBlurredSquare() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        Bitmap photo = bitmap(editor.findViewById(R.id.ivBackground));
        // The photo is scaled to the screen width and keeps 4:3, so its height is three quarters
        // of its width.
        assertEquals(Config.SCREENWIDTH, photo.getWidth());
        assertEquals(Config.SCREENWIDTH * 3 / 4, photo.getHeight());
        Bitmap backdrop = bitmap(editor.findViewById(R.id.ivBackgroundBlur));
        // The backdrop is the radius-25 blur of the photo's top-left square, whose side is the
        // photo's height.
        Bitmap square = Bitmap.createBitmap(photo, 0, 0, photo.getHeight(), photo.getHeight());
        assertTrue(backdrop.sameAs(Config.fastblur(editor, square, 25)));

        // A text file cannot be decoded as a picture.
        File notPicture = new File(Photos.picture(4, 4) + ".txt");
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        EditActivity broken = Photos.editor(notPicture.getPath());
        // An undecodable file gives this toast and hides both images.
        assertEquals("Images error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, broken.findViewById(R.id.ivBackground).getVisibility());
        assertEquals(View.GONE, broken.findViewById(R.id.ivBackgroundBlur).getVisibility());
    }

    @Test
    public void frameTilesDrawTheirFrameOverThePhoto() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        ImageView imgTip = editor.findViewById(R.id.imgTip);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutTips).getVisibility());
        // The editor starts with frame 1 as the tip image's background.
        assertTrue(((BitmapDrawable) imgTip.getBackground()).getBitmap().sameAs(frame(editor, 1)));
        ViewGroup tiles = editor.findViewById(R.id.llListTips);
        // 47 tiles: tile 0 removes the frame and tile n shows frame n, up to 46.
        assertEquals(47, tiles.getChildCount());

        tiles.getChildAt(46).performClick();
        assertTrue(((BitmapDrawable) imgTip.getBackground()).getBitmap().sameAs(frame(editor, 46)));
        tiles.getChildAt(0).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.rlTips).getVisibility());
        tiles.getChildAt(5).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rlTips).getVisibility());
        assertTrue(((BitmapDrawable) imgTip.getBackground()).getBitmap().sameAs(frame(editor, 5)));
    }

    @Test
    public void flipRotateAndFitChangeThePhoto() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        ImageView photo = editor.findViewById(R.id.ivBackground);
        // After item 3, green sits at the top-left and yellow at the top-right.
        menu(editor, 3);
        assertEquals(Color.GREEN, bitmap(photo).getPixel(5, 5));
        assertEquals(Color.YELLOW, bitmap(photo).getPixel(bitmap(photo).getWidth() - 5, 5));

        menu(editor, 4);
        Bitmap turned = bitmap(photo);
        // After item 4 the photo's height is the screen width, so width and height have swapped.
        assertEquals(Config.SCREENWIDTH, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(5, 5));
        assertEquals(Color.GREEN, turned.getPixel(turned.getWidth() - 5, 5));

        // Item 5 switches the scale type, and a second tap switches it back.
        menu(editor, 5);
        assertEquals(ImageView.ScaleType.FIT_CENTER, photo.getScaleType());
        menu(editor, 5);
        assertEquals(ImageView.ScaleType.CENTER_CROP, photo.getScaleType());
    }

    @Test
    public void stylesApplyToThePhotoInTheChosenColour() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        ImageView photo = editor.findViewById(R.id.ivBackground);
        int w = Config.SCREENWIDTH;
        int h = w * 3 / 4;
        // Item 6 shows the style strip in place of the frame strip.
        menu(editor, 6);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutStlye).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.layoutTips).getVisibility());
        ViewGroup styles = editor.findViewById(R.id.llListStyle);

        styles.getChildAt(0).performClick();
        Photos.waitFor(() -> true);
        // The chooser is found by its fragment tag, and onColorSelection is called directly with
        // magenta, as if it had been picked.
        ColorChooserDialog chooser = (ColorChooserDialog) editor.getSupportFragmentManager().findFragmentByTag("[MD_COLOR_CHOOSER]");
        editor.onColorSelection(chooser, Color.MAGENTA);

        // Style 5 adds a 10 pixel magenta border on every side, so the width grows by 20 and the
        // photo starts at 10.
        styles.getChildAt(5).performClick();
        Photos.waitFor(() -> true);
        assertEquals(w + 20, bitmap(photo).getWidth());
        assertEquals(Color.MAGENTA, bitmap(photo).getPixel(0, 0));
        assertEquals(Color.RED, bitmap(photo).getPixel(15, 15));

        // Style 4 keeps the size and fills the cut corners magenta; the width being back at w
        // shows each style starts from the photo, not from the previous style's result.
        styles.getChildAt(4).performClick();
        Photos.waitFor(() -> true);
        assertEquals(w, bitmap(photo).getWidth());
        assertEquals(Color.MAGENTA, bitmap(photo).getPixel(0, 0));
        assertEquals(Color.RED, bitmap(photo).getPixel(0, 15));

        // Style 3 gives an h x h square with a clear corner outside the circle.
        styles.getChildAt(3).performClick();
        Photos.waitFor(() -> true);
        assertEquals(h, bitmap(photo).getWidth());
        assertEquals(h, bitmap(photo).getHeight());
        assertEquals(0, Color.alpha(bitmap(photo).getPixel(12, 12)));
        assertEquals(Color.RED, bitmap(photo).getPixel(h / 4, h / 4));

        // Style 2 adds 24 to the width, as highlightImage does.
        styles.getChildAt(2).performClick();
        Photos.waitFor(() -> true);
        assertEquals(w + 24, bitmap(photo).getWidth());
        assertEquals(Color.RED, bitmap(photo).getPixel(20, 20));

        // Style 1 keeps the width and leaves something drawn near the bottom-right corner.
        styles.getChildAt(1).performClick();
        Photos.waitFor(() -> true);
        assertEquals(w, bitmap(photo).getWidth());
        assertEquals(Color.RED, bitmap(photo).getPixel(20, 20));
        assertTrue(Color.alpha(bitmap(photo).getPixel(w - 3, h - 3)) > 0);
    }

    @Test
    public void blurItemSetsTheBackdropRadiusOrPicture() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        Bitmap photo = bitmap(editor.findViewById(R.id.ivBackground));
        Bitmap square = Bitmap.createBitmap(photo, 0, 0, photo.getHeight(), photo.getHeight());
        // Item 7 shows the blur strip, whose slider goes up to 25.
        menu(editor, 7);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutBlur).getVisibility());
        SeekBar slider = editor.findViewById(R.id.sliderBlur);
        assertEquals(25, slider.getMax());

        // Each slider value reblurs the same square; 0 gives the same result as 1 because fastblur
        // clamps it.
        slider.setProgress(3);
        assertTrue(bitmap(editor.findViewById(R.id.ivBackgroundBlur)).sameAs(Config.fastblur(editor, square, 3)));
        slider.setProgress(0);
        assertTrue(bitmap(editor.findViewById(R.id.ivBackgroundBlur)).sameAs(Config.fastblur(editor, square, 1)));

        // The same item shows the StickerFragment tagged Emoji, listing the six backgrounds.
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("Emoji");
        assertTrue(panel.isVisible());
        ViewGroup list = editor.findViewById(R.id.llListSticker);
        assertEquals(6, list.getChildCount());
        // The third tile puts bg3.png in the backdrop as it is, without blur.
        list.getChildAt(2).performClick();
        Bitmap third = BitmapFactory.decodeStream(editor.getAssets().open(Config.BG + "bg3.png"));
        assertTrue(third.sameAs(bitmap(editor.findViewById(R.id.ivBackgroundBlur))));
        Photos.waitFor(() -> true);
        View blur = editor.findViewById(R.id.layoutBlur);
        // The blur strip sits above the area of fgEdit.
        assertTrue(blur.getBottom() <= editor.findViewById(R.id.fgEdit).getTop());

        // Tapping item 7 again hides both the strip and the panel.
        menu(editor, 7);
        assertEquals(View.GONE, blur.getVisibility());
        assertTrue(panel.isHidden());
    }
}
