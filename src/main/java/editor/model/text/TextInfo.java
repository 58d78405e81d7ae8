/*
 * Carries one text item's position, size, content, font, colours and slider positions as plain
 * get/set pairs. There are no checks, clamping or derived values: each setter stores its argument
 * unchanged and each getter returns it. Every range in the class comment therefore holds only as
 * far as the code filling an instance keeps it.
 */
package editor.model.text;

/**
 * The state of one text item on the editor canvas, as handed to and from Text_Activity. Colours
 * are ARGB ints; textAlpha runs 0 to 100 and bgAlpha 0 to 255. The rotate and curve values are
 * slider positions.
 */
public class TextInfo {

    /**
     * A new instance sits at 0, 0 with zero size until these are set.
     */
    private float x, y;
    private int width, height;
    /**
     * The strings start null, and getText, getFontName and getBgDrawable return null until they
     * are set.
     */
    private String text, fontName, bgDrawable;
    /**
     * The two alpha fields are ints on different scales, so moving a value between them needs
     * rescaling. For example, textAlpha 50 is 127.5 on the bgAlpha scale, which becomes 127 or 128
     * as an int.
     */
    private int textColor, textAlpha, shadowColor, shadowProgress, bgColor, bgAlpha;
    /**
     * rotation is a float kept apart from the four integer slider fields below. Setting any one of
     * them never changes the others.
     */
    private float rotation;
    private int xRotateProg, yRotateProg, zRotateProg, curveRotateProg;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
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

    public int getCurveRotateProg() {
        return curveRotateProg;
    }

    public void setCurveRotateProg(int curveRotateProg) {
        this.curveRotateProg = curveRotateProg;
    }
}
