// Stand-in for com.flask.colorpicker.ColorPickerView, the colour-wheel view of a picker library that isn't served.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A square wheel of colour dots: hue round the circle, saturation outward, in as many rings as
 * the density. A touch selects the nearest dot's colour and reports it.
 */
public class ColorPickerView extends View {

    /**
     * FLOWER: the dots grow toward the rim.
     */
    public enum WHEEL_TYPE { FLOWER }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor;
    /**
     * The selected dot: x, y, radius, hue, saturation; null until a touch.
     */
    private float[] selectedDot;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    /**
     * FLOWER is the only shape.
     */
    public void setWheelType(WHEEL_TYPE type) {
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private List<float[]> dots() {
        List<float[]> dots = new ArrayList<>();
        float half = getWidth() / 2f;
        float step = half / (density + 0.5f);
        for (int ring = 0; ring <= density; ring++) {
            int count = Math.max(1, ring * 6);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                dots.add(new float[]{half + (float) Math.cos(angle) * ring * step,
                        half - (float) Math.sin(angle) * ring * step,
                        step * (0.2f + 0.3f * ring / density),
                        (float) Math.toDegrees(angle), (float) ring / density});
            }
        }
        return dots;
    }

    private static int color(float[] dot) {
        // Brightness is fixed at 1 here, so every dot is drawn at full value; the library's
        // ColorPickerView instead takes it from its lightness setting, which this stub does not
        // have.
        return Color.HSVToColor(new float[]{dot[3], dot[4], 1});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (float[] dot : dots()) {
            paint.setColor(color(dot));
            canvas.drawCircle(dot[0], dot[1], dot[2], paint);
        }
        if (selectedDot != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(selectedDot[2] / 3);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(selectedDot[0], selectedDot[1], selectedDot[2], paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float best = Float.MAX_VALUE;
        for (float[] dot : dots()) {
            float distance = (float) Math.hypot(dot[0] - event.getX(), dot[1] - event.getY());
            if (distance < best) {
                best = distance;
                selectedDot = dot;
            }
        }
        selectedColor = color(selectedDot);
        invalidate();
        listener.onColorChanged(selectedColor);
        return true;
    }
}
