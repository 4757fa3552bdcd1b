/*
 * Builds a square photo composition from one picked image: the photo is shown in a crop view over
 * a blurred copy of itself, a recoloured frame from assets lies on top, and stickers and rendered
 * text are added as movable views. onCreate sizes the square to the screen width, loads frame 1,
 * builds the bottom menu and the option strips, and then reads the image path from the launching
 * intent. Bottom menu clicks open or close the panels and one hidden fragment, and the mViewOLd*
 * fields track the highlighted item in each strip. Saving draws the square into a PNG inside a
 * background task, then opens a share screen or shares the file. Colour dialog results go to the
 * text, the frame or the background, depending on flags set before the dialog opens.
 */
package com.draveto.valentine.loveframe;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.gc.materialdesign.views.Slider;
import com.google.android.gms.ads.AdSize;
import com.draveto.mylibs.asyntask.IDoBackGround;
import com.draveto.mylibs.asyntask.IHandler;
import com.draveto.nocropper.CropperView;
import com.draveto.valentine.loveframe.ui.edit.StickerFragment;
import com.draveto.valentine.loveframe.ui.edit.entity.ItemView;
import com.draveto.valentine.loveframe.ui.widget.EFStrokeTextView;
import com.draveto.valentine.loveframe.ui.widget.StickerViewEdit;
import com.draveto.valentine.loveframe.util.BitmapUtil;
import com.draveto.valentine.loveframe.util.UtiLibs;

import java.io.IOException;
import java.util.Date;

/**
 * Takes three kinds of callback: clicks on the toolbar and text tools, value changes of the blur
 * slider (the text alpha slider has its own listener), and the colour dialog's results.
 */
public class EditActivity extends BaseAppCompat implements View.OnClickListener, Slider.OnValueChangedListener, ColorChooserDialog.ColorCallback {
    private static final String TAG = "EditActivity";
    private ImageView ivBackgroundBlur, imgTip;
    private CropperView ivBackground;
    private EditText edtMain;

    private ImageView btnSave, btnBackMain, btnShare;
    /**
     * Read by changeStickerState and changeFrameState. False makes the call show the fragment and
     * true makes it hide it. Callers set both flags right before each call to choose the branch,
     * and neither method writes them back.
     */
    private boolean isShowSticker = false;
    private boolean isShowFrame = false;

    private RelativeLayout mContentRootView, mContentMainALl, rlTips;

    /**
     * Toggled by snapImage. It starts false, so the first snap fits the image to the center and
     * the second crops it.
     */
    private boolean isSnappedToCenter = false;
    private LinearLayout llBottom, llBottomAds;

    /**
     * The highlighted item of the frame, style, text and bottom menu strips. Each click handler
     * resets the old item's background and marks the new one. A null menu item means no panel is
     * selected, and hideAll then returns early.
     */
    private View mViewOLdTips, mViewOLdStyle, mViewOLdText, mViewOLdMenuBot;
    /**
     * The scaled photo shown in ivBackground. Rotate and flip replace it, and style effects are
     * drawn from it without reassigning it. It stays null until addBackground decodes a file, and
     * most menu actions check it first.
     */
    private Bitmap bitmapMain;
    private RelativeLayout layoutTop, layoutBlur, layoutStlye, layoutTips;
    private LinearLayout llListStyle, llListTips, llListMenuBot, llListText, llListFont;

    private StickerViewEdit mCurrentView;
    private StickerFragment stickerFragment;
    /**
     * The 1-based frame number passed to setBackgroundTips. It starts at 1, so frame 1 shows when
     * the screen opens.
     */
    private int posTip = 1;
    /**
     * The PNG path is fixed when the screen is created. saveContent overwrites it with the path
     * that saveBitmapToLocal returns, and that path is then handed to the media scan and to
     * sharing.
     */
    private String filePath = "";
    private Slider sliderBlur, sliderAlphaText;
    /**
     * A square crop of bitmapMain that the blur slider blurs again on each change. It stays null
     * until a photo loads, and the slider ignores changes until then.
     */
    private Bitmap blurBimap;
    private ImageView imgSetFont, imgSetColor, imgSetFinish, imgSetCancel;
    private StickerViewEdit stickerMain;
    private RelativeLayout layoutComments;
    private EFStrokeTextView tvTitle;
    /**
     * The typeface used by edtMain and by the text preset rows. A click on a font row replaces it.
     */
    private Typeface type;
    private LinearLayout lltooltext;
    /**
     * These flags decide what the next onColorSelection does: checkColorMenu reloads the frame,
     * textCheck recolours the edit text and showColorBackground tints the blur layer. textCheck
     * and showColorBackground are cleared once they have been used.
     */
    private boolean checkColorMenu = false;
    private boolean textCheck = false;
    private boolean showColorBackground = false;

    /**
     * Thumbnails for the frame strip. Index i leads to frame number i + 1 in setBackgroundTips, so
     * index 0 loads valentine_frame1.png and index 45 loads valentine_frame46.png from
     * Config.TIPS.
     */
    int[] lstTips = {
            R.mipmap.valentine_frame1,
            R.mipmap.valentine_frame2,
            R.mipmap.valentine_frame3,
            R.mipmap.valentine_frame4,
            R.mipmap.valentine_frame5,
            R.mipmap.valentine_frame6,
            R.mipmap.valentine_frame7,
            R.mipmap.valentine_frame8,
            R.mipmap.valentine_frame9,
            R.mipmap.valentine_frame10,
            R.mipmap.valentine_frame11,
            R.mipmap.valentine_frame12,
            R.mipmap.valentine_frame13,
            R.mipmap.valentine_frame14,
            R.mipmap.valentine_frame15,
            R.mipmap.valentine_frame16,
            R.mipmap.valentine_frame17,
            R.mipmap.valentine_frame18,
            R.mipmap.valentine_frame19,
            R.mipmap.valentine_frame20,
            R.mipmap.valentine_frame21,
            R.mipmap.valentine_frame22,
            R.mipmap.valentine_frame23,
            R.mipmap.valentine_frame24,
            R.mipmap.valentine_frame25,
            R.mipmap.valentine_frame26,
            R.mipmap.valentine_frame27,
            R.mipmap.valentine_frame28,
            R.mipmap.valentine_frame29,
            R.mipmap.valentine_frame30,
            R.mipmap.valentine_frame31,
            R.mipmap.valentine_frame32,
            R.mipmap.valentine_frame33,
            R.mipmap.valentine_frame34,

            R.mipmap.valentine_frame35,
            R.mipmap.valentine_frame36,
            R.mipmap.valentine_frame37,
            R.mipmap.valentine_frame38,
            R.mipmap.valentine_frame39,
            R.mipmap.valentine_frame40,
            R.mipmap.valentine_frame41,
            R.mipmap.valentine_frame42,
            R.mipmap.valentine_frame43,
            R.mipmap.valentine_frame44,
            R.mipmap.valentine_frame45,
            R.mipmap.valentine_frame46

    };

    /**
     * The last colour picked in the dialog. Style items at positions 3 and 4 use it for the
     * rounded corner and border colour.
     */
    private int primaryPreselect = Color.parseColor("#C2185B");

    /**
     * Order must match the switch cases in addMenuBot: index 0 to 7.
     */
    int[] lstMenuBot = {
            R.mipmap.ic_frame,
            R.mipmap.ic_emoj,
            R.mipmap.ic_text_new,
            R.mipmap.ic_flip_h,
            R.mipmap.ic_rotate,
            R.mipmap.ic_napshot,
            R.mipmap.ic_style,
            R.mipmap.ic_blur,

    };
    /**
     * A quarter of the height left above and below the square. On a 1080x1920 screen this is (960
     * − 540) / 2 = 210, and most strips use 5/6 of it: with integer division, 210 / 6 * 5 = 175.
     */
    private int height_rec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config.init runs before any sizing below, and that sizing reads Config.SCREENWIDTH and
        // SCREENHEIGHT.
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // One path per screen session: storage root + Config.QUICKSQUARE + "/" +
        // Config.QUICKSQUARE_NAME + current millis + ".png". A new editing session therefore
        // writes a new file name.
        filePath = Environment.getExternalStorageDirectory() + Config.QUICKSQUARE + "/" + Config.QUICKSQUARE_NAME + System.currentTimeMillis() + ".png";
        Log.e("ABC", "filePath = " + filePath);


        // The outer container is forced to a square as wide as the screen. saveContent draws this
        // view and takes the bitmap height from it, so this size sets the saved image's height.
        mContentMainALl = findViewById(R.id.rlMainALl);
        mContentMainALl.getLayoutParams().width = Config.SCREENWIDTH;
        mContentMainALl.getLayoutParams().height = Config.SCREENWIDTH;
        mContentRootView = findViewById(R.id.rlMain);

        // The frame overlay and its image get the same square, so the frame covers the photo area
        // edge to edge.
        rlTips = findViewById(R.id.rlTips);
        rlTips.getLayoutParams().height = Config.SCREENWIDTH;
        rlTips.getLayoutParams().width = Config.SCREENWIDTH;
        imgTip = rlTips.findViewById(R.id.imgTip);
        imgTip.getLayoutParams().height = Config.SCREENWIDTH;
        imgTip.getLayoutParams().width = Config.SCREENWIDTH;


        // setBackgroundTips sets the frame as imgTip's background, so it can only run after imgTip
        // has been found above.
        setBackgroundTips(posTip);
        // iniUI builds the strips, initEmojiUI adds the hidden fragment, and getData runs last, so
        // the image views already exist when addBackground fills them.
        iniUI();
        initEmojiUI();
        getData();
    }

    /**
     * Acts only when the intent carries MainActivity.URI_MAIN. Without it the image views stay
     * hidden and the menu actions that need bitmapMain do nothing.
     */
    private void getData() {
        Intent data = getIntent();
        if (data != null) {
            String mainUri = data.getStringExtra(MainActivity.URI_MAIN);
            if (mainUri != null) {
                addBackground(mainUri);
            }
        }
    }


    /**
     * Finds every panel and sizes it from height_rec, wires the listeners, fills the menu, style
     * and frame strips at once, and fills the font and text strips through the background helper.
     */
    private void iniUI() {

        height_rec = (Config.SCREENHEIGHT / 2 - Config.SCREENWIDTH / 2) / 2;

        layoutTop = findViewById(R.id.layoutTop);
        // Here and below, 5/6 of height_rec is computed by dividing first: with 210, 210 / 6 = 35
        // and 35 * 5 = 175.
        layoutTop.getLayoutParams().height = height_rec / 6 * 5;

        llBottomAds = findViewById(R.id.llBottomAds);
        llBottomAds.getLayoutParams().height = height_rec;

        llBottom = findViewById(R.id.llBottom);
        llBottom.getLayoutParams().height = height_rec / 6 * 5;


        llListMenuBot = findViewById(R.id.llListMenuBot);

        ivBackgroundBlur = findViewById(R.id.ivBackgroundBlur);
        ivBackground = findViewById(R.id.ivBackground);
        layoutBlur = findViewById(R.id.layoutBlur);
        layoutBlur.getLayoutParams().height = height_rec / 6 * 5;
        sliderBlur = layoutBlur.findViewById(R.id.sliderBlur);
        // The slider starts at 25, the same radius addBackground uses for the first blur. The
        // listener is attached afterwards, so this initial value does not trigger a blur.
        sliderBlur.setValue(25);
        sliderBlur.setOnValueChangedListener(this);

        layoutStlye = findViewById(R.id.layoutStlye);
        layoutStlye.getLayoutParams().height = height_rec / 6 * 5;
        llListStyle = layoutStlye.findViewById(R.id.llListStyle);

        layoutTips = findViewById(R.id.layoutTips);
        // The frame strip is a third taller than height_rec: 210 + 70 = 280, which fits the square
        // thumbnails made in addTips.
        layoutTips.getLayoutParams().height = height_rec + height_rec / 3;
        llListTips = layoutTips.findViewById(R.id.llListTips);

        layoutComments = findViewById(R.id.layoutComments);
        // The text panel gets four times height_rec (840 on the example screen), because it holds
        // the preset text rows and the font row.
        layoutComments.getLayoutParams().height = height_rec * 4;

        lltooltext = findViewById(R.id.lltooltext);
        lltooltext.getLayoutParams().height = height_rec / 6 * 5;

        llListText = layoutComments.findViewById(R.id.llListText);

        edtMain = findViewById(R.id.edtMain);
        type = Typeface.createFromAsset(getAssets(), "font/ERASBD.TTF");
        edtMain.setTypeface(type);

        sliderAlphaText = findViewById(R.id.sliderAlphaText);
        // This listener is attached before setValue(100). Any callback it gets from that call
        // leaves valueAlphaEditText at 100 and the edit text's alpha at 1.0.
        sliderAlphaText.setOnValueChangedListener(mOnValueChangedListenerText());
        sliderAlphaText.setValue(100);
        imgSetFont = findViewById(R.id.imgSetFont);
        imgSetColor = findViewById(R.id.imgSetColor);
        imgSetFinish = findViewById(R.id.imgSetFinish);
        imgSetCancel = findViewById(R.id.imgSetCancel);
        imgSetFont.setOnClickListener(this);
        imgSetColor.setOnClickListener(this);
        imgSetFinish.setOnClickListener(this);
        imgSetCancel.setOnClickListener(this);

        llListFont = layoutComments.findViewById(R.id.llListFont);
        llListFont.getLayoutParams().height = height_rec / 6 * 5;

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnBackMain = findViewById(R.id.btnBackMain);
        btnBackMain.setOnClickListener(this);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        // Both image layers stay hidden until addBackground decodes a photo successfully.
        ivBackgroundBlur.setVisibility(View.GONE);
        ivBackground.setVisibility(View.GONE);

        tvTitle = findViewById(R.id.tvTitle);
        // A font of its own, separate from the edit text font in the type field.
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "font/ERASBD.TTF"));
        // A 2-pixel white outline drawn around the title text.
        tvTitle.setStrokeWidth(2);
        tvTitle.setStrokeColor(Color.WHITE);
        // These three strips are built right away. addMenuBot also opens the frame panel for its
        // first item, which matches frame 1 already shown.
        addMenuBot();
        addStyle();
        addTips();


        // The loading view shown here is dismissed in onComplelted below.
        showLoading();

        // The background call hands the font and text rows to the main thread, which alone may add
        // views, and the loading view stays up until onComplelted.
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        addFont();
                        addText();
                    }
                });
            }

            @Override
            public void onComplelted() {
                dismissLoading();
            }
        });

        // The banner goes into llBottomAds, which was sized above to the full height_rec.
        addAdmobBaner(R.id.llBottomAds, Config.ADMOB_ID, AdSize.SMART_BANNER);
    }

    /**
     * Creates the single StickerFragment under the tag "Emoji". Both changeStickerState and
     * changeFrameState look it up again by that tag.
     */
    public void initEmojiUI() {
        stickerFragment = new StickerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added hidden; menu items 1 and 7 show it.
        transaction.add(R.id.fgEdit, stickerFragment, "Emoji");
        transaction.hide(stickerFragment);
        transaction.commit();
    }

    /**
     * Flag false shows the fragment with show(true), and flag true hides it. The flag is only read
     * here, never updated.
     */
    public void changeStickerState() {
        if (isShowSticker == false) {
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            stickerFragment.show(true);
        } else {
            stickerFragment.hide();
        }
    }


    /**
     * Same pattern as changeStickerState, but it opens the fragment with show(false). Calling both
     * in a row hides one mode and shows the other, depending on how the two flags were set.
     */
    public void changeFrameState() {
        if (isShowFrame == false) {
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            stickerFragment.show(false);
        } else {
            stickerFragment.hide();
        }
    }

    /**
     * Loads the asset Config.ECOTICON + namefr + (position + 1) + ".png", so position 0 loads the
     * file numbered 1. It then resamples the image and adds a full-size StickerViewEdit to
     * mContentRootView. The new sticker becomes the single view in edit mode.
     */
    public void addStickerView(String namefr, int position) {
        final StickerViewEdit stickerView = new StickerViewEdit(this);
        Drawable drawable;
        try {


            drawable = Config.getDrawableFromAssets(this, Config.ECOTICON + namefr + (position + 1) + ".png");
            Bitmap bitmap = BitmapUtil.resampleImage(((BitmapDrawable) drawable).getBitmap(), Math.max(Config.SCREENHEIGHT, Config.SCREENHEIGHT));
            // The status bar height is passed along with the bitmap.
            stickerView.setBitmap(bitmap, UtiLibs.getStatusBarHeight(this));
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentRootView.addView(stickerView, lp);

            // The listener closures use the ItemView's view to remove this sticker later.
            final ItemView mLastItemView = new ItemView(stickerView, bitmap);
            setCurrentEdit(stickerView);
            // Delete removes the sticker. Edit moves edit mode from the current view to the tapped
            // one. Top moves the tapped view to the front. Each of these first closes the open
            // panels through hideAll.
            stickerView.setOperationListener(new StickerViewEdit.OperationListener() {
                @Override
                public void onDeleteClick() {
                    hideAll();
                    mContentRootView.removeView(mLastItemView.view);
                }

                @Override
                public void onEdit(StickerViewEdit stickerView) {
                    hideAll();
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerViewEdit stickerView) {
                    hideAll();
                    mContentRootView.removeView(mLastItemView.view);
                    // Removing and then adding the view again puts it last in mContentRootView, so
                    // it draws above the other stickers. The same LayoutParams keep it full size.
                    mContentRootView.addView(stickerView, lp);

                }
            });
        } catch (Exception e) {
            // Failures while loading, casting or resampling are logged, and no sticker is added.
            Log.d(TAG, "-- error resize bitmap  in addStickerView function");
        }
    }

    /**
     * Scales the photo so its longer side equals the screen width and keeps the aspect ratio. With
     * width 1080, a 2000x1000 image becomes 1080x540 and a 1000x2000 image becomes 540x1080; in
     * the portrait branch the short side held in height is passed as the new width. A square image
     * becomes 1080x1080.
     */
    public Bitmap scaleBitmap(Bitmap bm) {
        Bitmap bmScale = null;
        int width = Config.SCREENWIDTH;
        // The landscape height: for 2000x1000 it is 1000 * (1080 / 2000) = 540. The other two
        // branches replace it.
        int height = (int) (bm.getHeight() * ((float) width / bm.getWidth()));
        if (bm.getWidth() < bm.getHeight()) {
            width = Config.SCREENWIDTH;
            height = (bm.getWidth() * Config.SCREENWIDTH) / bm.getHeight();
            bmScale = Bitmap.createScaledBitmap(bm, height, width, true);
        } else if (bm.getWidth() > bm.getHeight()) {
            bmScale = Bitmap.createScaledBitmap(bm, width, height, true);
        } else {
            width = Config.SCREENWIDTH;
            height = Config.SCREENWIDTH;
            bmScale = Bitmap.createScaledBitmap(bm, width, height, true);
        }
        return bmScale;
    }

    public void addBackground(String bgPath) {
        // On a failed decode no layer changes and a toast is shown.
        Bitmap bm = BitmapFactory.decodeFile(bgPath); // load preview image
        if (bm != null) {
            bm = scaleBitmap(bm);

            ivBackgroundBlur.setVisibility(View.VISIBLE);
            ivBackground.setVisibility(View.VISIBLE);
            ivBackground.setImageBitmap(bm);
            bitmapMain = bm;

            // Cuts a square from the top-left corner whose side is the shorter dimension: a
            // 1080x540 image gives a 540x540 square starting at (0,0). This square is the source
            // for every blur.
            if (bm.getHeight() < bm.getWidth()) {
                blurBimap = Bitmap.createBitmap(bm, 0, 0, bm.getHeight(), bm.getHeight());
            } else {
                blurBimap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getWidth());
            }
            // Radius 25 matches the blur slider's starting value.
            ivBackgroundBlur.setImageBitmap(Config.fastblur(this, blurBimap, 25));
        } else {
            Toast.makeText(this, "Images error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps one sticker in edit mode: the previous one leaves edit mode before the new one enters
     * it.
     */
    private void setCurrentEdit(StickerViewEdit stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    @Override
    public void onClick(View v) {
        // Save and share both go through saveContent and differ only in the action string they
        // pass.
        switch (v.getId()) {
            case R.id.btnSave:
                saveContent("SAVE");
                break;
            case R.id.btnBackMain:
                onBackPressed();
                break;
            case R.id.btnShare:
                saveContent("SHARE");
                break;
            case R.id.imgSetFont:
                setVisiableFont(View.VISIBLE);
                break;
            case R.id.imgSetColor:
                // Set before the dialog opens, so the coming onColorSelection recolours the edit
                // text. A dismissed dialog clears it again.
                textCheck = true;
                showColorChooserPrimary();
                break;
            case R.id.imgSetCancel:
                hideAll();
                break;
            case R.id.imgSetFinish:
                // The typed text becomes a sticker first, and then hideAll closes the panels and
                // the fragment.
                onSaveText();
                hideAll();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. "OK" saves, which leads to the share screen and
        // keeps this one open. "No" finishes without saving. The neutral button only closes the
        // dialog.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt)
                .content(R.string.save)
                .positiveText(R.string.ok)
                .negativeText(R.string.no)
                .neutralText(R.string.cancel).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                               @Override
                               public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                   saveContent("SAVE");
                                   dialog.dismiss();
                               }
                           }

                ).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();

            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                finish();
            }
        })
                .show();
    }

    /**
     * The parameter type is the action string. Inside this method it hides the Typeface field of
     * the same name.
     */
    private void saveContent(final String type) {

        showLoading();
        // The selected sticker leaves edit mode before the capture, so it is drawn in its normal
        // state.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        doBackGround(new IDoBackGround() {


            @Override
            public void onDoBackGround(boolean isCancelled) {
                // The width comes from the inner root view and the height from the outer square.
                // Drawing mContentMainALl renders it and everything inside it into the bitmap.
                Bitmap b = Bitmap.createBitmap(mContentRootView.getWidth(), mContentMainALl.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                mContentMainALl.draw(c);

                // filePath now holds whatever path saveBitmapToLocal returns. The completion step
                // uses it both for the media scan and for sharing.
                filePath = saveBitmapToLocal(filePath, b);
            }

            @Override
            public void onComplelted() {
                // Runs after the file is written: it shows the full-screen ad, scans the file into
                // the media store, removes the loading view, and then picks the follow-up.
                showAdmobFullScreen();

                updateMedia(filePath);
                dismissLoading();

                // "SAVE" opens ShareImageActivity with the file path. Any other string shares the
                // file through sentPhotoShare with the app name, Config.linkApp plus the package
                // name, and Config.INSTA.
                if (type.equals("SAVE")) {
                    Intent intent = new Intent(EditActivity.this, ShareImageActivity.class);
                    intent.putExtra(Config.MAIN_FILE, filePath);
                    startActivity(intent);
                } else {
                    sentPhotoShare(filePath, getString(R.string.app_name), Config.linkApp + getPackageName(), Config.INSTA);
                }
            }
        });

    }


    /**
     * Maps the slider value to the edit text's alpha, so 40 gives 0.4. The value is also kept in
     * valueAlphaEditText, and onSaveText applies the same level to the bitmap it renders.
     */
    public Slider.OnValueChangedListener mOnValueChangedListenerText() {
        return new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                valueAlphaEditText = value;
                edtMain.setAlpha((float) value / 100);
            }
        };
    }

    /**
     * Starts at 100, so text saved before any slider change keeps full opacity.
     */
    private int valueAlphaEditText = 100;

    /**
     * The blur slider's callback. It does nothing until a photo has loaded. Otherwise it blurs
     * blurBimap again with the slider value as the radius, which replaces any image that
     * setBackgroundImage put on that layer.
     */
    @Override
    public void onValueChanged(int value) {

        if (blurBimap == null) {
            return;
        }
        // A transparent filter drops any tint set by setBackgroundColor before the new blur shows.
        ivBackgroundBlur.setColorFilter(Color.TRANSPARENT);
        // A value of 0 is raised to radius 1, and every other value is passed on unchanged.
        if (value == 0) {
            ivBackgroundBlur.setImageBitmap(Config.fastblur(this, blurBimap, 1));
        } else {

            ivBackgroundBlur.setImageBitmap(Config.fastblur(this, blurBimap, value));
        }
    }

    //Slice
    public void hideSliceBlur() {
        // Changes visibility only when the panel is showing. The same guard appears in the other
        // hide methods.
        if (layoutBlur.getVisibility() == View.VISIBLE)
            setVisiableSliceBlur(View.GONE);
    }


    public void setVisiableSliceBlur(int visible) {
        layoutBlur.setVisibility(visible);
    }

    //style
    private void addStyle() {

        View v = View.inflate(this, R.layout.item_style, null);
        ImageView imgBg = v.findViewById(R.id.imgBg);
        imgBg.getLayoutParams().width = Config.SCREENWIDTH / 6;
        imgBg.getLayoutParams().height = height_rec + height_rec / 3;

        ImageView imgStyle = v.findViewById(R.id.imgStyle);
        imgStyle.setImageResource(R.mipmap.pick_color);
        imgStyle.getLayoutParams().width = Config.SCREENWIDTH / 6;
        imgStyle.getLayoutParams().height = height_rec;

        TextView textView = v.findViewById(R.id.txtNumber);
        textView.setVisibility(View.GONE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With checkColorMenu false the pick does not reload the frame. It only updates
                // primaryPreselect, which style positions 3 and 4 read the next time they are
                // clicked.
                checkColorMenu = false;
                showColorChooserPrimary();
            }
        });
        llListStyle.addView(v);

        // The count of 5 matches the five cases, 0 to 4, in the switch below.
        for (int i = 0; i < 5; i++) {
            final View vItem = View.inflate(this, R.layout.item_style, null);
            ImageView imgBgItem = vItem.findViewById(R.id.imgBg);
            imgBgItem.getLayoutParams().width = Config.SCREENWIDTH / 6;
            imgBgItem.getLayoutParams().height = height_rec / 6 * 5;

            ImageView imgStyleItem = vItem.findViewById(R.id.imgStyle);
            imgStyleItem.getLayoutParams().width = Config.SCREENWIDTH / 6;
            imgStyleItem.getLayoutParams().height = height_rec / 6 * 5;

            TextView textViewItem = vItem.findViewById(R.id.txtNumber);
            textViewItem.getLayoutParams().width = Config.SCREENWIDTH / 6;
            textViewItem.getLayoutParams().height = height_rec / 6 * 5;
            textViewItem.setText("" + (i + 1));
            final int position = i;
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // On the first click there is no previous item, so the clicked item counts as
                    // the previous one: it is reset and then marked. Clicking the marked item
                    // again returns early, so its effect is not applied twice.
                    if (mViewOLdStyle == null) {
                        mViewOLdStyle = vItem;
                    } else if (mViewOLdStyle == vItem) {
                        return;
                    }

                    ImageView imgBg = mViewOLdStyle.findViewById(R.id.imgBg);
                    imgBg.setBackgroundColor(getResources().getColor(R.color.app_backfround));

                    mViewOLdStyle = vItem;

                    ImageView imgBg1 = mViewOLdStyle.findViewById(R.id.imgBg);
                    imgBg1.setBackgroundColor(getResources().getColor(R.color.app_bg));


                    // Each effect is drawn from a bitmap made from bitmapMain and shown in
                    // ivBackground. bitmapMain is not reassigned, so choosing a new effect starts
                    // again from the unstyled photo instead of adding to the last effect.
                    if (bitmapMain != null) {
                        final Bitmap bitmap = Bitmap.createBitmap(bitmapMain);
                        // The effect runs through handlerDoWork, the same helper that adds the
                        // font and text rows from the background task.
                        handlerDoWork(new IHandler() {
                            @Override
                            public void doWork() {
                                switch (position) {
                                    case 0:
                                        ivBackground.setImageBitmap(Config.addShadow(bitmap, bitmap.getHeight(), bitmap.getWidth(), R.color.app_black, 5, 5.0f, 5.0f));
                                        break;
                                    case 1:
                                        ivBackground.setImageBitmap(Config.highlightImage(bitmap));
                                        break;
                                    case 2:
                                        // The shorter side of the image: 1080x540 gives 540.
                                        int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
                                        ivBackground.setImageBitmap(Config.getCircleBitmap(bitmap, width, 10));
                                        break;
                                    case 3:
                                        ivBackground.setImageBitmap(Config.getRoundedCornerBitmap(bitmap, 10, primaryPreselect));
                                        break;
                                    case 4:
                                        ivBackground.setImageBitmap(Config.addBorder(bitmap, 10, primaryPreselect));
                                        break;

                                }
                            }
                        });

                    }
                }
            });
            llListStyle.addView(vItem);
        }
        llListStyle.invalidate();
    }

    /**
     * Toggles the style panel and returns the new state: true when it was opened, false when it
     * was closed.
     */
    public boolean clickStyle() {
        boolean check = false;
        if (layoutStlye.getVisibility() == View.GONE) {
            setVisiableStyle(View.VISIBLE);
            check = true;
        } else {
            setVisiableStyle(View.GONE);
            check = false;
        }

        return check;
    }

    public void hideStyle() {
        if (layoutStlye.getVisibility() == View.VISIBLE)
            setVisiableStyle(View.GONE);
    }

    public void setVisiableStyle(int visible) {
        layoutStlye.setVisibility(visible);
    }


    //tips
    private void addTips() {
        final View vItemNone = View.inflate(this, R.layout.item_style, null);
        ImageView imgBg = vItemNone.findViewById(R.id.imgBg);
        // The thumbnails are squares four thirds of height_rec wide: with 210 that is 210 + 210 /
        // 3 = 280.
        imgBg.getLayoutParams().width = height_rec + height_rec / 3;
        imgBg.getLayoutParams().height = height_rec + height_rec / 3;

        ImageView imgStyle = vItemNone.findViewById(R.id.imgStyle);
        imgStyle.setImageResource(R.mipmap.no_image_grid);
        imgStyle.getLayoutParams().width = height_rec + height_rec / 3;
        imgStyle.getLayoutParams().height = height_rec + height_rec / 3;

        TextView textView = vItemNone.findViewById(R.id.txtNumber);
        textView.setVisibility(View.GONE);
        vItemNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mViewOLdTips == null) {
                    mViewOLdTips = vItemNone;
                } else if (mViewOLdTips == vItemNone) {
                    return;
                }

                ImageView imgBg = mViewOLdTips.findViewById(R.id.imgBg);
                imgBg.setBackgroundColor(getResources().getColor(R.color.app_black_80));

                mViewOLdTips = vItemNone;

                ImageView imgBg1 = mViewOLdTips.findViewById(R.id.imgBg);
                imgBg1.setBackgroundColor(getResources().getColor(R.color.app_bg));

                // Only hides the overlay. posTip is kept, so a later colour reload or frame pick
                // shows a frame again.
                rlTips.setVisibility(View.GONE);

            }
        });
        llListTips.addView(vItemNone);
        for (int i = 0; i < lstTips.length; i++) {
            final View vItem = View.inflate(this, R.layout.item_style, null);
            ImageView imgBgItem = vItem.findViewById(R.id.imgBg);
            imgBgItem.getLayoutParams().width = height_rec + height_rec / 3;
            imgBgItem.getLayoutParams().height = height_rec + height_rec / 3;


            ImageView imgStyleItem = vItem.findViewById(R.id.imgStyle);
            imgStyleItem.setImageResource(lstTips[i]);
            imgStyleItem.getLayoutParams().width = height_rec + height_rec / 3;
            imgStyleItem.getLayoutParams().height = height_rec + height_rec / 3;

            TextView textViewItem = vItem.findViewById(R.id.txtNumber);
            textViewItem.setVisibility(View.GONE);

            // The first frame starts highlighted, which matches posTip = 1 loaded in onCreate.
            if (i == 0) {
                mViewOLdTips = vItem;

                imgBg = mViewOLdTips.findViewById(R.id.imgBg);
                imgBg.setBackgroundColor(getResources().getColor(R.color.app_black_80));

                ImageView imgBg1 = mViewOLdTips.findViewById(R.id.imgBg);
                imgBg1.setBackgroundColor(getResources().getColor(R.color.app_bg));
            }


            final int position = i;
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mViewOLdTips == null) {
                        mViewOLdTips = vItem;
                    } else if (mViewOLdTips == vItem) {
                        return;
                    }

                    ImageView imgBg = mViewOLdTips.findViewById(R.id.imgBg);
                    imgBg.setBackgroundColor(getResources().getColor(R.color.app_black_80));

                    mViewOLdTips = vItem;

                    ImageView imgBg1 = mViewOLdTips.findViewById(R.id.imgBg);
                    imgBg1.setBackgroundColor(getResources().getColor(R.color.app_bg));

                    // Shows the overlay again in case "none" hid it earlier.
                    rlTips.setVisibility(View.VISIBLE);

                    // The zero-based position becomes the 1-based frame number: position 0 is
                    // frame 1.
                    posTip = position + 1;
                    setBackgroundTips(posTip);

                }
            });
            llListTips.addView(vItem);
        }
    }

    public void hideTips() {
        if (layoutTips.getVisibility() == View.VISIBLE)
            setVisiableTips(View.GONE);

    }

    public void setVisiableTips(int visible) {
        layoutTips.setVisibility(visible);


    }

    /**
     * Loads the frame PNG from assets, passes it through Config.changeBitmapColor, and sets the
     * result as imgTip's background. It is called from onCreate, from frame clicks and from colour
     * picks when checkColorMenu is set.
     */
    private void setBackgroundTips(int frameNumber) {
        // frameNumber is 1-based and matches the number in the asset name (1 to lstTips.length).
        String path = Config.TIPS + "valentine_frame" + frameNumber + ".png";
        Log.e("ABC", path + "");
        Drawable drawable = Config.getDrawableFromAssets(this, path);

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // setBackground needs API 16, so older devices take the setBackgroundDrawable path
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundV16Plus(imgTip, Config.changeBitmapColor(bitmap));
        } else {
            setBackgroundV16Minus(imgTip, Config.changeBitmapColor(bitmap));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundV16Plus(View view, Bitmap bitmap) {
        view.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    private void setBackgroundV16Minus(View view, Bitmap bitmap) {
        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }


    /**
     * Callers set one routing flag first. The chosen colour arrives in onColorSelection, and a
     * dismissal arrives in onColorChooserDismissed.
     */
    public void showColorChooserPrimary() {
        // The dialog always preselects the theme primary; the last chosen colour is kept until
        // another is chosen.
        new ColorChooserDialog.Builder(EditActivity.this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(DialogUtils.resolveColor(EditActivity.this, R.attr.colorPrimary))
                .allowUserColorInput(false)
                .show(EditActivity.this);
    }


    @Override
    public void onColorSelection(ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // Every pick is stored here, even when no flag is set. The style items at positions 3 and
        // 4 read it later.
        primaryPreselect = selectedColor;
        // The flags are checked one by one, so more than one action can run for a single pick.
        if (checkColorMenu == true) {
            setBackgroundTips(posTip);
        }
        if (textCheck == true) {
            edtMain.setTextColor(primaryPreselect);
            textCheck = false;
        }
        if (showColorBackground == true) {
            setBackgroundColor(selectedColor);
            showColorBackground = false;
        }

    }


    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {
        // A dismissed text colour dialog leaves no pick pending for the next opening.
        textCheck = false;
    }

    //bottom menu
    public void addMenuBot() {

        for (int i = 0; i < lstMenuBot.length; i++) {
            final View vItem = View.inflate(this, R.layout.item_style, null);
            ImageView imgBgItem = vItem.findViewById(R.id.imgBg);
            imgBgItem.getLayoutParams().width = Config.SCREENWIDTH / 6;
            imgBgItem.getLayoutParams().height = height_rec / 6 * 5;

            ImageView imgStyleItem = vItem.findViewById(R.id.imgStyle);
            imgStyleItem.setImageResource(lstMenuBot[i]);
            imgStyleItem.getLayoutParams().width = Config.SCREENWIDTH / 6;
            imgStyleItem.getLayoutParams().height = height_rec / 6 * 5;

            TextView textViewItem = vItem.findViewById(R.id.txtNumber);
            textViewItem.getLayoutParams().width = Config.SCREENWIDTH / 6;
            textViewItem.getLayoutParams().height = height_rec / 6 * 5;
            textViewItem.setVisibility(View.GONE);

            // Opens the frame panel and marks item 0 as selected, so the screen opens with the
            // frame strip visible.
            if (i == 0) {
                setVisiableTips(View.VISIBLE);

                mViewOLdMenuBot = vItem;
                ImageView imgBg = mViewOLdMenuBot.findViewById(R.id.imgBg);
                imgBg.setBackgroundColor(getResources().getColor(R.color.app_backfround));
            }


            final int position = i;
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // A click takes one of three paths. With no selected item, the clicked one
                    // counts as the previous one. Clicking the selected item again clears the
                    // selection. Clicking any other item runs that item's action and moves the
                    // highlight.
                    if (mViewOLdMenuBot == null) {
                        mViewOLdMenuBot = vItem;
                    } else if (mViewOLdMenuBot == vItem) {
                        ImageView imgBg = mViewOLdMenuBot.findViewById(R.id.imgBg);
                        imgBg.setBackgroundColor(getResources().getColor(R.color.app_bg));
                        mViewOLdMenuBot = null;

                        // A repeated click on items 0, 1, 2, 6 or 7 closes everything. A repeated
                        // click on flip, rotate or snap runs the action again, so those work like
                        // plain buttons.
                        switch (position) {
                            //TIP
                            case 0:
                            case 6:
                            case 7:
                                hideSliceBlur();
                                hideStyle();
                                hideText();
                                hideTips();
                                hideAllFragment();


                                break;
                            //Sticker
                            case 1:

                                hideSliceBlur();
                                hideStyle();
                                hideText();
                                hideTips();
                                hideAllFragment();
                                break;
                            //TextView
                            case 2:

                                hideSliceBlur();
                                hideStyle();
                                hideText();
                                hideTips();
                                hideAllFragment();
                                break;
                            case 3:
                                flipVImage();
                                break;
                            case 4:
                                rotateImage();
                                break;
                            case 5:
                                snapImage();
                                break;

                        }
                        return;
                    }
                    // Without a loaded photo no action runs, but the highlight below still moves
                    // to the clicked item.
                    if (bitmapMain != null) {

                        switch (position) {
                            case 0:
                                setVisiableTips(View.VISIBLE);

                                hideSliceBlur();
                                hideStyle();
                                hideText();
                                hideAllFragment();
                                break;
                            case 1:
                                // isShowFrame true makes the frame call hide the fragment first.
                                // isShowSticker false then makes the sticker call show it with
                                // show(true).
                                isShowSticker = false;
                                isShowFrame = true;
                                changeFrameState();
                                changeStickerState();

                                hideStyle();
                                hideTips();
                                hideText();
                                hideSliceBlur();
                                break;
                            case 2:
                                setVisiableText(View.VISIBLE);

                                hideSliceBlur();
                                hideStyle();
                                hideTips();
                                hideAllFragment();
                                break;
                            case 3:

                                flipVImage();
                                hideTips();
                                hideText();
                                hideSliceBlur();
                                hideAllFragment();
                                break;
                            case 4:
                                rotateImage();

                                hideStyle();
                                hideSliceBlur();
                                hideText();
                                hideAllFragment();
                                break;
                            case 5:
                                snapImage();

                                hideStyle();
                                hideSliceBlur();
                                hideText();
                                hideAllFragment();
                                break;
                            case 6:
                                setVisiableStyle(View.VISIBLE);

                                hideSliceBlur();
                                hideTips();
                                hideText();
                                hideAllFragment();
                                break;
                            case 7:
                                setVisiableSliceBlur(View.VISIBLE);
                                // The sticker call hides first, then the frame call opens the
                                // backgrounds with show(false).
                                isShowSticker = true;
                                isShowFrame = false;
                                changeStickerState();
                                changeFrameState();

                                hideStyle();
                                hideTips();
                                hideText();
                                break;

                        }
                    }
                    // Any menu change takes the selected sticker out of edit mode.
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    // mViewOLdMenuBot is never null here, because the first branch set it when it
                    // was empty.
                    ImageView imgBg = mViewOLdMenuBot.findViewById(R.id.imgBg);
                    imgBg.setBackgroundColor(getResources().getColor(R.color.app_bg));
                    mViewOLdMenuBot = vItem;

                    ImageView imgBg1 = mViewOLdMenuBot.findViewById(R.id.imgBg);
                    imgBg1.setBackgroundColor(getResources().getColor(R.color.app_backfround));


                }
            });
            llListMenuBot.addView(vItem);
        }
        llListMenuBot.invalidate();
    }

    /**
     * Both flags are set to true, so both state calls take their hide branch. The flags stay true
     * afterwards.
     */
    public void hideAllFragment() {


        isShowSticker = true;
        isShowFrame = true;
        changeFrameState();
        changeStickerState();

    }

    /**
     * Resets the menu highlight and closes every panel, the font list and the fragment. If no menu
     * item is selected it returns early and changes nothing, including the font list.
     */
    public void hideAll() {

        if (mViewOLdMenuBot == null) {
            return;
        }
        ImageView imgBg = mViewOLdMenuBot.findViewById(R.id.imgBg);
        imgBg.setBackgroundColor(getResources().getColor(R.color.app_bg));
        mViewOLdMenuBot = null;
        isShowSticker = true;
        isShowFrame = true;
        changeFrameState();
        changeStickerState();
        hideSliceBlur();
        hideStyle();
        hideTips();
        hideText();
        hideFont();
    }

    //bot
    private void snapImage() {
        // Alternates between the two modes: the first call fits the image to the center, and the
        // next one crops it to the center.
        if (isSnappedToCenter) {
            ivBackground.cropToCenter();
        } else {
            ivBackground.fitToCenter();
        }
        isSnappedToCenter = !isSnappedToCenter;
    }

    /**
     * Each call turns bitmapMain by 90 degrees and keeps the result, so four calls bring it back
     * to the start. Style effects chosen later are drawn from the turned image.
     */
    private void rotateImage() {
        if (bitmapMain == null) {
            Log.e(TAG, "bitmap is not loaded yet");
            return;
        }
        bitmapMain = Config.rotateBitmap(bitmapMain, 90);
        ivBackground.setImageBitmap(bitmapMain);
    }


    /**
     * Flips bitmapMain and keeps the result, so two flips restore the original. Any style effect
     * on screen is replaced by the plain flipped image.
     */
    private void flipVImage() {
        if (bitmapMain == null) {
            Log.e(TAG, "bitmap is not loaded yet");
            return;
        }
        bitmapMain = Config.flipVBitmap(bitmapMain);
        ivBackground.setImageBitmap(bitmapMain);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Loads Config.BG + namefr + (position + 1) + ".png" into the blur layer and clears any tint.
     * A later blur slider change replaces it with a blur of the photo.
     */
    public void setBackgroundImage(String namefr, int position) {
        Drawable drawable = Config.getDrawableFromAssets(EditActivity.this, Config.BG + namefr + (position + 1) + ".png");
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ivBackgroundBlur.setColorFilter(Color.TRANSPARENT);
        ivBackgroundBlur.setImageBitmap(bitmap);
    }

    public void setBackgroundColor(int color) {
        // The tint stays until onValueChanged or setBackgroundImage clears it.
        ivBackgroundBlur.setColorFilter(color);
    }


    public void hideText() {
        if (layoutComments.getVisibility() == View.VISIBLE)
            setVisiableText(View.GONE);
    }


    public void setVisiableText(int visible) {
        layoutComments.setVisibility(visible);
    }

    /**
     * Patterns for android.text.format.DateFormat. At 14:05:09 on 3 March 2024, TIME gives
     * "14:05", TIME_S gives "14:05:09" and DATE_D gives "03/03/2024".
     */
    private String TIME = "HH:mm";
    private String TIME_AM = "HH:mm a";
    private String TIME_S = "HH:mm:ss";
    private String DATE_M = "MM/dd/yyyy";
    private String DATE_D = "dd/MM/yyyy";
    private String DATE_US = "MMM dd, yyyy";
    private String DATE_US1 = "MMMM dd, yyyy";
    private String DATE_FR = "dd MMMM yyyy";
    private String DAY_WEEK1 = "EEE";
    private String DAY_WEEK2 = "EEEE";

    /**
     * Returns five fixed strings followed by ten formats of the current time. All ten come from
     * one millis reading, so they show the same moment.
     */
    private String[] loadText() {
        long mill = System.currentTimeMillis();
        String timeText[] = {
                "#ExampleCreator",
                "#Quickeditor",
                "Happy Valentine Day",
                "I Love You",
                "2016",
                DateFormat.format(TIME, new Date(mill)).toString(),
                DateFormat.format(TIME_AM, new Date(mill)).toString(),
                DateFormat.format(TIME_S, new Date(mill)).toString(),
                DateFormat.format(DATE_D, new Date(mill)).toString(),
                DateFormat.format(DATE_M, new Date(mill)).toString(),
                DateFormat.format(DATE_US, new Date(mill)).toString(),
                DateFormat.format(DATE_US1, new Date(mill)).toString(),
                DateFormat.format(DATE_FR, new Date(mill)).toString(),
                DateFormat.format(DAY_WEEK1, new Date(mill)).toString(),
                DateFormat.format(DAY_WEEK2, new Date(mill)).toString()
        };
        return timeText;
    }

    /**
     * Adds one row per string from loadText, drawn in the current typeface. Clicking a row puts
     * its text into edtMain and applies type, so a font picked earlier is kept.
     */
    private void addText() {
        final String[] listText = loadText();
        for (int i = 0; i < listText.length; i++) {
            final View vItem = View.inflate(this, R.layout.item_text, null);
            ImageView imgBgItem = vItem.findViewById(R.id.imgBg);
            imgBgItem.getLayoutParams().height = height_rec / 6 * 5;

            final TextView textViewItem = vItem.findViewById(R.id.txtNumber);
            textViewItem.getLayoutParams().height = height_rec / 6 * 5;

            textViewItem.setText(listText[i]);
            textViewItem.setTypeface(type);
            final int position = i;
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same highlight pattern as the style strip: the first click marks the
                    // row, and clicking the marked row again does nothing.
                    if (mViewOLdText == null) {
                        mViewOLdText = vItem;
                    } else if (mViewOLdText == vItem) {
                        return;
                    }

                    ImageView imgBg = mViewOLdText.findViewById(R.id.imgBg);
                    imgBg.setBackgroundColor(getResources().getColor(R.color.app_backfround));

                    mViewOLdText = vItem;

                    ImageView imgBg1 = mViewOLdText.findViewById(R.id.imgBg);
                    imgBg1.setBackgroundColor(getResources().getColor(R.color.app_bg));

                    edtMain.setText(listText[position]);
                    edtMain.setTypeface(type);

                }
            });
            llListText.addView(vItem);
        }
    }


    /**
     * Returns the file names in the assets "font" folder, or null if listing them throws.
     */
    private String[] getListFont() {
        String fonts[] = null;
        try {
            fonts = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fonts;
    }

    public void hideFont() {
        if (llListFont.getVisibility() == View.VISIBLE)
            setVisiableFont(View.GONE);


    }


    public void setVisiableFont(int visible) {
        llListFont.setVisibility(visible);
    }

    /**
     * Adds one square row per font file, showing its name in that font. getListFont runs again for
     * the loop check and for each name.
     */
    private void addFont() {
        for (int i = 0; i < getListFont().length; i++) {
            View v = View.inflate(this, R.layout.row_typeface, null);
            final Typeface mTypeface = Typeface.createFromAsset(getAssets(), "font/" + getListFont()[i]);
            TextView txt = v.findViewById(R.id.txt_name);
            txt.setTypeface(mTypeface);
            // Here the multiplication comes first: 210 * 5 / 6 = 1050 / 6 = 175.
            txt.getLayoutParams().height = height_rec * 5 / 6;
            txt.getLayoutParams().width = height_rec * 5 / 6;
            // A click closes the font list and sets the font on edtMain. It also stores the font
            // in type, so text preset clicks made afterwards keep it.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideFont();
                    type = mTypeface;
                    edtMain.setTypeface(mTypeface);
                }
            });
            llListFont.addView(v);
        }
    }

    /**
     * Does nothing for empty text. Otherwise it renders edtMain into a bitmap, applies the alpha
     * slider's level, and adds the result as a new sticker that becomes the one in edit mode.
     */
    public void onSaveText() {
        String text = edtMain.getText().toString();
        if (text.length() != 0) {


            // The background, cursor, selection, error and composing text are cleared first, so
            // the snapshot shows only the text itself.
            edtMain.setBackgroundColor(getResources().getColor(R.color.app_tranparent));
            edtMain.setCursorVisible(false);
            edtMain.setSelectAllOnFocus(false);
            edtMain.setError(null);
            edtMain.setSelected(false);
            edtMain.clearComposingText();
            // The bitmap takes the edit text's current size on screen, so a wider edit box gives a
            // wider sticker.
            Bitmap bitmap = Bitmap.createBitmap(edtMain.getWidth(), edtMain.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Laying the view out at (0,0) with its own size makes it draw at the canvas origin,
            // not at its offset in the parent.
            edtMain.layout(0, 0, edtMain.getWidth(), edtMain.getHeight());
            edtMain.draw(canvas);


            // Built with the two-argument constructor and false, unlike image stickers.
            final StickerViewEdit stickerView = new StickerViewEdit(this, false);


            // Uses the same value that set edtMain's alpha. ItemView below keeps the bitmap from
            // before this step.
            stickerView.setBitmap(BitmapUtil.alPhaBitmap(bitmap, valueAlphaEditText), UtiLibs.getStatusBarHeight(this));
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentRootView.addView(stickerView, lp);

            final ItemView mLastItemView = new ItemView(stickerView, bitmap);
            setCurrentEdit(stickerView);
            // Unlike the image sticker listener in addStickerView, these callbacks do not call
            // hideAll, so open panels stay open.
            stickerView.setOperationListener(new StickerViewEdit.OperationListener() {
                @Override
                public void onDeleteClick() {
                    mContentRootView.removeView(mLastItemView.view);
                }

                @Override
                public void onEdit(StickerViewEdit stickerView) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerViewEdit stickerView) {
                    mContentRootView.removeView(mLastItemView.view);
                    mContentRootView.addView(stickerView, lp);

                }
            });

        }
    }
}
