/*
 * Robolectric tests that drive MainActivity through its permission requests, its album and camera
 * results, its store links and its error dialog. They check which intents it starts and what it
 * leaves on external storage. Each test grants permissions on the shadow application before
 * building the activity, then feeds results back through the shadow activity or by calling the
 * callbacks directly. The app folder under external storage is the shared thing to observe: it
 * exists only once storage has been granted.
 */
package com.draveto.valentine.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two runtime permissions the home screen asks for; tests grant and check them by these
     * names.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Built the same way as in Photos.picture, so helper pictures land in the folder MainActivity
     * makes. It is evaluated for each test instance, so it follows that test's own external
     * storage root.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory() + Config.QUICKSQUARE);

    @Before
    public void freshStorage() throws Exception {
        // Runs before every test so that content Uris from the app's FileProvider map onto this
        // test's storage folder.
        Photos.forgetFileProviderRoots();
    }

    /**
     * Permissions must be granted before setup, because setup runs onCreate, where the screen
     * checks storage. Passing no names leaves every permission denied.
     */
    private MainActivity start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A media store that records the file path of each picture, as a gallery's does. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance; a test sets it
         * before registering the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asked for, and the row holds a single
            // value, so it fits a query for one column only.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only id 7 has a row. Any other id gives an empty cursor, which is how the test
            // reaches the case with no path.
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Write calls do nothing; the activity only reads from this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void startShowsHomeAndMakesFolderOnceStorageIsGranted() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Checks that Robolectric also builds the application class, with its font list loaded.
        assertTrue(app.getListFontAsset().contains("ERASBD.TTF"));

        // With nothing granted the screen still builds in full, but it asks for storage and does
        // not make the folder yet.
        MainActivity home = start();
        assertFalse(appFolder.exists());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        assertNotNull(home.findViewById(R.id.rlBottom));
        assertNotNull(home.findViewById(R.id.llPhoto));
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.layoutListGrid)).getChildCount());
        assertTrue(((ViewGroup) home.findViewById(R.id.llAdsBanner)).getChildAt(0) instanceof AdView);

        // Granted on the shadow as well as reported as GRANTED in the result, so a permission
        // check inside the callback agrees with the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(appFolder.isDirectory());
    }

    @Test
    public void albumPickOpensEditorWithTheFilePath() throws Exception {
        // Storage is granted up front, so the folder exists before any click.
        MainActivity home = start(STORAGE);
        assertTrue(appFolder.isDirectory());
        home.findViewById(R.id.ivAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick uses request code 4; the camera uses 5, as the next test shows.
        assertEquals(4, pick.requestCode);

        // A real PNG file, so the path handed to the editor names a picture that exists.
        Gallery.path = Photos.picture(40, 30);
        // Registers Gallery under MediaStore's authority, so the activity's query for the picked
        // content Uri reaches Gallery.query.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Gallery.path, edit.getStringExtra(MainActivity.URI_MAIN));

        // A file Uri gives the same path without going through any provider.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(Gallery.path))));
        assertEquals(Gallery.path, shadowOf(home).getNextStartedActivity().getStringExtra(MainActivity.URI_MAIN));

        // A pick with no path opens the editor on "null", which shows its own error.
        Uri unknown = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
        // Id 8 has no row in Gallery, so its query returns an empty cursor.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(unknown));
        assertEquals("null", shadowOf(home).getNextStartedActivity().getStringExtra(MainActivity.URI_MAIN));
    }

    @Test
    public void cameraTakesPictureIntoAppFolderAndOpensEditor() throws Exception {
        // Both permissions are granted, so the click goes straight to the camera without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE, CAMERA);
        // The controller is kept so that the activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        home.findViewById(R.id.ivCam).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(5, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content Uri from the app's FileProvider rather than a file Uri.
        assertEquals("com.draveto.valentine.loveframe.provider", output.getAuthority());

        // The camera writes its picture through the Uri it was given.
        try (OutputStream out = home.getContentResolver().openOutputStream(output);
             FileInputStream picture = new FileInputStream(Photos.picture(40, 30))) {
            // Writes a 40-pixel-wide PNG through the Uri, as the camera app would.
            out.write(picture.readAllBytes());
        }
        // The home screen may be destroyed and made again while the camera is in front.
        home = controller.recreate().get();
        // The new instance gets null data, so the path it passes on cannot come from the result
        // intent.
        home.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        String path = shadowOf(home).getNextStartedActivity().getStringExtra(MainActivity.URI_MAIN);
        // The parent folder and the width of 40 together show that the editor gets the very file
        // written through the Uri.
        assertEquals(appFolder, new File(path).getParentFile());
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void rateAndTilesOpenStorePages() {
        MainActivity home = start(STORAGE);
        home.findViewById(R.id.ivRate).performClick();
        assertEquals("market://details?id=com.draveto.valentine.loveframe",
                shadowOf(home).getNextStartedActivity().getDataString());
        ((ViewGroup) home.findViewById(R.id.layoutListGrid)).getChildAt(3).performClick();
        // The grid tile at index 3 opens another package's store page, not this app's.
        assertEquals("market://details?id=com.draveto.pipinpic.photoeditor",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedCameraShowsErrorDialog() {
        // Storage is granted but the camera is not, so the click asks for CAMERA.
        MainActivity home = start(STORAGE);
        home.findViewById(R.id.ivCam).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);

        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The error is shown as a fragment; running pending transactions makes it findable by its
        // tag at once.
        home.getFragmentManager().executePendingTransactions();
        MainActivity.ErrorDialog error = (MainActivity.ErrorDialog) home.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(home.getString(R.string.request_permission_camera),
                shadowOf((AlertDialog) error.getDialog()).getMessage().toString());
    }

    @Test
    public void storageGrantedAfterRationaleReopensPickerAndMakesFolder() {
        // Nothing is granted and the rationale flag is set, so the album click shows the
        // explaining dialog before any request.
        MainActivity home = start();
        assertFalse(appFolder.exists());
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        home.findViewById(R.id.ivAlbum).performClick();
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.request_permission_storage), rationale.getContentView().getText().toString());
        // Only the positive button leads on to the actual permission request.
        rationale.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the pick is started again with code 4 and the folder is made, with no
        // second click.
        assertEquals(4, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertTrue(appFolder.isDirectory());
    }
}
