package com.quanevex.tattoo.onmyphoto.maker.drawtatoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The finger-drawing canvas of the drawing screen. Each stroke is a path in the brush colour and
 * size current when it started; eraser strokes clear the pixels they cover, so the step image
 * behind the view shows through. Finished strokes are kept for undo and redo.
 */
public class DrawingView extends View {

    /** Brush size in dp and colour that the next strokes take; shared by the drawing screens. */
    private static int brushSize = 5;
    private static int paintColor = Color.BLACK;

    /** While false, touches are not drawn and pass on to the views below. */
    public boolean drawingEnabled = true;

    /**
     * Read only when a stroke starts, so switching it mid-stroke affects only the next stroke.
     */
    private boolean erase;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * Emptied by every finished stroke, so redo works only when no drawing comes between it and
     * the undo.
     */
    private final ArrayList<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private float lastX, lastY;
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;

    /** One finished or running stroke: its path and the paint it was started with. */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setBrushSize(int size) {
        brushSize = size;
    }

    public static void setPaintColor(int color) {
        paintColor = color;
    }

    /** Turns the eraser on or off for the next strokes. */
    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // The rest is repainted from an empty bitmap, because pixels an eraser stroke cleared
            // cannot be restored any other way.
            undone.add(strokes.remove(strokes.size() - 1));
            redraw();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            redraw();
        }
    }

    /** Removes every stroke; nothing is left to undo or redo. */
    public void clearDrawing() {
        strokes.clear();
        undone.clear();
        redraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the old bitmap. A new bitmap starts empty, and redraw rebuilds its
        // pixels from the stroke list.
        if (w > 0 && h > 0) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
            redraw();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
        // A running eraser stroke is already cleared in the bitmap; a brush stroke joins it on
        // ACTION_UP.
        if (current != null && !isEraser(current)) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first non-zero size there is no canvas to draw into, so the touch passes on.
        if (!drawingEnabled || drawCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                // Each move curves through the previous point to the midpoint, which smooths the
                // line. From (0,0) to (10,4) the path ends at (5,2).
                current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                if (isEraser(current)) {
                    // The whole path so far is drawn again on each move. Clearing a pixel twice
                    // changes nothing.
                    drawCanvas.drawPath(current.path, current.paint);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                current.path.lineTo(x, y);
                // The stroke joins the bitmap and the undo list only when the finger lifts.
                drawCanvas.drawPath(current.path, current.paint);
                strokes.add(current);
                undone.clear();
                current = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                // Restores pixels that a cancelled eraser stroke had already cleared.
                redraw();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private static boolean isEraser(Stroke stroke) {
        // Only newPaint sets a transfer mode, and only with the eraser on.
        return stroke.paint.getXfermode() != null;
    }

    /** A round stroke paint in the current size and colour, or a clearing one with the eraser on. */
    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // brushSize is in dp: at density 3, size 5 draws a 15 px line.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, brushSize,
                getResources().getDisplayMetrics()));
        if (erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /** Paints the kept strokes again on a cleared bitmap. */
    private void redraw() {
        if (canvasBitmap != null) {
            canvasBitmap.eraseColor(Color.TRANSPARENT);
            for (Stroke stroke : strokes) {
                drawCanvas.drawPath(stroke.path, stroke.paint);
            }
        }
        invalidate();
    }
}
