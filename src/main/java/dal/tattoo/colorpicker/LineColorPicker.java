/*
 * Draws a horizontal strip of equal-width colour cells and turns a lifted touch into a selection.
 * setColors supplies the array, and setSelectedColor or a tap moves the selected index. Each
 * change calls invalidate so that onDraw repaints. Only a tap notifies the listener;
 * setSelectedColor does not.
 */
package dal.tattoo.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import editor.ui.colors.ColorChangeListener;

/**
 * A row of colour cells, the selected one drawn full height and the others inset. A tap selects
 * the cell under it and reports its colour.
 */
public class LineColorPicker extends View {

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    /**
     * Index into colors of the cell drawn full height; it starts at 0.
     */
    private int selected;
    private ColorChangeListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * Selects the first cell of that colour, if any.
     */
    public void setSelectedColor(int color) {
        // With no matching colour, both the selection and the drawing stay as they were. With
        // duplicate colours, the lowest index wins.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public int getColor() {
        return colors[selected];
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / colors.length;
        // Unselected cells lose a fifth of the height at top and bottom. At 100 px tall they span
        // 20 to 80, while the selected cell spans 0 to 100.
        float inset = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, i == selected ? 0 : inset, (i + 1) * cell,
                    i == selected ? getHeight() : getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Maps x to a cell by proportion and clamps the result to the ends. With 500 px and 5
            // colours, x 230 gives 2.3, so cell 2; x 520 gives 5.2, clamped to 4.
            selected = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
            invalidate();
            listener.onColorChanged(colors[selected]);
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, so the ACTION_UP arrives.
        return true;
    }
}
