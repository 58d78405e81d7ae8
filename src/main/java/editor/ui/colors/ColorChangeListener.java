package editor.ui.colors;

/**
 * Hears the colour picked in a LineColorPicker.
 */
public interface ColorChangeListener {
    /**
     * Called with the cell's ARGB colour on every tap release, even when the same cell is tapped
     * again.
     */
    void onColorChanged(int color);
}
