/*
 * Lets the user pick a crop rectangle on a shown bitmap and converts it to bitmap pixels. A new
 * bitmap or a new view size marks the window pending, and the next layout resets it to the middle
 * half of where the image is drawn. A press picks a corner or the inside of the window. Each move
 * then hands the finger position to a HandleHelper, which moves the shared Edge coordinates, and
 * updateWindow copies them into the static left/top/right/bottom fields and redraws.
 * getActualCropRect scales those fields by the ratio of the bitmap's size to its drawn size.
 */
package com.demo.imageresizer.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.demo.imageresizer.model.edge.Edge;
import com.demo.imageresizer.model.edge.EdgePair;

/**
 * Shows an image with a crop window over it. Dragging inside the window moves it; dragging a
 * corner resizes it. The window starts centred at half the image's width and height.
 */
public class CropImageView extends ImageView {
    /**
     * The crop window in this view's pixels, kept equal to the edges.
     */
    public static float left, top, right, bottom;

    /**
     * Passed to HandleHelper: an edge dragged to within 3 view pixels of the image bounds, or past
     * them, lands exactly on them.
     */
    private static final float SNAP_MARGIN = 3;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final float handleRadius;
    private HandleHelper pressedHandle;
    /**
     * Distance from the finger to the dragged point, set on ACTION_DOWN and added to every move
     * that follows.
     */
    private float touchOffsetX, touchOffsetY;
    /**
     * Set when the bitmap or the view size changes and consumed in onLayout, where the image
     * matrix already places the image for the new bitmap or size.
     */
    private boolean windowPending;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Corners respond to touches within 24 dp; the drawn corner circles use a third of that
        // radius.
        handleRadius = 24 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        dimPaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // requestLayout makes onLayout run, so the pending window is rebuilt for the new bitmap.
        windowPending = true;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        windowPending = true;
    }

    /**
     * Once the image is placed for a new bitmap or a new size, the window starts over.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (windowPending) {
            windowPending = false;
            Rect image = getBitmapRect();
            // Each edge is inset by a quarter of the image size: an image drawn from 0,0 to
            // 400,300 gives a window from 100,75 to 300,225.
            Edge.LEFT.setCoordinate(image.left + image.width() / 4f);
            Edge.TOP.setCoordinate(image.top + image.height() / 4f);
            Edge.RIGHT.setCoordinate(image.right - image.width() / 4f);
            Edge.BOTTOM.setCoordinate(image.bottom - image.height() / 4f);
            updateWindow();
        }
    }

    /**
     * The crop window in the bitmap's own pixels.
     */
    public RectF getActualCropRect() {
        Drawable drawable = getDrawable();
        Rect image = getBitmapRect();
        // With no drawable, or an image drawn at zero size, an empty rect is returned, which also
        // avoids dividing by zero below.
        if (drawable == null || image.isEmpty()) {
            return new RectF();
        }
        // Bitmap pixels per drawn pixel: a bitmap 1000 wide drawn 500 wide gives 2, so a window
        // left edge at 145 over an image starting at 20 maps to (145 - 20) * 2 = 250.
        float scaleX = drawable.getIntrinsicWidth() / (float) image.width();
        float scaleY = drawable.getIntrinsicHeight() / (float) image.height();
        return new RectF((left - image.left) * scaleX, (top - image.top) * scaleY,
                (right - image.left) * scaleX, (bottom - image.top) * scaleY);
    }

    /**
     * Where the image is drawn in this view.
     */
    private Rect getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new Rect();
        }
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // The matrix works inside the padding, so padding is added back; only translation and
        // scale are read, so any skew or rotation in the matrix is not reflected.
        int x = getPaddingLeft() + Math.round(values[Matrix.MTRANS_X]);
        int y = getPaddingTop() + Math.round(values[Matrix.MTRANS_Y]);
        return new Rect(x, y, x + Math.round(drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X]),
                y + Math.round(drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y]));
    }

    private void updateWindow() {
        // Edge holds the working coordinates; these static fields are refreshed from it after each
        // change, so onDraw and getActualCropRect see the same window.
        left = Edge.LEFT.getCoordinate();
        top = Edge.TOP.getCoordinate();
        right = Edge.RIGHT.getCoordinate();
        bottom = Edge.BOTTOM.getCoordinate();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        Rect image = getBitmapRect();
        // Four strips cover the image outside the window: full width above and below it, then left
        // and right of it between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(image.left, image.top, image.right, top, dimPaint);
        canvas.drawRect(image.left, bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, image.right, bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
        canvas.drawCircle(left, top, handleRadius / 3, borderPaint);
        canvas.drawCircle(right, top, handleRadius / 3, borderPaint);
        canvas.drawCircle(left, bottom, handleRadius / 3, borderPaint);
        canvas.drawCircle(right, bottom, handleRadius / 3, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getDrawable() == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = pressedHandle(x, y);
                // Returning false on a press that misses the window and its corners lets the
                // gesture go to other views.
                if (pressedHandle == null) {
                    return false;
                }
                // The handle's point (a corner, or the centre) keeps its distance from the finger,
                // so the window does not jump when the drag starts.
                EdgePair edges = pressedHandle.activeEdges;
                touchOffsetX = (edges.secondary != null ? edges.secondary.getCoordinate() : (left + right) / 2) - x;
                touchOffsetY = (edges.primary != null ? edges.primary.getCoordinate() : (top + bottom) / 2) - y;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle != null) {
                    pressedHandle.updateCropWindow(x + touchOffsetX, y + touchOffsetY, getBitmapRect(), SNAP_MARGIN);
                    updateWindow();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = null;
                return true;
        }
        return false;
    }

    /**
     * A corner within handleRadius of the touch, else the centre handle if the touch is inside the
     * window, else null.
     */
    private HandleHelper pressedHandle(float x, float y) {
        Edge[] horizontals = {Edge.TOP, Edge.BOTTOM};
        Edge[] verticals = {Edge.LEFT, Edge.RIGHT};
        // Corners are tried top-left, top-right, bottom-left, then bottom-right; when the window
        // is small enough for several to be in reach, the first in this order wins.
        for (Edge horizontal : horizontals) {
            for (Edge vertical : verticals) {
                if (Math.hypot(x - vertical.getCoordinate(), y - horizontal.getCoordinate()) <= handleRadius) {
                    return new CornerHandleHelper(horizontal, vertical);
                }
            }
        }
        // Strict comparisons, so a touch exactly on the border and away from the corners selects
        // nothing.
        if (x > left && x < right && y > top && y < bottom) {
            return new CenterHandleHelper();
        }
        return null;
    }

    /**
     * Drags one corner; the window has no fixed aspect ratio, so the ratio is not used.
     */
    private static class CornerHandleHelper extends HandleHelper {
        CornerHandleHelper(Edge horizontal, Edge vertical) {
            super(horizontal, vertical);
        }

        /**
         * The aspect ratio argument is dropped and the free-form move of HandleHelper is used.
         */
        @Override
        void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin) {
            updateCropWindow(x, y, imageRect, snapMargin);
        }
    }
}
