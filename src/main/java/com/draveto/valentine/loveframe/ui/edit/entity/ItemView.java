/*
 * A plain holder pairing a sticker view with its source bitmap; both fields are public and can be
 * replaced.
 */
package com.draveto.valentine.loveframe.ui.edit.entity;

import android.graphics.Bitmap;

import com.draveto.valentine.loveframe.ui.widget.StickerViewEdit;

/**
 * A sticker on the photo with the picture it was made from.
 */
public class ItemView {
    public StickerViewEdit view;
    public Bitmap bitmap;

    public ItemView(StickerViewEdit view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
