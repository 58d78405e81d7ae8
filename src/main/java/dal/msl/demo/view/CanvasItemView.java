package dal.msl.demo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A movable item on the editor canvas, text or sticker. While selected it draws a frame with a
 * delete control in its top-left corner, which removes the item. A touch brings it to the front;
 * dragging moves it, with its centre kept inside its bounds; touches are reported to its listener.
 */
public abstract class CanvasItemView extends View {

    /**
     * What the editor hears from an item.
     */
    public interface ItemTouchListener {
        void onTouchDown(View view);

        void onTouchUp(View view);

        /**
         * The item has removed itself from the canvas.
         */
        void onToolsDismissed();
    }

    /**
     * The margin the content is drawn inside; the delete control's radius.
     */
    protected final float inset;
    protected ItemTouchListener listener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean border;
    private int boundsWidth, boundsHeight;
    private float lastX, lastY;

    public CanvasItemView(Context context) {
        super(context);
        // 12 dp: at density 2 the inset is 24 px and the frame line is 4 px.
        inset = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(inset / 6);
    }

    public void setBorderVisibility(boolean visible) {
        border = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return border;
    }

    /**
     * The area the item may move in; without it, the parent's size.
     */
    public void setWidthHeight(int width, int height) {
        boundsWidth = width;
        boundsHeight = height;
    }

    /**
     * Sets the item's size and its top-left corner in the parent.
     */
    protected void place(float x, float y, int width, int height) {
        // Size goes through layout params. x and y set where the view is drawn in its parent.
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        setX(x);
        setY(y);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (border) {
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(0xFF2196F3);
            // The frame and the control sit in the inset margin, so content drawn inside the inset
            // never covers them.
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(0xFFE53935);
            // The circle spans 0 to 2*inset on both axes, the same square the touch test uses.
            canvas.drawCircle(inset, inset, inset, framePaint);
            framePaint.setColor(Color.WHITE);
            float d = inset / 2;
            // The two lines form a cross from inset/2 to 1.5*inset inside the circle.
            canvas.drawLine(d, d, inset + d, inset + d, framePaint);
            canvas.drawLine(inset + d, d, d, inset + d, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Deletion is only possible while the frame shows.
                if (border && event.getX() < 2 * inset && event.getY() < 2 * inset) {
                    ((ViewGroup) getParent()).removeView(this);
                    listener.onToolsDismissed();
                    // False, because the removed item takes no further events of this gesture.
                    return false;
                }
                // Brought to the front, the touched item is the container's last child, which
                // the editor takes as the text to edit.
                bringToFront();
                // A listener must be set before touches arrive.
                listener.onTouchDown(this);
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                int width = boundsWidth > 0 ? boundsWidth : parent.getWidth();
                int height = boundsHeight > 0 ? boundsHeight : parent.getHeight();
                // Raw screen coordinates are used because the view moves under the finger, so
                // local coordinates would shift on every move.
                float centerX = getX() + getWidth() / 2f + event.getRawX() - lastX;
                float centerY = getY() + getHeight() / 2f + event.getRawY() - lastY;
                // The centre is clamped to the bounds. In bounds 500 wide, an item 100 wide can
                // sit from x -50 to 450.
                setX(Math.max(0, Math.min(width, centerX)) - getWidth() / 2f);
                setY(Math.max(0, Math.min(height, centerY)) - getHeight() / 2f);
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp(this);
                break;
        }
        // Stored for every action, so ACTION_DOWN marks where the drag starts.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
