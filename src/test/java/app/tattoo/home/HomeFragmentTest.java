/*
 * Tests the Draw tattoo home grid against assets/data.json: its cell count and step labels, and
 * that a tap starts DrawingActivity for the tapped design. It also checks that a load finishing
 * after its screen is recreated leaves the new grid with one cell per design. AsyncTask work goes
 * through a chosen executor, so each test decides when loads run.
 */
package app.tattoo.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.drawtatoo.DrawingActivity;
import com.quanevex.tattoo.onmyphoto.maker.drawtatoo.Drawtattoo_Main;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;
import com.squareup.picasso.PicassoProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static JSONArray data() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("data.json")) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // file as one token.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void aLoadThatOutlivesItsScreenLeavesTheNewGridWhole() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        List<Runnable> loads = new ArrayList<>();
        // Queued loads are collected instead of run, so the test can order them around the
        // recreate.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<Drawtattoo_Main> controller = Robolectric.buildActivity(Drawtattoo_Main.class,
                new Intent(RuntimeEnvironment.getApplication(), Drawtattoo_Main.class)).setup();
        // Runs the first screen's load, then recreates the activity, which queues a second load
        // for the new screen. The idle then delivers on the main looper whatever both loads
        // posted.
        loads.get(0).run();
        controller.recreate();
        loads.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = controller.get().findViewById(R.id.gridMain);
        // Exactly one child per design: the first load's result must neither add cells nor leave
        // the grid short.
        assertEquals(data().length(), grid.getChildCount());
    }

    @Test
    public void gridListsDesignsAndTapOpensDrawing() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Loads run inline on the calling thread, so after setup only main-looper work is left,
        // and the idle runs it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Drawtattoo_Main main = Robolectric.buildActivity(Drawtattoo_Main.class,
                new Intent(RuntimeEnvironment.getApplication(), Drawtattoo_Main.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray data = data();
        GridView grid = main.findViewById(R.id.gridMain);
        assertEquals(data.length(), grid.getChildCount());
        for (int i = 0; i < data.length(); i++) {
            TextView steps = grid.getChildAt(i).findViewById(R.id.txt_steps);
            // Each label is the design's step_images count followed by " Steps"; three images give
            // "3 Steps".
            assertEquals(data.getJSONObject(i).getJSONArray("step_images").length() + " Steps",
                    steps.getText().toString());
        }

        // The ad flag is set to "false" before the tap. The next started activity is then expected
        // to be DrawingActivity, carrying the tapped position 1.
        GlobalClass.getInstance().setAdFlag("false");
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("EXTRA_position", -1));

        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        JSONArray steps = data.getJSONObject(1).getJSONArray("step_images");
        assertEquals(data.getJSONObject(1).getString("title"),
                ((TextView) drawing.findViewById(R.id.txt_title)).getText().toString());
        // The new screen opens on step 1 of that design's step count and shows the design's title.
        assertEquals("1/" + steps.length(),
                ((TextView) drawing.findViewById(R.id.txt_step_count)).getText().toString());
    }
}
