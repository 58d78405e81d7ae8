/*
 * Drives DrawingActivity with clicks and synthetic touch events, then reads back text, pixels, the
 * image matrix, saved files, toasts and started intents. Most tests open the first design from the
 * Draw tattoo grid; one starts the activity directly with an empty design list. The helpers share
 * one geometry: stroke draws a horizontal line at y 100 from x 40 to 280, and pixel samples (160,
 * 100) on that line. The sampled colour therefore shows whether a stroke is present. Native
 * graphics mode makes the drawn pixels real.
 */
package com.quanevex.tattoo.onmyphoto.maker.drawtatoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.main.GalleryActivity;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.tattoo.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {

    /** Opens Draw tattoo, taps the first design with the ad flag down and starts its screen. */
    private DrawingActivity openFirstDesign() {
        // Loads run inline, so the design list is ready once setup returns. The idle then runs
        // main-looper work so the grid has its cells before the tap.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Drawtattoo_Main main = Robolectric.buildActivity(Drawtattoo_Main.class,
                new Intent(RuntimeEnvironment.getApplication(), Drawtattoo_Main.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalClass.getInstance().setAdFlag("false");
        GridView grid = main.findViewById(R.id.gridMain);
        // Position 0 is the first design, which the step tests below expect to have three steps.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
    }

    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {40, 100, 160, 220, 280};
        // Six events for five points. Index 0 is DOWN at x 40, indices 1 to 4 are MOVEs to 100,
        // 160, 220 and 280, and index 5 is UP with its x clamped to the last point, 280. All
        // events lie on y 100, 10 ms apart.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, xs[Math.min(i, xs.length - 1)], 100, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static int pixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // (160, 100) lies on the line stroke draws, so this pixel is transparent before a stroke
        // and takes the stroke colour after one. The view must be at least 161 by 101 px.
        return bitmap.getPixel(160, 100);
    }

    /** Runs view's animation to its end, as the frames that the host never draws would. */
    private static void finishAnimation(DrawingActivity activity, View view) {
        View window = activity.getWindow().getDecorView();
        // Drawing the window once gives the animation its start time. Asking for the frame at
        // Long.MAX_VALUE then lands past its end, and the idle runs whatever ending it posted.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        view.getAnimation().getTransformation(Long.MAX_VALUE, new Transformation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float[] values(Matrix matrix) {
        // Nine entries in row-major order, read by index constants such as Matrix.MSCALE_X and
        // MTRANS_X.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private static String text(DrawingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nextAndPreviousStopAtBothEnds() {
        DrawingActivity activity = openFirstDesign();
        View next = activity.findViewById(R.id.btn_next), previous = activity.findViewById(R.id.btn_previous);
        // Previous on step 1 must leave the count at 1/3.
        previous.performClick();
        assertEquals("1/3", text(activity, R.id.txt_step_count));
        next.performClick();
        assertEquals("2/3", text(activity, R.id.txt_step_count));
        // Two more clicks from 2/3: the first reaches 3/3, and the second must leave it there.
        next.performClick();
        next.performClick();
        assertEquals("3/3", text(activity, R.id.txt_step_count));
        previous.performClick();
        assertEquals("2/3", text(activity, R.id.txt_step_count));
    }

    @Test
    public void stepButtonsWaitWhenNoDesignIsLoaded() {
        // The static design list is replaced with an empty one, so position 1 names no design, and
        // both buttons must leave the step count text as it was.
        HomeFragment.designs = new ArrayList<>();
        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class,
                new Intent().putExtra("EXTRA_position", 1)).setup().get();
        String count = text(activity, R.id.txt_step_count);
        activity.findViewById(R.id.btn_next).performClick();
        activity.findViewById(R.id.btn_previous).performClick();
        assertEquals(count, text(activity, R.id.txt_step_count));
    }

    @Test
    public void strokesUndoRedoEraserAndColour() {
        DrawingActivity activity = openFirstDesign();
        DrawingView drawing = activity.findViewById(R.id.drawing);

        activity.findViewById(R.id.chooseColor).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        // Swatches are found by an Integer tag equal to the colour; findViewWithTag compares with
        // equals, so the boxed Color.RED matches.
        colours.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        assertFalse(colours.isShowing());

        assertEquals(Color.TRANSPARENT, pixel(drawing));
        stroke(drawing);
        assertEquals(Color.RED, pixel(drawing));
        // Undo removes the one stroke and redo restores it, each seen at the sampled pixel.
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(Color.TRANSPARENT, pixel(drawing));
        activity.findViewById(R.id.btn_redo).performClick();
        assertEquals(Color.RED, pixel(drawing));

        // With the rubber on, the same line over the red stroke leaves the sampled pixel
        // transparent.
        activity.findViewById(R.id.rubber).performClick();
        stroke(drawing);
        assertEquals(Color.TRANSPARENT, pixel(drawing));
    }

    @Test
    public void deleteAsksThenSaveWritesPngAndOpensGallery() {
        DrawingActivity activity = openFirstDesign();
        DrawingView drawing = activity.findViewById(R.id.drawing);
        stroke(drawing);

        activity.findViewById(R.id.rl_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_drawing_dialog_msg),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // After yes, the sampled pixel is transparent again, so the first stroke is gone before
        // the save below.
        dialog.findViewById(R.id.txt_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.TRANSPARENT, pixel(drawing));

        stroke(drawing);
        int drawn = pixel(drawing);
        activity.findViewById(R.id.rl_save).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.save_directory)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(drawing.getWidth(), png.getWidth());
        assertNotEquals(Color.TRANSPARENT, drawn);
        // The PNG keeps the view's width, and its pixel at (160, 100) matches what the view drew,
        // so the save captures the drawing at full size.
        assertEquals(drawn, png.getPixel(160, 100));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
    }

    @Test
    public void aFailedSaveKeepsTheDrawingOpen() throws Exception {
        DrawingActivity activity = openFirstDesign();
        // A plain file takes the save directory's name, so the directory cannot be created and the
        // save has to fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.save_directory)).createNewFile());
        stroke(activity.findViewById(R.id.drawing));
        activity.findViewById(R.id.rl_save).performClick();
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // After the failed save, no gallery is started and the activity stays open, with only the
        // save_failed toast shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstDragMovesTheFittedStepImage() throws Exception {
        DrawingActivity activity = openFirstDesign();
        ImageView image = activity.findViewById(R.id.decrip);
        // Polls up to 100 rounds of 50 ms until the image matrix stops being identity, which marks
        // the step image as fitted. The fitted scale is then checked to differ from 1.
        for (int tries = 0; tries < 100 && image.getImageMatrix().isIdentity(); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        float[] fitted = values(image.getImageMatrix());
        assertNotEquals(1f, fitted[Matrix.MSCALE_X], 0.001f);

        activity.findViewById(R.id.moveit).performClick();
        long t = SystemClock.uptimeMillis();
        // DOWN at (100, 50), MOVE to (130, 40), then UP there: a drag of +30 in x and -10 in y.
        float[][] points = {{100, 50}, {130, 40}, {130, 40}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], points[i][0], points[i][1], 0);
            image.dispatchTouchEvent(event);
            event.recycle();
        }
        float[] moved = values(image.getImageMatrix());
        // The drag must start from the fitted matrix: the scale is kept and only the translation
        // shifts, by exactly 30 and -10.
        assertEquals(fitted[Matrix.MSCALE_X], moved[Matrix.MSCALE_X], 0.001f);
        assertEquals(fitted[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.001f);
        assertEquals(fitted[Matrix.MTRANS_Y] - 10, moved[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void skipInTheMenuTutorialHidesIt() {
        DrawingActivity activity = openFirstDesign();
        View tutorial = activity.findViewById(R.id.rl_follow), skip = activity.findViewById(R.id.txt_skip);
        // The first skip hides the tutorial. Opening the menu shows it again once the side menu's
        // animation ends.
        skip.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());

        activity.findViewById(R.id.btn_menu).performClick();
        finishAnimation(activity, activity.findViewById(R.id.ll_sidemenu));
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // The second skip hides it and stores "menu" under the key "menu" in the Follow
        // preferences, opened with mode 0, which is MODE_PRIVATE.
        skip.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        assertEquals("menu", activity.getSharedPreferences("Follow", 0).getString("menu", ""));
    }
}
