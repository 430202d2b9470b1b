/*
 * Draws a hue gradient bar and, when showAlphaBar is on, an alpha bar under it, each with a ring
 * thumb; dragging moves one thumb and reports both positions and the resulting colour to the
 * listener. The hue position maps linearly from 0..maxPosition onto 0..360 degrees, and the alpha
 * position becomes the colour's alpha in getColor. Which bar a gesture drives is decided on
 * ACTION_DOWN by the touch's height and kept until the gesture ends. The view's height is one
 * thumb diameter for each row shown.
 */
package com.demo.imageresizer.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of hues to pick a colour from by position (0..maxPosition), with an optional second bar
 * below it for the colour's alpha (0..255).
 */
public class AVEColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * There are seven stops with red at both ends, so the gradient runs round the whole hue
     * circle, and position 0 and maxPosition both give red.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converts dp to pixels: at density 2, thumbRadius is 20 px and the default barHeight is 8 px.
     */
    private final float density;
    private final float thumbRadius;
    private float barHeight;
    private boolean showAlphaBar = true;
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition = 255;
    /**
     * Set only on ACTION_DOWN, so a drag that starts on one bar keeps moving that bar even after
     * it crosses into the other row.
     */
    private boolean touchingAlpha;
    private OnColorChangeListener listener;

    public AVEColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(2 * density);
    }

    /** Height of each bar, in dp. */
    public void setBarHeight(float dp) {
        barHeight = dp * density;
        invalidate();
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at the hue bar's position, with the alpha bar's alpha. */
    public int getColor() {
        // For example, with maxPosition 100, position 50 gives 180 degrees (cyan), and position
        // 100 gives 360 % 360 = 0, which is red again.
        float[] hsv = {360f * colorBarPosition / maxPosition % 360f, 1f, 1f};
        return Color.HSVToColor(alphaBarPosition, hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With thumbRadius 20 px this is 40 px for the hue bar alone and 80 px with the alpha bar.
        int height = (int) (thumbRadius * 2 * (showAlphaBar ? 2 : 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both ends are inset by thumbRadius so a thumb at either end stays fully inside the view.
        float start = thumbRadius, end = getWidth() - thumbRadius;
        drawBar(canvas, thumbRadius, new LinearGradient(start, 0, end, 0, HUES, null, Shader.TileMode.CLAMP),
                start + (end - start) * colorBarPosition / maxPosition);
        if (showAlphaBar) {
            // Alpha is forced to full so the bar always fades from transparent to the solid
            // current hue, whatever the current alpha.
            int opaque = getColor() | 0xFF000000;
            drawBar(canvas, thumbRadius * 3, new LinearGradient(start, 0, end, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP),
                    start + (end - start) * alphaBarPosition / 255f);
        }
    }

    private void drawBar(Canvas canvas, float centerY, Shader shader, float thumbX) {
        barPaint.setShader(shader);
        canvas.drawRect(thumbRadius, centerY - barHeight / 2, getWidth() - thumbRadius, centerY + barHeight / 2, barPaint);
        // Subtracting the stroke width keeps the ring inside thumbRadius.
        canvas.drawCircle(thumbX, centerY, thumbRadius - thumbPaint.getStrokeWidth(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The hue row is centred at thumbRadius and the alpha row at 3 × thumbRadius, so the
            // boundary between them is at 2 × thumbRadius.
            touchingAlpha = showAlphaBar && event.getY() > thumbRadius * 2;
        }
        float span = getWidth() - thumbRadius * 2;
        // For example, with width 240 and thumbRadius 20, span is 200; a touch at x = 120 gives
        // 0.5, which is hue position 50 of 100 or alpha round(127.5) = 128. Touches past either
        // end clamp to 0 or 1, and a zero span gives 0.
        float fraction = span <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - thumbRadius) / span));
        if (touchingAlpha) {
            alphaBarPosition = Math.round(fraction * 255);
        } else {
            colorBarPosition = Math.round(fraction * maxPosition);
        }
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
