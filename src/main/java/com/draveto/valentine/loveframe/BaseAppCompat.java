/*
 * Base activity that gives its subclasses shared helpers for ads, a loading dialog, background
 * work, sharing images, saving and resizing bitmaps, and store links. onCreate sets up mobile ads,
 * creates a loader and starts loading an interstitial, so subclasses must call super.onCreate
 * before using the ad helpers. The dialog, interstitial and background-start helpers go through
 * handlerDoWork, which queues an IHandler on a Handler built with the activity. That queued work
 * runs later on that Handler's looper, in the order it was posted. The two share methods send the
 * file as a FileProvider content URI on Android 7.0 and up, and as a plain file URI below that.
 */
package com.draveto.valentine.loveframe;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.draveto.mylibs.ConfigLibs;
import com.draveto.mylibs.asyntask.AsyncCallBack;
import com.draveto.mylibs.asyntask.AsyncTaskLoader;
import com.draveto.mylibs.asyntask.IDoBackGround;
import com.draveto.mylibs.asyntask.IHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseAppCompat extends AppCompatActivity {

    /**
     * Replaced by a fresh loader on every doBackGround call, so this holds only the most recent
     * task.
     */
    public AsyncTaskLoader asyncTaskLoader;
    /**
     * Null until onCreate runs loadAdmobFullScreend; showAdmobFullScreen reads it without a null
     * check.
     */
    private InterstitialAd mInterstitialAdmob;
    /**
     * Null means no dialog is on screen; showLoading only creates one when this is null, and
     * dismissLoading resets it to null.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, Config.APP_ID);
        // A loader is created here so the field is not null before the first doBackGround call.
        asyncTaskLoader = new AsyncTaskLoader();
        // Starts the first interstitial load early, so an ad may be ready by the time
        // showAdmobFullScreen is called.
        loadAdmobFullScreend(Config.ADMOB_FULL);

    }

    /**
     * Calling it while the dialog is showing leaves that dialog up instead of opening a second one.
     */
    public void showLoading() {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(BaseAppCompat.this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage("Processing...");
                    mProgressDialog.show();
                }
            }
        });
    }

    public void dismissLoading() {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    // Clearing the field lets the next showLoading build a new dialog instead of
                    // doing nothing.
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Starts a new loader task from the queued handler work; its workToDo forwards to
     * onDoBackGround and its onComplete forwards to onComplelted.
     */
    public void doBackGround(final IDoBackGround mIDoBackGround) {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                asyncTaskLoader = new AsyncTaskLoader();
                asyncTaskLoader.execute(new AsyncCallBack(null) {
                    @Override
                    public void workToDo() {
                        super.workToDo();
                        // The cancel flag is read from the field at the moment workToDo runs.
                        mIDoBackGround.onDoBackGround(asyncTaskLoader.isCancelled());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mIDoBackGround.onComplelted();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onCancelled(boolean isCancel) {
                        super.onCancelled(isCancel);
                    }
                });
            }
        });
    }

    /**
     * Posting instead of calling directly means doWork runs after the caller returns, on the
     * Handler's looper, after any work queued earlier.
     */
    public void handlerDoWork(IHandler mIHandler) {
        Message m = mIHandlerHandler.obtainMessage(0, mIHandler);
        mIHandlerHandler.sendMessage(m);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which
     * for an activity is the main thread.
     */
    final Handler mIHandlerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IHandler mIHandler = (IHandler) msg.obj;
            mIHandler.doWork();
        }
    };

    public void loadAdmobFullScreend(String id_admob_full) {
        mInterstitialAdmob = new InterstitialAd(this);
        mInterstitialAdmob.setAdUnitId(id_admob_full);
        final AdRequest adrequest = new AdRequest.Builder().build();// Create ad request.
        mInterstitialAdmob.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading with the same request after each close keeps a new ad loading for the
                // next show.
                mInterstitialAdmob.loadAd(adrequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        mInterstitialAdmob.loadAd(adrequest);// Begin loading your interstitial.

    }

    public void showAdmobFullScreen() {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                // If no ad has finished loading, nothing is shown and no retry is made.
                if (mInterstitialAdmob.isLoaded()) {
                    mInterstitialAdmob.show();
                }
            }
        });
    }

    public void addAdmobBaner(int id_linear_layout, String unid, AdSize size) {
        // The id must point to a LinearLayout in the current content view; the banner is added as
        // its last child.
        LinearLayout mLinearLayout = findViewById(id_linear_layout);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(size);// AdSize.SMART_BANNER, AdSize.BANNER, AdSize.FULL_BANNER
        mAdView.setAdUnitId(unid);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("", "onAdFailedToLoad");
                    }
                });
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("", "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("", "onAdOpened");
            }
        });
        mLinearLayout.addView(mAdView);
    }

    /**
     * dich vu follow instagram
     */
    public void followInstagram() {
        // The app-specific profile URI is tried first, restricted to the Instagram package.
        Uri uri = Uri.parse("http://instagram.com/_u/"
                + ConfigLibs.DEV_INSTA);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            // If that app is not installed, the plain profile page opens in any viewer instead.
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/"
                            + ConfigLibs.DEV_INSTA)));
        }
    }

    /**
     * di chuyen den cua hang
     */
    public void showDetailApp(String id) {
        // Any failure, for example no handler for the market scheme, is swallowed, so the call may
        // silently do nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + id)));
        } catch (Exception e) {
        }
    }

    public void shareImageAndText(String path, String emailSubject,
                                  String emailText) {
        File mFile = new File(path);
        // The MIME type comes from the text after the last dot: "frame.png" gives "png", then
        // "image/png". With no dot, lastIndexOf gives -1, so the whole name is used as the
        // extension.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                mFile.getName().substring(
                        mFile.getName().lastIndexOf(".") + 1));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(mimeType);
        // From Android 7.0 a file URI passed to another app throws, so a content URI from the
        // app's FileProvider authority is used there.
        emailIntent.putExtra(Intent.EXTRA_STREAM,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.draveto.valentine.loveframe.provider", mFile) : Uri.fromFile(mFile));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
        startActivity(Intent.createChooser(emailIntent, "Share using"));
    }

    /**
     * Sends the image straight to the first installed activity whose package name starts with
     * pakageName, or opens that package's store page if none matches.
     */
    public void sentPhotoShare(String path, String title, String content, String pakageName) {
        File mFile = new File(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                mFile.getName().substring(
                        mFile.getName().lastIndexOf(".") + 1));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(mimeType);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.draveto.valentine.loveframe.provider", mFile);
        } else {
            photoURI = Uri.fromFile(mFile);
        }

        Log.e("Kiemtra", "photoURI = " + photoURI);
        emailIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        boolean isIntentSafe = false;
        for (ResolveInfo info : getPackageManager().queryIntentActivities(
                emailIntent, 0)) {
            // This is a prefix match, so a pakageName of "com.example" would also match
            // "com.example.lite"; the loop stops at the first hit.
            if (info.activityInfo.packageName
                    .startsWith(pakageName)) {
                ActivityInfo ac = info.activityInfo;
                ComponentName comp = new ComponentName(
                        ac.applicationInfo.packageName, ac.name);
                emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                emailIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Naming the component explicitly skips the chooser and goes straight to the
                // matched activity.
                emailIntent.setComponent(comp);
                isIntentSafe = true;
                break;
            }
        }
        if (isIntentSafe) {
            startActivity(emailIntent);
        } else {
            // No matching app was found, so the user is sent to the store listing for that
            // package.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="
                    + pakageName));
            startActivity(intent);
        }
    }


    /**
     * Returns pathFile when the bitmap was written, or null if the file could not be opened or the
     * write failed.
     */
    public String saveBitmapToLocal(String pathFile, Bitmap bm) {
        FileOutputStream out = null;
        File file = new File(pathFile);
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        return pathFile;
    }

    public void updateMedia(String fullPathFile) {
        // Asks the media scanner to index the file so gallery apps can find it; no MIME type or
        // completion callback is given.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{fullPathFile},
                null, null);
    }

    /**
     * Hanlde scale bitmap
     *
     * @param image
     * @param maxSize
     * @return Bitmap
     */
    public Bitmap scaleBitmap(Bitmap image, int maxSize) {
        // Scales so the longer side becomes maxSize and the other side keeps the aspect ratio. For
        // 800x600 and maxSize 400, height is 600*(400/800)=300, giving 400x300. Larger maxSize
        // values enlarge the image.
        int width = maxSize;
        int height = (int) (image.getHeight() * ((float) width / image
                .getWidth()));
        if (image.getWidth() < image.getHeight()) {
            // For 600x800 and maxSize 400, width is 600*400/800=300, giving 300x400; integer
            // division drops any remainder.
            width = image.getWidth() * maxSize / image.getHeight();
            height = maxSize;
            return Bitmap.createScaledBitmap(image, width, height, true);
        } else if (image.getWidth() > image.getHeight()) {
            return Bitmap.createScaledBitmap(image, width, height, true);
        } else {
            width = maxSize;
            height = maxSize;
            return Bitmap.createScaledBitmap(image, width, height, true);
        }
    }

    /**
     * Crops a square whose side is the shorter dimension, anchored at the top-left corner. For
     * 800x600 the result is the left 600x600, and the right 200 columns are dropped.
     */
    public Bitmap getSquareBitmap(Bitmap srcBmp) {
        Bitmap dstBmp;
        if (srcBmp.getHeight() < srcBmp.getWidth()) {
            dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getHeight(),
                    srcBmp.getHeight());
        } else {
            dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
                    srcBmp.getWidth());
        }

        return dstBmp;
    }


    /**
     * Converts dp to pixels and rounds up: 10 at density 1.5 gives 15, and 3 at density 1.5 gives
     * 4.5, which becomes 5.
     */
    public int dp(float value) {
        return (int) Math.ceil(value
                * getResources().getDisplayMetrics().density);
    }

    public void openStore() {
        // Opens the developer page for ConfigLibs.DEV_STORE; exceptions are swallowed as in
        // showDetailApp.
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id="
                            + ConfigLibs.DEV_STORE)));
        } catch (Exception e) {
        }
    }


    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }
}
