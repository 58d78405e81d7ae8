package dal.msl.textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;

import dal.msl.demo.view.CanvasItemView;
import editor.model.text.TextInfo;
import editor.ui.common.util.AppUtils;

/**
 * A text item on the editor canvas: its TextInfo's text sized to fit its box, in its font, colour,
 * alpha, shadow and background, rotated and bent along an arc as the editor's sliders set it. A
 * double tap asks the editor to edit the text.
 */
public class AutofitTextRel extends CanvasItemView {

    public interface TextTouchListener extends ItemTouchListener {
        void onTextEditRequested();
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Path path = new Path();
    private final GestureDetector detector;
    private TextInfo info = new TextInfo();
    /**
     * How far the text bends: 0 is straight, the sign picks the side.
     */
    private int curve;

    public AutofitTextRel(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ((TextTouchListener) listener).onTextEditRequested();
                return true;
            }
        });
    }

    public void setTouchListener(TextTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Shows info at its place and size; the rotate and curve values are slider positions, 0 for
     * the curve meaning straight. The flag is not used: the editor always passes false.
     */
    public void setTextInfo(TextInfo info, boolean flag) {
        // The object is kept, not copied, so later edits show in the caller's info.
        this.info = info;
        place(info.getX(), info.getY(), info.getWidth(), info.getHeight());
        setTextFont(info.getFontName());
        setRotationX(45 - info.getXRotateProg());
        setRotationY(45 - info.getYRotateProg());
        setRotation(info.getRotation());
        // Slider 0 means straight. Otherwise slider 250 is straight and slider 100 gives curve
        // 150.
        curve = info.getCurveRotateProg() == 0 ? 0 : 250 - info.getCurveRotateProg();
    }

    /**
     * The info with the item's current place.
     */
    public TextInfo getTextInfo() {
        // Dragging moves only the view, so the place is read back from it here.
        info.setX(getX());
        info.setY(getY());
        return info;
    }

    public void setTextColor(int color) {
        info.setTextColor(color);
        invalidate();
    }

    /**
     * 0 is transparent, 100 opaque.
     */
    public void setTextAlpha(int alpha) {
        info.setTextAlpha(alpha);
        invalidate();
    }

    /**
     * A font file from assets; an empty name is the default font.
     */
    public void setTextFont(String fontName) {
        info.setFontName(fontName);
        // fontName must not be null.
        textPaint.setTypeface(fontName.isEmpty() ? Typeface.DEFAULT : AppUtils.loadTypeface(getContext(), fontName));
        invalidate();
    }

    /**
     * Turns the text by x, y and z degrees, bends it by curve and keeps the slider positions.
     */
    public void setTextRotateProg(int x, int y, int z, int xProg, int yProg, int zProg, int curve, int curveProg) {
        setRotationX(x);
        setRotationY(y);
        setRotation(z);
        info.setRotation(z);
        info.setXRotateProg(xProg);
        info.setYRotateProg(yProg);
        info.setZRotateProg(zProg);
        setTextCurveRotateProg(curve, curveProg);
    }

    /**
     * Bends the text along an arc: 0 is straight, 250 lifts its middle by half the box height,
     * negative values bend it the other way.
     */
    public void setTextCurveRotateProg(int curve, int curveProg) {
        this.curve = curve;
        info.setCurveRotateProg(curveProg);
        invalidate();
    }

    public int getXRotateProg() {
        return info.getXRotateProg();
    }

    public int getYRotateProg() {
        return info.getYRotateProg();
    }

    public int getZRotateProg() {
        return info.getZRotateProg();
    }

    public int getCurveRotateProg() {
        return info.getCurveRotateProg();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and the event still goes on to selection and
        // dragging.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = inset, top = inset, right = getWidth() - inset, bottom = getHeight() - inset;
        bgPaint.setColor(info.getBgColor());
        // setAlpha must follow setColor, which replaces the alpha with the colour's own.
        bgPaint.setAlpha(info.getBgAlpha());
        canvas.drawRect(left, top, right, bottom, bgPaint);
        String text = info.getText();
        textPaint.setTextSize(100);
        // Width grows in proportion to size, so one measurement at 100 is enough. The floor of 1
        // keeps empty text from dividing by zero.
        float width = Math.max(1, textPaint.measureText(text));
        // A 400 px wide box and text 800 px wide at size 100 give size 50, capped at half the box
        // height.
        textPaint.setTextSize(Math.min((bottom - top) / 2, 100 * (right - left) / width));
        textPaint.setColor(info.getTextColor());
        // Comes after setColor for the same reason as the background. Alpha 100 gives 255.
        textPaint.setAlpha(info.getTextAlpha() * 255 / 100);
        if (info.getShadowProgress() > 0) {
            // The shadow radius equals the slider value. At 0 any earlier shadow is cleared.
            textPaint.setShadowLayer(info.getShadowProgress(), 0, 0, info.getShadowColor());
        } else {
            textPaint.clearShadowLayer();
        }
        // A quadratic arc whose middle sits bend above its ends, centred on the box.
        float bend = curve * (bottom - top) / 500f;
        // With curve 250 and a box 200 px tall, bend is 100. The ends sit 50 px below the box
        // centre and the arc's middle 50 px above it, halfway towards a control point 200 px up.
        float ends = (top + bottom) / 2 + bend / 2;
        path.reset();
        path.moveTo(left, ends);
        path.quadTo((left + right) / 2, ends - 2 * bend, right, ends);
        // Centres the text along the arc. Text longer than the arc gives a negative offset.
        float offset = (new PathMeasure(path, false).getLength() - textPaint.measureText(text)) / 2;
        // Moving the baseline a third of the size below the path roughly centres the glyphs on it.
        canvas.drawTextOnPath(text, path, offset, textPaint.getTextSize() / 3, textPaint);
    }
}
