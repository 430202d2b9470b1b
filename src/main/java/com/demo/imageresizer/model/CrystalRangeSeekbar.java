/*
 * Draws a two-thumb range slider and keeps its selected min and max inside the set bounds and at
 * least gap apart. The setters only store values; apply() reconciles them and reports the range. A
 * touch is turned into a value through xToValue, and a press picks the nearer thumb. moveThumb
 * then clamps that thumb against the other one and the bounds before it redraws and tells the
 * listener. Values are reported as Integer when the data type is INTEGER, otherwise as Float.
 */
package com.demo.imageresizer.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that selects a range between a minimum and a maximum value. It is set up
 * through chained setters that take effect on {@link #apply()}; apply() also tells the listener
 * the range it settled on, and so does every drag of a thumb.
 */
public class CrystalRangeSeekbar extends View {
    /** Data type whose selected values are returned as Integer; any other gives Float. */
    private static final int INTEGER = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener listener;
    private int dataType;
    private float minValue = 0;
    private float maxValue = 100;
    private float gap;
    private float minStartValue;
    private float maxStartValue = 100;
    private float selectedMin;
    /**
     * Selected values stay floats whatever the data type; rounding happens only when they are
     * reported.
     */
    private float selectedMax = 100;
    /** The thumb being dragged: 0 none, 1 the min thumb, 2 the max thumb. */
    private int pressedThumb;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    public CrystalRangeSeekbar setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /** The smallest distance allowed between the two thumbs, in values. */
    public CrystalRangeSeekbar setGap(float gap) {
        this.gap = gap;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Places the thumbs at the start values, kept inside [min, max] and at least the gap apart
     * (the gap is capped at the whole span), then tells the listener.
     */
    public void apply() {
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        // Capping the gap at the span keeps both thumbs placeable: with 0 to 10 and a gap of 15
        // the gap becomes 10.
        gap = Math.min(gap, maxValue - minValue);
        selectedMax = clamp(maxStartValue, minValue, maxValue);
        selectedMin = clamp(minStartValue, minValue, selectedMax);
        // With range 0 to 10 and gap 3, starts 8 and 9 give selectedMax 9 and then selectedMin
        // max(0, 6) = 6; starts 0 and 1 give selectedMin 0 and selectedMax 0 + 3 = 3.
        if (selectedMax - selectedMin < gap) {
            selectedMin = Math.max(minValue, selectedMax - gap);
            selectedMax = selectedMin + gap;
        }
        invalidate();
        notifyListener();
    }

    public Number getSelectedMinValue() {
        return asNumber(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return asNumber(selectedMax);
    }

    private Number asNumber(float value) {
        if (dataType == INTEGER) {
            // Math.round of a float returns an int, so the boxed result is an Integer; otherwise
            // the float is boxed as a Float.
            return Math.round(value);
        }
        return value;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float thumbRadius() {
        return getHeight() / 3f;
    }

    private float valueToX(float value) {
        float r = thumbRadius();
        float span = maxValue - minValue;
        // Thumb centres run from r to width - r, so a whole thumb stays visible: with width 300
        // and height 30, r is 10, and value 50 of 0 to 100 sits at 10 + 0.5 * 280 = 150. A zero
        // span puts every value at the left end.
        float fraction = span <= 0 ? 0 : (value - minValue) / span;
        return r + fraction * (getWidth() - 2 * r);
    }

    private float xToValue(float x) {
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        // Inverse of valueToX, clamped so that touches past either end give the min or the max
        // value.
        float fraction = width <= 0 ? 0 : clamp((x - r) / width, 0, 1);
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32 dp tall unless the parent's spec limits it; the width follows the spec.
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float r = thumbRadius();
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(Color.rgb(0x1B, 0x88, 0xEE));
        canvas.drawLine(minX, cy, maxX, cy, paint);
        canvas.drawCircle(minX, cy, r, paint);
        canvas.drawCircle(maxX, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken, and the min thumb wins a tie: with thumbs at 20 and
                // 60, a press at 40 takes the min thumb.
                pressedThumb = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                // The thumb jumps to the press position at once, and the release position is
                // applied as well.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                pressedThumb = 0;
                return true;
        }
        return false;
    }

    private void moveThumb(float value) {
        if (pressedThumb == 1) {
            // Clamped between the bound and the other thumb less the gap, so the thumbs never
            // cross or come closer than gap.
            selectedMin = clamp(value, minValue, selectedMax - gap);
        } else if (pressedThumb == 2) {
            selectedMax = clamp(value, selectedMin + gap, maxValue);
        } else {
            // No thumb is pressed, so nothing changes and the listener is not called.
            return;
        }
        invalidate();
        notifyListener();
    }
}
