/*
 * Serializable snapshot of a view's scale, center point and orientation; the center is kept as two
 * floats because PointF is not Serializable, and getCenter builds a new PointF on each call.
 */
package app.image.decode;

import android.graphics.PointF;

import java.io.Serializable;

public class ViewState implements Serializable {

    public float scale;
    public float centerX;
    public float centerY;
    public int orientation;

    public ViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }

    public float getScale() {
        return scale;
    }

}
