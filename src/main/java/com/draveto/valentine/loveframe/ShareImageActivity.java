/*
 * Shows a finished image and lets the user share it or go back. The image path arrives in the
 * intent extra Config.MAIN_FILE. onCreate decodes that file, enlarges it when it is narrow, and
 * shows it. The three share buttons and the back button all route through onClick using that same
 * path. A banner ad and a label naming the Config.QUICKSQUARE save folder are added on creation.
 */
package com.draveto.valentine.loveframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.draveto.valentine.loveframe.util.UtiLibs;

import java.io.File;

public class ShareImageActivity extends BaseAppCompat implements View.OnClickListener {
    private String path = "";
    private ImageView llShareFace;
    private ImageView llShareInsta;
    private LinearLayout llShareMore;
    private ImageView imageShare, btnBackMain;
    private TextView tvFilpathSave;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareimage_activity);
        imageShare = findViewById(R.id.imageShare);
        llShareFace = findViewById(R.id.llShareFace);
        // Each share button is as tall as a quarter of the screen width, 270 px on a 1080 px
        // screen.
        llShareFace.getLayoutParams().height = Config.SCREENWIDTH / 4;
        llShareFace.setOnClickListener(this);
        llShareInsta = findViewById(R.id.llShareInsta);
        llShareInsta.getLayoutParams().height = Config.SCREENWIDTH / 4;
        llShareInsta.setOnClickListener(this);
        llShareMore = findViewById(R.id.llShareMore);
        llShareMore.getLayoutParams().height = Config.SCREENWIDTH / 4;
        llShareMore.setOnClickListener(this);
        tvFilpathSave = findViewById(R.id.tvFilpathSave);
        // The label ends with the same folder that MainActivity builds under external storage.
        tvFilpathSave.setText(getResources().getString(R.string.app_file_path) + (Config.QUICKSQUARE) + "/");
        Intent intent = getIntent();

        btnBackMain = findViewById(R.id.btnBackMain);
        btnBackMain.setOnClickListener(this);

        if (intent != null) {
            path = intent.getStringExtra(Config.MAIN_FILE);
        }
        File imgFile = new File(path);
        // A missing file leaves imageShare as the layout set it; a file that fails to decode shows
        // the launcher icon instead.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (myBitmap != null) {
                // w + width always equals the screen width, and the resize branch runs only when
                // the image is narrower than half the screen. A 400x300 image on a 1080 px screen
                // gives w = 680, so the call receives 810 and 1080, keeping the image's ratio.
                int w = Config.SCREENWIDTH - myBitmap.getWidth();
                Bitmap bmap = null;
                if (myBitmap.getWidth() < w) {
                    bmap = UtiLibs.getResizedBitmap(myBitmap, (w + myBitmap.getWidth()) * myBitmap.getHeight() / myBitmap.getWidth(), w + myBitmap.getWidth());
                } else {
                    bmap = myBitmap;
                }
                imageShare.setImageBitmap(bmap);
            } else imageShare.setImageResource(R.drawable.ic_launcher);
        }
        addAdmobBaner(R.id.llBanner, Config.ADMOB_ID, AdSize.BANNER);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llShareFace:
                // The first two buttons pass the same arguments except for the Config.FACE or
                // Config.INSTA target, with the link built from Config.linkApp and this package
                // name.
                sentPhotoShare(path, getString(R.string.app_name), Config.linkApp + getPackageName(), Config.FACE);
                break;
            case R.id.llShareInsta:
                sentPhotoShare(path, getString(R.string.app_name), Config.linkApp + getPackageName(), Config.INSTA);
                break;
            case R.id.llShareMore:
                // The third button goes through shareImageAndText with a fixed caption that embeds
                // this package's store page address.
                shareImageAndText(path, getPackageName(), "Photo create by https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            case R.id.btnBackMain:
                // Back uses the normal back handling instead of starting MainActivity again.
                onBackPressed();
                break;
        }
    }
}
