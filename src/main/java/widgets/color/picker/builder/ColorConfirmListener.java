package widgets.color.picker.builder;

import android.content.DialogInterface;

/**
 * Hears the colour dialog's OK: the picked colour, and every picked colour (here just that one).
 */
public interface ColorConfirmListener {
    /**
     * From ColorDialogBuilder, colors always holds one entry, equal to color.
     */
    void onColorConfirmed(DialogInterface dialog, int color, Integer[] colors);
}
