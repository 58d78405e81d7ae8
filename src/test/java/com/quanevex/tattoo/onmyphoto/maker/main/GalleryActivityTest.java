/*
 * Fills the app's save folder on external storage with small PNGs that have chosen modification
 * times. The gallery must list them newest first, and a tap must open the share screen with the
 * tapped file's path. A long-press delete must remove the file, reload the list, and show the
 * empty text once nothing is left. AsyncTasks run inline, so every load has finished by the time
 * the main looper idle returns.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private File dir;

    @Before
    public void setUp() {
        // With the executor replaced by a direct call, AsyncTask background work runs on the test
        // thread, and its results are already posted when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The folder name comes from the save_directory string, the same resource the gallery
        // reads.
        dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.save_directory));
        dir.mkdirs();
    }

    private File image(String name, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Times are in milliseconds; the tests rely only on their order.
        file.setLastModified(modified);
        return file;
    }

    /** Started as MainActivity starts it, with a plain intent; the load task has run. */
    private GalleryActivity start() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void longPressDelete(GalleryActivity activity, int position) {
        activity.gridView.getChildAt(position).showContextMenu();
        // The context menu is expected to appear as the latest dialog with a delete view; idling
        // afterwards lets the reload run.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstAndTapOpensShare() throws Exception {
        // Files are created in an order that differs from their times, so the expected list shows
        // sorting by modification time rather than by creation order.
        File oldest = image("a.png", 1_000_000_000L);
        File newest = image("b.jpg", 3_000_000_000L);
        File middle = image("c.png", 2_000_000_000L);
        GalleryActivity activity = start();
        assertEquals(Arrays.asList(Uri.fromFile(newest), Uri.fromFile(middle), Uri.fromFile(oldest)),
                activity.imageUris);
        assertEquals(3, activity.gridView.getAdapter().getCount());

        // Position 1 of the newest-first list is the middle file.
        activity.gridView.performItemClick(activity.gridView.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(middle.getPath(), next.getStringExtra("path"));
    }

    @Test
    public void longPressDeleteRemovesFileAndReloads() throws Exception {
        File older = image("a.png", 1_000_000_000L);
        File newer = image("b.png", 2_000_000_000L);
        GalleryActivity activity = start();

        // Position 0 holds the newer file, so it is deleted first and one item remains.
        longPressDelete(activity, 0);
        assertFalse(newer.exists());
        assertEquals(Collections.singletonList(Uri.fromFile(older)), activity.imageUris);
        assertEquals(1, activity.gridView.getAdapter().getCount());
        assertEquals(View.GONE, activity.noItemText.getVisibility());

        longPressDelete(activity, 0);
        assertFalse(older.exists());
        // Deleting the last file empties the list and brings back the empty-state text.
        assertEquals(View.VISIBLE, activity.noItemText.getVisibility());
    }
}
