// Stand-in for the colour dialog library of package c.f.a, which isn't served: the dialog itself.
package c.f.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * A colour dialog: a palette of swatches, the given colour marked with a frame (and added first
 * when the palette lacks it). A tap on a swatch reports its colour to the bound listener and
 * closes the dialog; every dismissal reports g().
 */
public class b_2 {

    private static final int[] PALETTE = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
            0xFF009688, Color.CYAN, Color.BLUE, 0xFF9C27B0,
            Color.MAGENTA, 0xFF795548, 0xFF3F51B5, 0xFFE91E63};
    private static int nextId = 1;

    private final Activity activity;
    private final int colour;
    c_2 listener;

    /**
     * The flag is the caller's extra option of the real dialog; this stand-in shows the same
     * palette either way.
     */
    public b_2(Activity activity, int colour, boolean flag) {
        this.activity = activity;
        this.colour = colour;
    }

    /** Shows the dialog and returns its id, under which l.c binds a listener to it. */
    public int o() {
        final int id = nextId++;
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(grid).create();
        boolean inPalette = false;
        for (int c : PALETTE) {
            inPalette |= c == colour;
        }
        if (!inPalette) {
            grid.addView(swatch(colour, dialog));
        }
        for (int c : PALETTE) {
            grid.addView(swatch(c, dialog));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                l.OPEN.remove(id);
                if (listener != null) {
                    listener.g();
                }
            }
        });
        l.OPEN.put(id, this);
        dialog.show();
        return id;
    }

    /** A square of colour c, tagged with it, framed when it is the given colour. */
    private View swatch(final int c, final AlertDialog dialog) {
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        View view = new View(activity);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(c);
        fill.setStroke(size / 12, c == colour ? 0xFF607D8B : Color.LTGRAY);
        view.setBackground(fill);
        view.setTag(c);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(c);
                }
                dialog.dismiss();
            }
        });
        return view;
    }
}
