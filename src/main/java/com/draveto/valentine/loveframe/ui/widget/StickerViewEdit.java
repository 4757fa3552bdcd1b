/*
 * Keeps one Matrix that maps the picture's pixel coordinates onto the view, and every step goes
 * through it: setBitmap sets the scale, onLayout centres the picture once, drags add translations,
 * scales and rotations, and onDraw and the hit tests map corners and touches with it. A touch down
 * picks a mode from where it lands, and moves apply that mode until the finger lifts. The
 * OperationListener hears delete, bring-to-top and edit taps and must be set before the first
 * touch.
 */
package com.draveto.valentine.loveframe.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.draveto.valentine.loveframe.R;

/**
 * A picture laid over the photo, filling its parent: moved by dragging the picture, scaled and
 * turned by dragging the control at its bottom-right corner. In edit it shows its outline, the
 * delete control at the top-left corner and the bring-to-top control at the top-right corner.
 * Touches that miss the picture and its controls pass through to the views below.
 */
public class StickerViewEdit extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewEdit stickerView);

        void onTop(StickerViewEdit stickerView);
    }

    /**
     * The gesture in progress, set on touch down and cleared on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2;
    /**
     * A sticker's picture starts as wide or as high as a third of the screen; a text keeps the size
     * it was drawn at.
     */
    private final boolean isSticker;
    /**
     * Control icons decoded once per view; their sizes also set the hit boxes.
     */
    private final Bitmap deleteBitmap, topBitmap, resizeBitmap;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private boolean isInEdit;
    /**
     * False until onLayout has centred the current picture; setBitmap clears it so a new picture
     * is centred again.
     */
    private boolean isPlaced;
    private int mode = NONE;
    /**
     * The previous touch point; moves apply the change since the last event.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerViewEdit(Context context) {
        this(context, true);
    }

    public StickerViewEdit(Context context, boolean isSticker) {
        super(context);
        this.isSticker = isSticker;
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sticker_delete);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sticker_top);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sticker_resize);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * statusBarHeight is left out of the screen height that a sticker's picture is fitted to.
     */
    public void setBitmap(Bitmap bitmap, int statusBarHeight) {
        this.bitmap = bitmap;
        float scale = 1;
        if (isSticker) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Example: a 1080 x 1920 screen with a 60 pixel status bar gives room min(1080, 1860)
            // / 3 = 360, and a 720 x 480 picture scales by 0.5 to 360 x 240.
            float room = Math.min(dm.widthPixels, dm.heightPixels - statusBarHeight) / 3f;
            scale = room / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        // setScale replaces the whole matrix, dropping any earlier move or turn.
        matrix.setScale(scale, scale);
        isPlaced = false;
        // requestLayout makes onLayout run, and that is where the picture gets centred.
        requestLayout();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The picture starts in the middle of the view once the view has its size.
        if (!isPlaced && bitmap != null && right > left) {
            float[] centre = mapped(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            // Example: in a 1080 x 1920 view, a picture scaled to 360 x 240 has its centre at 180,
            // 120 and moves by 360, 840.
            matrix.postTranslate((right - left) / 2f - centre[0], (bottom - top) / 2f - centre[1]);
            isPlaced = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isInEdit) {
            // Corners follow the matrix, so the outline and controls turn with the picture.
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The indexes wrap with % 8, so the last line runs from the bottom-left back to
                // the top-left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            drawControl(canvas, deleteBitmap, c[0], c[1]);
            drawControl(canvas, topBitmap, c[2], c[3]);
            drawControl(canvas, resizeBitmap, c[4], c[5]);
        }
    }

    private void drawControl(Canvas canvas, Bitmap control, float x, float y) {
        // Centring on the corner puts part of each icon outside the picture.
        canvas.drawBitmap(control, x - control.getWidth() / 2f, y - control.getHeight() / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture every touch passes through.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The controls are tested before the picture, delete first, so delete wins where
                // boxes overlap; they count only while in edit.
                if (isInEdit && onControl(deleteBitmap, c[0], c[1], x, y)) {
                    operationListener.onDeleteClick();
                    // mode is not set, so the moves that follow in this gesture change nothing.
                    return true;
                }
                if (isInEdit && onControl(topBitmap, c[2], c[3], x, y)) {
                    operationListener.onTop(this);
                    return true;
                }
                if (isInEdit && onControl(resizeBitmap, c[4], c[5], x, y)) {
                    // A drag from the resize control does not call onEdit.
                    mode = TURN;
                } else if (onPicture(x, y)) {
                    mode = MOVE;
                    operationListener.onEdit(this);
                } else {
                    // Returning false on a down means this view gets no more of the gesture, so it
                    // reaches the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // A per-event change, since lastX and lastY are updated at the end of every
                    // event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    // Scaled by how far the finger is from the centre, turned by the angle it moved
                    // round it.
                    float[] centre = mapped(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    float before = (float) Math.hypot(lastX - centre[0], lastY - centre[1]);
                    float after = (float) Math.hypot(x - centre[0], y - centre[1]);
                    // Example: centre 500, 500, last touch 600, 500, touch now 500, 700: before
                    // 100 and after 200 give scale 2, and the angle goes from 0 to 90 degrees, a
                    // quarter turn clockwise on screen, as y grows downward.
                    double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                    // A last touch on the centre would divide by zero, so scaling is skipped then.
                    if (before > 0) {
                        // Scale and rotation are about the mapped centre, so the picture's centre
                        // stays in place.
                        matrix.postScale(after / before, after / before, centre[0], centre[1]);
                    }
                    matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Updated after every event, including the down, so the first move measures from where the
        // finger landed.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Maps one picture point to view coordinates through the current matrix.
     */
    private float[] mapped(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * The picture's corners on the view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onControl(Bitmap control, float cx, float cy, float x, float y) {
        // The hit box is the control icon's size, centred on the corner.
        return Math.abs(x - cx) <= control.getWidth() / 2f && Math.abs(y - cy) <= control.getHeight() / 2f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse tests it against the unturned picture, so a
        // rotated picture is hit exactly inside its outline.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
