/*
 * Carries one sticker's position, size, rotation, image source and slider positions as plain
 * get/set pairs. Each setter stores its argument as given and each getter returns it. Nothing is
 * checked, clamped or derived, so the ranges in the class comment hold only as far as callers keep
 * them.
 */
package editor.model.sticker.info;

import android.graphics.Bitmap;

/**
 * The state of one sticker on the editor canvas. type is the sticker's drawable id; a bitmap, when
 * set, is shown instead. alphaProg runs 0 to 100, scaleProg 10 is 1:1, and the rotate values are
 * slider positions.
 */
public class StickerInfo {

    /**
     * Position and rotation are floats while size is in whole ints; nothing ties width and height
     * to the bitmap's own size.
     */
    private float x, y, rotation;
    private int width, height, type;
    /**
     * Held by reference: setBitmap keeps the caller's Bitmap object itself, so anything done to
     * that object elsewhere shows here too.
     */
    private Bitmap bitmap;
    private String colorType, tag;
    /**
     * These start at Java's default 0. A fresh instance therefore reads scaleProg 0 rather than
     * the 1:1 value 10 until it is set.
     */
    private int alphaProg, xRotateProg, yRotateProg, zRotateProg, scaleProg;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
    }

    public int getXRotateProg() {
        return xRotateProg;
    }

    public void setXRotateProg(int xRotateProg) {
        this.xRotateProg = xRotateProg;
    }

    public int getYRotateProg() {
        return yRotateProg;
    }

    public void setYRotateProg(int yRotateProg) {
        this.yRotateProg = yRotateProg;
    }

    public int getZRotateProg() {
        return zRotateProg;
    }

    public void setZRotateProg(int zRotateProg) {
        this.zRotateProg = zRotateProg;
    }

    public int getScaleProg() {
        return scaleProg;
    }

    public void setScaleProg(int scaleProg) {
        this.scaleProg = scaleProg;
    }
}
