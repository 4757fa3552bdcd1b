/*
 * Shared fixtures for the other tests. picture writes a real PNG into the same app folder that
 * MainActivity uses. editor opens EditActivity with that path in the URI_MAIN extra, as the home
 * screen does. waitFor then pumps the main looper until the editor's text list has filled.
 */
package com.draveto.valentine.loveframe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: real picture files, the editor opened as MainActivity opens it, and waiting for
 * the app's background work.
 */
class Photos {

    /**
     * A w x h PNG in the app folder in four quarters: red, blue on top, green, yellow below.
     */
    static String picture(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            Paint paint = new Paint();
            paint.setColor(colors[i]);
            // Quarter i is in column i % 2 and row i / 2. For w = 40 and h = 30, i = 3 gives the
            // rectangle (20,15)-(40,30), painted yellow.
            canvas.drawRect(i % 2 * w / 2, i / 2 * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, paint);
        }
        File dir = new File(Environment.getExternalStorageDirectory() + Config.QUICKSQUARE);
        dir.mkdirs();
        // nanoTime in the name keeps files made within one test apart.
        File file = new File(dir, "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so tests can compare exact pixel colors after decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * FileProvider keeps the storage root it first read in a static cache, while each test has
     * its own external storage folder.
     */
    static void forgetFileProviderRoots() throws Exception {
        // The cache is a private static field, reached by reflection; it is read with a null
        // target because it is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static EditActivity editor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra(MainActivity.URI_MAIN, path);
        final EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // setup returns before the editor has finished loading; the text presets appearing marks
        // that point.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.llListText)).getChildCount() > 0);
        return editor;
    }

    static void waitFor(BooleanSupplier done) {
        // A 20-second limit fails the test instead of leaving it hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs tasks posted to the main thread, and the short sleep gives background
            // threads time to progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
