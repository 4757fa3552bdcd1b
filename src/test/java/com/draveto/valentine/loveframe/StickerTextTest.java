/*
 * Robolectric tests for stickers and text on the editor's photo layer, rlMain. Clicking an item in
 * the sticker list appends a StickerViewEdit as the layer's last child. Text typed into edtMain
 * becomes such a sticker through the finish control. Touch tests send raw MotionEvents to the
 * layer and find a sticker's picture by scanning its drawn pixels. After each click or touch,
 * waitFor(() -> true) idles the main looper once, so posted work has run.
 */
package com.draveto.valentine.loveframe;

import static com.draveto.valentine.loveframe.EditActivityTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.draveto.valentine.loveframe.ui.edit.StickerFragment;
import com.draveto.valentine.loveframe.ui.widget.StickerViewEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {

    private static boolean touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all zero. The result tells whether any view in
        // the layer took the event.
        boolean handled = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        Photos.waitFor(() -> true);
        return handled;
    }

    /** Where the sticker's picture is drawn, found from its pixels with the controls hidden. */
    private static Rect picture(StickerViewEdit sticker, boolean inEdit) {
        // The controls are hidden so that the scan finds only the picture; the edit state asked
        // for is put back afterwards.
        sticker.setInEdit(false);
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        sticker.setInEdit(inEdit);
        // The box starts inverted, with left at the full width and right at 0, so the first opaque
        // pixel sets it. If nothing is drawn it stays inverted.
        Rect box = new Rect(drawn.getWidth(), drawn.getHeight(), 0, 0);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (Color.alpha(drawn.getPixel(x, y)) > 0) {
                    // union(x, y) only widens the edges to reach the point, so right and bottom
                    // end up as the last opaque column and row, not one past them.
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    private static StickerViewEdit addSticker(EditActivity editor, int item) {
        ((ViewGroup) editor.findViewById(R.id.llListSticker)).getChildAt(item).performClick();
        Photos.waitFor(() -> true);
        ViewGroup layer = editor.findViewById(R.id.rlMain);
        // The newest sticker is the layer's last child.
        return (StickerViewEdit) layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void stickerTappedInPanelLandsOnPhotoAndDeletes() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        menu(editor, 1);
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("Emoji");
        assertTrue(panel.isVisible());
        assertEquals(8, ((ViewGroup) editor.findViewById(R.id.llListSticker)).getChildCount());

        StickerViewEdit sticker = addSticker(editor, 1);
        ViewGroup layer = editor.findViewById(R.id.rlMain);
        assertEquals(1, layer.getChildCount());
        Rect box = picture(sticker, true);
        // The new sticker's picture is centred horizontally on the layer, within 2 pixels.
        assertEquals(layer.getWidth() / 2f, box.exactCenterX(), 2);
        // The top-left corner of the picture box is where the sticker in edit takes the touch that
        // removes it.
        touch(layer, MotionEvent.ACTION_DOWN, box.left, box.top);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void finishedTextBecomesStickerAndEmptyTextAddsNone() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        ViewGroup layer = editor.findViewById(R.id.rlMain);
        EditText text = editor.findViewById(R.id.edtMain);
        menu(editor, 2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutComments).getVisibility());
        ViewGroup presets = editor.findViewById(R.id.llListText);
        assertEquals(15, presets.getChildCount());
        presets.getChildAt(3).performClick();
        assertEquals("I Love You", text.getText().toString());

        ViewGroup fonts = editor.findViewById(R.id.llListFont);
        editor.findViewById(R.id.imgSetFont).performClick();
        assertEquals(View.VISIBLE, fonts.getVisibility());
        // Choosing a font also hides the font list.
        fonts.getChildAt(0).findViewById(R.id.txt_name).performClick();
        assertEquals(View.GONE, fonts.getVisibility());

        editor.findViewById(R.id.imgSetColor).performClick();
        Photos.waitFor(() -> true);
        // Calls the color callback directly, using the chooser fragment found by its tag, instead
        // of tapping a swatch.
        editor.onColorSelection((ColorChooserDialog) editor.getSupportFragmentManager().findFragmentByTag("[MD_COLOR_CHOOSER]"), Color.CYAN);
        assertEquals(Color.CYAN, text.getCurrentTextColor());
        ((SeekBar) editor.findViewById(R.id.sliderAlphaText)).setProgress(40);
        // A progress of 40 gives an alpha of 0.4, so the progress is divided by 100.
        assertEquals(0.4f, text.getAlpha(), 0.001);

        editor.findViewById(R.id.imgSetFinish).performClick();
        Photos.waitFor(() -> true);
        assertEquals(View.GONE, editor.findViewById(R.id.layoutComments).getVisibility());
        StickerViewEdit sticker = (StickerViewEdit) layer.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.setInEdit(false);
        sticker.draw(new Canvas(drawn));
        int opaque = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                opaque = Math.max(opaque, Color.alpha(drawn.getPixel(x, y)));
            }
        }
        // 0.4 × 255 = 102, so the most opaque pixel of the drawn text sticker carries the text's
        // alpha; the tolerance of 1 allows for rounding.
        assertEquals(102, opaque, 1);

        menu(editor, 2);
        text.setText("");
        editor.findViewById(R.id.imgSetFinish).performClick();
        // Finishing with empty text adds no sticker, so the count stays at 1.
        assertEquals(1, layer.getChildCount());
        menu(editor, 2);
        editor.findViewById(R.id.imgSetCancel).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.layoutComments).getVisibility());
    }

    @Test
    public void stickerTouchRulesMoveEditTopAndPassThrough() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        ViewGroup layer = editor.findViewById(R.id.rlMain);
        menu(editor, 1);
        StickerViewEdit first = addSticker(editor, 1);
        StickerViewEdit second = addSticker(editor, 1);
        // Both stickers start at the same place, so start also marks where the first sticker's
        // picture lies once the second has moved.
        Rect start = picture(second, true);

        touch(layer, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        // Dragging by (90, 80) moves the picture by the same amount, checked within 1 pixel.
        touch(layer, MotionEvent.ACTION_MOVE, start.centerX() + 90, start.centerY() + 80);
        touch(layer, MotionEvent.ACTION_UP, start.centerX() + 90, start.centerY() + 80);
        Rect moved = picture(second, true);
        assertEquals(start.left + 90, moved.left, 1);
        assertEquals(start.top + 80, moved.top, 1);

        // Outside every picture the touch reaches the views below the sticker layer.
        assertFalse(touch(layer, MotionEvent.ACTION_DOWN, 1, 1));
        // The first sticker, below, takes a touch on its picture and comes into edit: its top
        // control then brings it above the second.
        assertTrue(touch(layer, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY()));
        touch(layer, MotionEvent.ACTION_UP, start.centerX(), start.centerY());
        // The first sticker is now in edit; its control at the top-right corner of its picture
        // moves it to the top of the layer.
        touch(layer, MotionEvent.ACTION_DOWN, start.right, start.top);
        assertSame(first, layer.getChildAt(1));
        // The second is out of edit: its corner controls take no touch.
        assertFalse(touch(layer, MotionEvent.ACTION_DOWN, moved.right + 12, moved.top - 12));
        // No touch in this test removed a sticker.
        assertEquals(2, layer.getChildCount());
    }
}
