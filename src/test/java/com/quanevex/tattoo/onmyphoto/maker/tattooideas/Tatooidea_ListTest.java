/*
 * Drives the tattoo ideas grid: after launch and one idle of the main looper it expects 37 cells
 * and the global ad flag at "true". The first tap shows the activity's loading dialog and starts
 * nothing until the looper runs again. Then the dialog is gone, the detail screen starts with the
 * tapped position, and the flag reads "false" both in memory and in shared preferences. A second
 * tap starts the detail screen at once.
 */
package com.quanevex.tattoo.onmyphoto.maker.tattooideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Tatooidea_ListTest {

    @Test
    public void tapOpensDetailThroughTheAdOnceThenDirectly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tatooidea_List.class);
        Tatooidea_List activity = Robolectric.buildActivity(Tatooidea_List.class, intent).setup().get();
        // Runs work the activity posted to the main looper, so the grid's cells are laid out and
        // bound before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.imagegallery);
        assertEquals(37, grid.getAdapter().getItemCount());
        assertEquals("true", GlobalClass.getInstance().getAdFlag());

        tap(grid, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(activity.loadingDialog, dialog);
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        // Running the queued main-looper work is what closes the dialog and starts the detail
        // screen here.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertStarted(activity, 3);
        assertEquals("false", GlobalClass.getInstance().getAdFlag());
        assertEquals("false", GlobalClass.getInstance().prefs.getString("adFlag", null));

        tap(grid, 0);
        assertStarted(activity, 0);
    }

    /**
     * Sends a down and an up 50 ms apart at the cell's centre, in the grid's coordinates, so the
     * grid's own touch handling sees a tap; the cell must already be laid out, or
     * findViewByPosition gives null.
     */
    private static void tap(RecyclerView grid, int position) {
        View cell = grid.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void assertStarted(Tatooidea_List activity, int position) {
        // Pops the next started intent, so each call consumes one start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tattooidea_Detail.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing pos extra fail the check.
        assertEquals(position, started.getIntExtra("pos", -1));
    }
}
