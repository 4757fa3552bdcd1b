/*
 * Keeps a stroke width and colour, each set through a setter that redraws the view, and in onDraw
 * paints the outline under the normal text; a width of 0, the default, gives plain text.
 */
package com.draveto.valentine.loveframe.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with an outline of strokeWidth pixels in strokeColor.
 */
public class EFStrokeTextView extends TextView {
    private float strokeWidth;
    private int strokeColor;

    public EFStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // layout is null before the view has been measured.
        if (strokeWidth > 0 && layout != null) {
            // The outline is the same layout drawn first with a stroking paint; the text is then
            // filled over it.
            TextPaint paint = getPaint();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on each glyph's edge and the fill covers its inner half, so
            // doubling it leaves strokeWidth visible: a width of 3 paints 6.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(strokeColor);
            canvas.save();
            // Moves to where the text area begins, inside the compound padding, so the outline
            // lines up with the text.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            // Style and colour are put back so super.onDraw fills the text with the paint as it
            // was.
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
