/*
 * Checks the second crop screen, opened through CropActivityTest's shared helpers. After a square
 * frame and done, it must finish with RESULT_OK and no result intent. Its crop must be left in its
 * own static croppedBitmap at the frame's size.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;

import com.quanevex.tattoo.onmyphoto.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Crop_ActivityTwoNTest {

    @Test
    public void doneReturnsOkWithoutDataAndKeepsTheCrop() throws IOException {
        Crop_ActivityTwoN activity = CropActivityTest.start(Crop_ActivityTwoN.class, CropActivityTest.writeImage(800, 600));
        activity.findViewById(R.id.square).performClick();
        RectF rect = activity.cropView.getActualCropRect();
        activity.findViewById(R.id.done).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Unlike CropActivity, no path comes back in an intent, so the caller has to read the
        // static bitmap.
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals(rect.width(), Crop_ActivityTwoN.croppedBitmap.getWidth(), 1f);
        assertEquals(rect.height(), Crop_ActivityTwoN.croppedBitmap.getHeight(), 1f);
    }
}
