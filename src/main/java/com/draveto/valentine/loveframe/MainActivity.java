/*
 * Serves as the start screen: it lays out a camera button, a gallery button, a rate button, a row
 * of app icons and an ad banner, and sizes them from the screen width and height held in Config. A
 * camera or gallery tap first checks the runtime permission. If it is missing, the request goes
 * out and onRequestPermissionsResult runs the same action again once it is granted. Each action
 * launches an outside activity with its own request code, and onActivityResult turns the returned
 * picture into a file path handed to EditActivity. The camera path is kept in filePath across that
 * round trip, including through saved instance state.
 */
package com.draveto.valentine.loveframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseAppCompat implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * These request codes tell the two permission results apart in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 222;
    /**
     * Tag under which ErrorDialog is shown in the fragment manager.
     */
    private static final String FRAGMENT_DIALOG = "dialog";
    private ImageView ivAlbum, ivCam, ivRate;
    private LinearLayout rlBottom;
    /**
     * Key used both for filePath in the saved state and for the path extra handed to EditActivity.
     */
    public static String URI_MAIN = "uri_main";
    /**
     * Output file of the current camera capture; it stays empty until takePhoto builds it and is
     * read back when request 5 returns.
     */
    String filePath = "";
    private RelativeLayout llPhoto;
    /**
     * Height left below a square as wide as the screen, split evenly between llPhoto and
     * layoutListGrid.
     */
    private int heght_banner;
    /**
     * Set by takeAlbum so that a storage grant reopens the gallery instead of only creating the
     * folder.
     */
    boolean mtakeAlbum = false;
    private LinearLayout layoutListGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config.init runs before super.onCreate and before any Config screen value is read below.
        Config.init(this);
        super.onCreate(savedInstanceState);
        // A capture's path survives the activity being made again while the camera is in front.
        if (savedInstanceState != null) filePath = savedInstanceState.getString(URI_MAIN, "");
        setContentView(R.layout.activity_main);
        // On a 1080 x 1920 screen this is 840, so llPhoto and the app row each get 420.
        heght_banner = Config.SCREENHEIGHT - Config.SCREENWIDTH;
        // Runs before iniUI; without storage permission it only starts the request, and the folder
        // is made later when the grant arrives.
        creatForder();
        iniUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URI_MAIN, filePath);
    }

    private void iniUI() {
        rlBottom = findViewById(R.id.rlBottom);
        // Integer division comes first: a 1080 px width gives 360 * 2 = 720, and a 1000 px width
        // gives 333 * 2 = 666.
        rlBottom.getLayoutParams().height = Config.SCREENWIDTH / 3 * 2;
        ivAlbum = findViewById(R.id.ivAlbum);
        ivCam = findViewById(R.id.ivCam);
        ivRate = findViewById(R.id.ivRate);
        llPhoto = findViewById(R.id.llPhoto);
        llPhoto.getLayoutParams().height = heght_banner / 2;
        ivAlbum.setOnClickListener(this);
        ivCam.setOnClickListener(this);
        ivRate.setOnClickListener(this);

        layoutListGrid = findViewById(R.id.layoutListGrid);
        layoutListGrid.getLayoutParams().height = heght_banner / 2;
        addMyApp();
        addAdmobBaner(R.id.llAdsBanner, Config.ADMOB_ID, AdSize.LARGE_BANNER);
    }

    private class AppObject {
        String package_name = "";
        int icon = 0;

        public AppObject(String name, String package_name, int icon) {
            this.package_name = package_name;
            this.icon = icon;
        }

        public String getPackage_name() {
            return package_name;
        }

        public int getIcon() {
            return icon;
        }
    }

    private void addMyApp() {
        ArrayList<AppObject> mList = new ArrayList<AppObject>();
        mList.add(new AppObject("Cut Paste", "com.draveto.cutpaste.photo", R.drawable.ic_cutpaste));
        mList.add(new AppObject("Love Frame", "com.draveto.squarelove.photoframes", R.drawable.ic_app_loveframe));
        mList.add(new AppObject("Blender", "com.draveto.blender.photos", R.drawable.ic_blender));
        mList.add(new AppObject("Photo Editor", "com.draveto.pipinpic.photoeditor", R.drawable.ic_app_pip));
        mList.add(new AppObject("Square InstaPic", "com.draveto.squarequick.instanocropphoto", R.drawable.ic_app_square));

        // Splits the screen width evenly among the icons after taking 2 * dp(3) per icon; with
        // five icons, a 1080 px width and dp(3) = 9 this is (1080 - 90) / 5 = 198 px square.
        int size = (Config.SCREENWIDTH - mList.size() * 2 * dp(3)) / mList.size();

        View v;
        // The loop variable is final so each click listener keeps its own entry's package name.
        for (final AppObject m : mList) {
            v = View.inflate(this, R.layout.item_myapp, null);
            ImageView image = v.findViewById(R.id.image);
            image.setImageResource(m.getIcon());
            image.getLayoutParams().width = size;
            image.getLayoutParams().height = size;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDetailApp(m.getPackage_name());
                }
            });

            // Icons are appended in list order, so the list's order is the on-screen order.
            layoutListGrid.addView(v);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three buttons registered in iniUI reach this switch; the app-row items have
        // their own listeners.
        switch (view.getId()) {
            case R.id.ivAlbum:
                takeAlbum();
                break;
            case R.id.ivCam:
                takePhoto();
                break;
            case R.id.ivRate:
                // The rate button passes this app's own package name to the same helper the app
                // row uses.
                showDetailApp(getPackageName());
                break;
        }

    }

    /**
     * Scales to screen width keeping the aspect ratio, then keeps the top heght_banner rows. A
     * 1000 x 2000 bitmap on a 1080 x 1920 screen becomes 1080 x 2160 and is cut to 1080 x 840. The
     * scaled height must reach heght_banner or Bitmap.createBitmap throws, and the multiplication
     * runs before the integer division.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        int w = Config.SCREENWIDTH;
        bitmap = getResizedBitmap(bitmap, w, w * bitmap.getHeight() / bitmap.getWidth());
        return Bitmap.createBitmap(bitmap, 0, 0, w, heght_banner);
    }

    /**
     * Scales by separate x and y factors through a Matrix, so the aspect ratio is kept only if the
     * caller's target sizes keep it.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        // The source is recycled here, so a caller must not draw or read the bitmap it passed in;
        // scaleBitmap reassigns its own variable to the result.
        bm.recycle();
        return resizedBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip the switch and only reach the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked from the gallery
                case 4:
                    // A gallery result without data returns before the superclass call.
                    if (data == null) return;
                    startEditActivity(Config.getFilePathFromUri(this, data.getData()));
                    break;
                // taken with the camera
                case 5:
                    // The camera writes into the file named by EXTRA_OUTPUT, so the path chosen in
                    // takePhoto, restored in onCreate if the activity was recreated, is what gets
                    // edited.
                    startEditActivity(filePath);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void takePhoto() {
        // Below Android 6.0 the camera permission is granted at install time, so the check only
        // runs from M upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission to use the camera. Get it.
                requestCameraPermission();
                return;
            }
        }
        // A timestamp in the name gives each capture its own file inside the folder creatForder
        // makes.
        filePath = Environment.getExternalStorageDirectory() + Config.QUICKSQUARE + "/" + Config.QUICKSQUARE_NAME + System.currentTimeMillis() + ".png";
        File mediaFile = new File(filePath);
        Uri mCaptureFromCamUri = null;
        // From Android 7.0 a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used; its authority string must match the provider declared
        // in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCaptureFromCamUri = FileProvider.getUriForFile(this,
                    "com.draveto.valentine.loveframe.provider", mediaFile);
        } else {
            mCaptureFromCamUri = Uri.fromFile(mediaFile);
        }
        Intent takePictureFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFromCamUri);
        // Request code 5 is what onActivityResult matches for camera results.
        startActivityForResult(takePictureFromCamera, 5);
    }

    private void takeAlbum() {
        // Set before the permission check, so a grant that arrives later still reopens the picker.
        mtakeAlbum = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission to use the storage. Get it.
                requestStorePermission();
                return;
            }
        }
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets the URI and the MIME type together, because setting them separately
        // would have each clear the other.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 4 is matched in onActivityResult as a gallery result.
        startActivityForResult(i, 4);
    }

    private void startEditActivity(String path) {
        Intent i = new Intent(MainActivity.this, EditActivity.class);
        // String.valueOf turns a null path into the text "null" instead of leaving the extra null.
        i.putExtra(URI_MAIN, String.valueOf(path));
        startActivity(i);
    }

    private void creatForder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission to use the storage. Get it.
                requestStorePermission();
                return;
            }
        }
        File folder = new File(Environment.getExternalStorageDirectory() + Config.QUICKSQUARE);
        // An existing directory is left as it is; mkdirs also makes any missing parent folders.
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }


    /**
     * Requests the {@link android.Manifest.permission#CAMERA} permission.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a dialog that includes additional information.
     */
    private void requestCameraPermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            new MaterialDialog.Builder(this)
                    .content(R.string.request_permission_camera)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CAMERA_PERMISSION);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancelling the rationale only closes it; no request is made, so the
                            // camera action ends here.
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Requests the {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE} permission.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a dialog that includes additional information.
     */
    private void requestStorePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            new MaterialDialog.Builder(this)
                    .content(R.string.request_permission_storage)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancelling only closes the dialog; no storage request is made, so
                            // neither the picker nor the folder step follows.
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // Storage permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // shows ErrorDialog.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ErrorDialog.newInstance(getString(R.string.request_permission_camera))
                        .show(getFragmentManager(), FRAGMENT_DIALOG);
            }
        } else if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // takeAlbum sets the flag to true again, so it is cleared after the call. An
                // album grant also runs creatForder.
                if (mtakeAlbum) {
                    takeAlbum();
                    mtakeAlbum = false;
                }
                // Runs on any storage grant, so the folder is made even when the request came from
                // onCreate and not from the gallery button.
                creatForder();
            } else {
                ErrorDialog.newInstance(getString(R.string.request_permission_storage))
                        .show(getFragmentManager(), FRAGMENT_DIALOG);
            }
        } else {
            // Codes this activity did not send go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows an error message dialog.
     */
    public static class ErrorDialog extends DialogFragment {

        private static final String ARG_MESSAGE = "message";

        /**
         * The message travels in the arguments Bundle, which the framework restores when it
         * rebuilds the fragment with its no-argument constructor, so the text survives recreation.
         */
        public static ErrorDialog newInstance(String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The OK button only dismisses the dialog; nothing else follows from
                            // the denial.
                            dismiss();
                        }
                    })
                    .create();
        }

    }
}
