/*
 * Writes two 20 by 20 PNGs, one red and one blue, to the activity's cache directory and hands
 * their paths to GalleryAdapter. The test then checks that the count follows the array and that
 * each cell's img_gallary view ends up holding a drawable.
 */
package app.tattoo.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {

    @Test
    public void eachCellShowsItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(activity.getCacheDir(), "img" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getAbsolutePath();
        }
        GalleryAdapter adapter = new GalleryAdapter(activity, paths, null);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        assertEquals(2, adapter.getCount());
        ImageView[] cells = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            cells[i] = adapter.getView(i, null, parent).findViewById(R.id.img_gallary);
            // Attaches each cell to a layout that is the activity's content view; the cast assumes
            // the image's parent is a View.
            parent.addView((android.view.View) cells[i].getParent());
        }
        // Polls up to 100 times. Each round sleeps 50 ms of real time and advances the main looper
        // by 50 ms, so the wait ends after about 5 s, or as soon as both cells have a drawable.
        for (int tries = 0; tries < 100 && (cells[0].getDrawable() == null || cells[1].getDrawable() == null); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(cells[0].getDrawable());
        assertNotNull(cells[1].getDrawable());
        // A null path array must count as 0 rather than throw.
        assertEquals(0, new GalleryAdapter(activity, null, null).getCount());
    }
}
