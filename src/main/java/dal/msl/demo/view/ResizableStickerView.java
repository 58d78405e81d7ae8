/*
 * The sticker's stored state is a StickerInfo: setters write slider positions back into it and
 * getters read them out, so the editor can restore the sticker later. setComponentInfo has to run
 * before any other call, because it sets the info and drawable that the filter, the alpha and
 * onDraw all use. Tint and hue are kept in this view rather than in the info, and each change to
 * either rebuilds one colour matrix. Alpha is read from the info on every draw.
 */
package dal.msl.demo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import editor.model.sticker.info.StickerInfo;

/**
 * A sticker on the editor canvas: the drawable of its info's type, or its bitmap, drawn tinted,
 * hue-rotated, faded, rotated and scaled as the editor's sliders set it.
 */
public class ResizableStickerView extends CanvasItemView {

    public interface StickerTouchListener extends ItemTouchListener {
    }

    private StickerInfo info;
    private Drawable drawable;
    /**
     * The tint colour; 0 while untinted.
     */
    private int color;
    /**
     * The hue rotation in degrees.
     */
    private int hueProg;

    public ResizableStickerView(Context context) {
        super(context);
    }

    public void setTouchListener(StickerTouchListener listener) {
        this.listener = listener;
    }

    public void setComponentInfo(StickerInfo info) {
        this.info = info;
        // A bitmap in the info takes precedence over the drawable resource named by the type.
        // mutate keeps the colour filter and alpha set here from being shared with other users of
        // that resource.
        drawable = info.getBitmap() != null ? new BitmapDrawable(getResources(), info.getBitmap())
                : getContext().getDrawable(info.getType()).mutate();
        place(info.getX(), info.getY(), info.getWidth(), info.getHeight());
        // The info holds slider positions, and the angle is 45 minus the position. A slider at 45
        // leaves the sticker flat, and a slider at 0 tilts it 45 degrees.
        setRotationX(45 - info.getXRotateProg());
        setRotationY(45 - info.getYRotateProg());
        setRotation(info.getRotation());
        // This also writes the same scale value back into the info.
        setScaleViewProg(info.getScaleProg());
        applyFilter();
    }

    public void setColor(int color) {
        this.color = color;
        applyFilter();
    }

    public void setHueProg(int hueProg) {
        this.hueProg = hueProg;
        applyFilter();
    }

    public int getHueProg() {
        return hueProg;
    }

    /**
     * 0 is transparent, 100 opaque.
     */
    public void setAlphaProg(int alphaProg) {
        info.setAlphaProg(alphaProg);
        // This only redraws, because onDraw reads the alpha from the info.
        invalidate();
    }

    public int getAlphaProg() {
        return info.getAlphaProg();
    }

    /**
     * Turns the sticker by x, y and z degrees about its axes and keeps the slider positions.
     */
    public void setStickerRotateProg(int x, int y, int z, int xProg, int yProg, int zProg) {
        setRotationX(x);
        setRotationY(y);
        setRotation(z);
        // z goes into the info as the rotation that setComponentInfo restores, while x and y are
        // kept only as slider positions.
        info.setRotation(z);
        info.setXRotateProg(xProg);
        info.setYRotateProg(yProg);
        info.setZRotateProg(zProg);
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

    /**
     * Scales the sticker about its centre: 10 is 1:1.
     */
    public void setScaleViewProg(int scaleProg) {
        info.setScaleProg(scaleProg);
        // A slider at 15 gives scale 1.5, and a slider at 5 gives half size. The view's default
        // pivot is its centre.
        setScaleX(scaleProg / 10f);
        setScaleY(scaleProg / 10f);
    }

    public int getScaleProg() {
        return info.getScaleProg();
    }

    public String getColorType() {
        return info.getColorType();
    }

    public boolean getBorderVisbilty() {
        return getBorderVisibility();
    }

    /**
     * The tint replaces the colour and keeps the alpha; the hue rotation follows it.
     */
    private void applyFilter() {
        ColorMatrix matrix = new ColorMatrix();
        if (color != 0) {
            // These rows zero out the source colour and put the tint's channels in the offset
            // column, so every pixel takes the tint colour while its alpha passes through
            // unchanged.
            matrix.set(new float[]{
                    0, 0, 0, 0, Color.red(color),
                    0, 0, 0, 0, Color.green(color),
                    0, 0, 0, 0, Color.blue(color),
                    0, 0, 0, 1, 0});
        }
        // This is a hue-rotation matrix built on luminance weights 0.213, 0.715 and 0.072. At 0
        // degrees c is 1 and s is 0, and the matrix reduces to the identity.
        float c = (float) Math.cos(Math.toRadians(hueProg));
        float s = (float) Math.sin(Math.toRadians(hueProg));
        // postConcat applies the hue rotation after the tint, so a tinted sticker is first
        // recoloured and then shifted in hue.
        matrix.postConcat(new ColorMatrix(new float[]{
                .213f + c * .787f - s * .213f, .715f - c * .715f - s * .715f, .072f - c * .072f + s * .928f, 0, 0,
                .213f - c * .213f + s * .143f, .715f + c * .285f + s * .140f, .072f - c * .072f - s * .283f, 0, 0,
                .213f - c * .213f - s * .787f, .715f - c * .715f + s * .715f, .072f + c * .928f + s * .072f, 0, 0,
                0, 0, 0, 1, 0}));
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are reset on every draw, so the drawable fills the view inside the inset
        // margin that the frame and delete control use.
        drawable.setBounds((int) inset, (int) inset, getWidth() - (int) inset, getHeight() - (int) inset);
        // This maps the 0 to 100 alpha onto 0 to 255; for example, 50 gives 127 by integer
        // division.
        drawable.setAlpha(info.getAlphaProg() * 255 / 100);
        drawable.draw(canvas);
    }
}
