// Stand-in for the Croller round knob view (com.sdsmdg.harjot.crollerTest), which isn't served.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob: dragging a finger around its centre sets the progress, 1 at the top going
 * clockwise up to MAX, and reports each change to the listener. The label is drawn in the middle.
 */
public class Croller extends View {

    /** Told the new progress while the knob is dragged. */
    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * The range is fixed at 1 to 50 in this stub, unlike the library's knob, which takes its
     * minimum and maximum from setters.
     */
    private static final int MIN = 1;
    private static final int MAX = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress = 5;
    private String label = "";
    private onProgressChangedListener listener;

    public Croller(Context context) {
        super(context);
    }

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.15f);
        paint.setColor(Color.DKGRAY);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, -90, 360f * (progress - MIN) / (MAX - MIN), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(radius * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return action == MotionEvent.ACTION_UP;
        }
        // Angle of the finger from the top of the knob, clockwise, in 0..360 degrees.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        int value = MIN + (int) Math.round(angle / 360 * (MAX - MIN));
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
            invalidate();
        }
        return true;
    }
}
