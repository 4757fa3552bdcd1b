/*
 * Holds state shared across the app's screens for the life of the process: three bitmaps, a list
 * of font file names and a string list returned by getmListPhotoSelected. The font list is filled
 * once at start from the assets folder "font". The setters return this so calls can be chained.
 */
package com.draveto.valentine.loveframe;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;

public class MyApplication extends Application {
    public Bitmap bitmapNew;
    public Bitmap bitmapOld, bitmapCut;
    private ArrayList<String> listFontAsset = new ArrayList<>();
    private ArrayList<String> mListPhotoSelected = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getListFont lists the assets again on every pass, once for the bound check and once for
        // the element.
        for (int i = 0; i < getListFont().length; i++) {
            listFontAsset.add(getListFont()[i]);
        }
    }

    public Bitmap getBitmapNew() {
        return bitmapNew;
    }

    public MyApplication setBitmapNew(Bitmap bitmapNew) {
        this.bitmapNew = bitmapNew;
        return this;
    }

    public Bitmap getBitmapOld() {
        return bitmapOld;
    }

    public MyApplication setBitmapOld(Bitmap bitmapOld) {
        this.bitmapOld = bitmapOld;
        return this;
    }

    /**
     * Returns the entry names under the assets folder "font", or null after printing the stack
     * trace if listing fails.
     */
    public String[] getListFont() {
        String[] list = null;
        try {
            list = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<String> getListFontAsset() {
        return listFontAsset;
    }

    public MyApplication setListFontAsset(ArrayList<String> listFontAsset) {
        this.listFontAsset = listFontAsset;
        return this;
    }

    public Bitmap getBitmapCut() {
        return bitmapCut;
    }

    public MyApplication setBitmapCut(Bitmap bitmapCut) {
        this.bitmapCut = bitmapCut;
        return this;
    }

    /**
     * Returns the list itself, so a change made by one caller is seen by every other caller.
     */
    public ArrayList<String> getmListPhotoSelected() {
        return mListPhotoSelected;
    }

}
