package widgets.color.picker;

/**
 * Hears each colour touched in the colour dialog's wheel.
 */
public interface ColorListener {
    /**
     * Called for every colour the wheel reports as it changes, not only on OK.
     */
    void onColorChanged(int color);
}
