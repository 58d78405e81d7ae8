/*
 * Drives the crop screens under Robolectric with native graphics, so decoding, cropping and pixel
 * reads use real bitmaps. writeImage puts a PNG coloured by pixel position on external storage,
 * and start opens a screen on that file through the "imagePath" extra; the Crop_ActivityTwoN tests
 * reuse both helpers. The first test checks each ratio button against its own "a:b" label. It then
 * checks that done returns the path with the frame as fractions, plus a static cropped bitmap cut
 * from that frame. The second test checks that a file that does not decode closes the screen.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.widget.Button;

import com.quanevex.tattoo.onmyphoto.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** Writes a w x h PNG whose pixels tell their place (a colour gradient) and returns its path. */
    public static String writeImage(int w, int h) throws IOException {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Red follows the column and green the row, each scaled into 0 to 254, with blue fixed
            // at 0x80 and full alpha; for w = 800 the pixel i = 400 is in column 400 of row 0,
            // giving red 400 * 255 / 800 = 127 and green 0.
            pixels[i] = 0xFF000000 | (i % w * 255 / w) << 16 | (i / w * 255 / h) << 8 | 0x80;
        }
        // The file name is fixed, so each call overwrites the image from the previous call.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static <T extends Activity> T start(Class<T> screen, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("imagePath", path);
        // setup() runs the activity through create, start, resume and visible; idling the main
        // looper then runs any work the screen posted while starting.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void ratioButtonsFixTheFrameAndDoneReturnsTheCrop() throws IOException {
        String path = writeImage(800, 600);
        CropActivity activity = start(CropActivity.class, path);
        // Each label must read "a:b", since label[1] is read after splitting on the colon.
        int[] ratios = {R.id.ratio1, R.id.ratio2, R.id.ratio3, R.id.ratio4, R.id.ratio5, R.id.ratio6,
                R.id.ratio7, R.id.ratio8, R.id.ratio9, R.id.ratio10, R.id.ratio11, R.id.ratio12,
                R.id.ratio13, R.id.ratio14, R.id.ratio15};
        RectF rect = null;
        for (int id : ratios) {
            Button button = activity.findViewById(id);
            button.performClick();
            String[] label = button.getText().toString().split(":");
            // rect ends up holding the last button's frame, which the checks after done compare
            // against.
            rect = activity.cropView.getActualCropRect();
            assertEquals(button.getText().toString(), Float.parseFloat(label[0]) / Float.parseFloat(label[1]),
                    rect.width() / rect.height(), 0.02f);
        }
        Bitmap source = activity.bitmap;
        activity.findViewById(R.id.done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result reads path:left:top:width:height, with the frame given as fractions of the
        // source size; a 400-pixel-wide frame on the 800-pixel image gives width 0.5.
        String[] parts = shadowOf(activity).getResultIntent().getStringExtra("imagePath").split(":");
        assertEquals(path, parts[0]);
        assertEquals(rect.left / source.getWidth(), Float.parseFloat(parts[1]), 1e-4f);
        assertEquals(rect.top / source.getHeight(), Float.parseFloat(parts[2]), 1e-4f);
        assertEquals(rect.width() / source.getWidth(), Float.parseFloat(parts[3]), 1e-4f);
        assertEquals(rect.height() / source.getHeight(), Float.parseFloat(parts[4]), 1e-4f);
        // The crop comes back through a static field, not the intent. Its size must match the
        // frame to within a pixel, and its first pixel must equal the source pixel at the frame's
        // truncated top-left corner, which the gradient ties to a position.
        Bitmap crop = CropActivity.croppedBitmap;
        assertEquals(rect.width(), crop.getWidth(), 1f);
        assertEquals(rect.height(), crop.getHeight(), 1f);
        assertEquals(source.getPixel((int) rect.left, (int) rect.top), crop.getPixel(0, 0));
    }

    @Test
    public void aFileThatIsNoImageFinishesTheScreen() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        // The screen must finish on its own once the file fails to decode, with no tap needed.
        assertTrue(start(CropActivity.class, file.getPath()).isFinishing());
    }
}
