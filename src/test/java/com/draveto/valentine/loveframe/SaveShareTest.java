/*
 * Robolectric tests for saving and sharing from EditActivity and for ShareImageActivity's preview
 * screen. Editors are opened with Photos.editor on a freshly written picture. Actions that finish
 * in the background are observed through started, which polls until the editor has started an
 * activity. Whether a share goes straight to a package depends on whether the package manager
 * resolves an image send for it, which install arranges. Each share test therefore sees the
 * store-page fallback first and the direct send after install.
 */
package com.draveto.valentine.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    @Before
    public void deviceKnowsPng() throws Exception {
        Photos.forgetFileProviderRoots();
        // Registers the png extension with Robolectric's MimeTypeMap, so looking it up yields
        // image/png as on a device.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
    }

    /** An installed app of that package that takes shared pictures. */
    private static void install(String packageName) {
        // The ResolveInfo carries only what resolution needs: package, activity name and
        // application info.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        // Registered for a send intent of type image/png, so only queries with that action and
        // type find the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    private static Intent started(EditActivity editor) {
        // Peeking leaves the intent queued, so the getNextStartedActivity that follows takes it
        // and clears it for the next check.
        Photos.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    private static ShareImageActivity preview(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class);
        // Opens the preview directly with the MAIN_FILE extra, without going through a save.
        return Robolectric.buildActivity(ShareImageActivity.class, intent.putExtra(Config.MAIN_FILE, path)).setup().get();
    }

    @Test
    public void saveWritesTheSquareAndOpensPreview() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        editor.findViewById(R.id.btnSave).performClick();
        Intent preview = started(editor);
        assertEquals(ShareImageActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra(Config.MAIN_FILE);
        // The saved file goes into the same app folder that the home screen makes.
        assertEquals(Environment.getExternalStorageDirectory() + Config.QUICKSQUARE, new File(path).getParent());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // A 400x300 photo is saved as a square with sides of SCREENWIDTH.
        assertEquals(Config.SCREENWIDTH, saved.getWidth());
        assertEquals(Config.SCREENWIDTH, saved.getHeight());
        // The saved path is also handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }

    @Test
    public void shareSendsToInstagramOrItsStorePage() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        editor.findViewById(R.id.btnShare).performClick();
        // The Config.INSTA package is not installed yet, so sharing opens its store page.
        assertEquals("market://details?id=" + Config.INSTA, started(editor).getDataString());

        install(Config.INSTA);
        editor.findViewById(R.id.btnShare).performClick();
        // After install, the same button sends the picture straight to that package.
        Intent send = started(editor);
        assertEquals(Config.INSTA, send.getComponent().getPackageName());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a content Uri of the app's FileProvider, never as a file path.
        assertEquals("com.draveto.valentine.loveframe.provider", picture.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(editor.getPackageName()));
    }

    @Test
    public void backAsksToSaveLeaveOrStay() throws Exception {
        EditActivity editor = Photos.editor(Photos.picture(400, 300));
        editor.findViewById(R.id.btnBackMain).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // NEUTRAL only closes the dialog; the editor stays open.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // POSITIVE saves and opens the preview, but the editor itself keeps running.
        assertEquals(ShareImageActivity.class.getName(), started(editor).getComponent().getClassName());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // NEGATIVE leaves without saving, so the editor finishes.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void previewShowsEnlargedPictureFolderAndBanner() throws Exception {
        ShareImageActivity share = preview(Photos.picture(100, 80));
        Bitmap shown = EditActivityTest.bitmap((ImageView) share.findViewById(R.id.imageShare));
        assertEquals(Config.SCREENWIDTH, shown.getWidth());
        // The width is enlarged to SCREENWIDTH and the aspect is kept: if SCREENWIDTH were 480, a
        // 100x80 picture would show 384 high.
        assertEquals(Config.SCREENWIDTH * 80 / 100, shown.getHeight());
        assertEquals(share.getString(R.string.app_file_path) + Config.QUICKSQUARE + "/",
                ((TextView) share.findViewById(R.id.tvFilpathSave)).getText().toString());
        assertTrue(((ViewGroup) share.findViewById(R.id.llBanner)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void previewButtonsShareOrGoBack() throws Exception {
        String path = Photos.picture(400, 300);
        ShareImageActivity share = preview(path);
        share.findViewById(R.id.llShareFace).performClick();
        // Config.FACE is not installed in this test, so its button falls back to the store page.
        assertEquals("market://details?id=" + Config.FACE, shadowOf(share).getNextStartedActivity().getDataString());

        install(Config.INSTA);
        share.findViewById(R.id.llShareInsta).performClick();
        assertEquals(Config.INSTA, shadowOf(share).getNextStartedActivity().getComponent().getPackageName());

        share.findViewById(R.id.llShareMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The More button wraps a plain send intent in a chooser; the checks read the inner
        // intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + share.getPackageName()));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri ends in the file's name, so it points at the very picture that was
        // previewed.
        assertEquals(new File(path).getName(), picture.getLastPathSegment());

        share.findViewById(R.id.btnBackMain).performClick();
        assertTrue(share.isFinishing());
        // Back only finishes the screen and starts nothing else.
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
