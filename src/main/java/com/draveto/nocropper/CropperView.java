/*
 * An ImageView that switches between two scale types and starts in CENTER_CROP, so cropToCenter is
 * the default state.
 */
package com.draveto.nocropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo in the editor's square: cropped to fill it at first (cropToCenter), or whole inside
 * it (fitToCenter), centred either way.
 */
public class CropperView extends ImageView {

    /**
     * The two-argument constructor is the one used when the view is inflated from a layout.
     */
    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void fitToCenter() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void cropToCenter() {
        setScaleType(ScaleType.CENTER_CROP);
    }
}
