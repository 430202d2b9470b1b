// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry serves: a plain colour-choice dialog. Only the members the app calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grid of colour swatches instead of a wheel: one column per hue step (density of them), rows
 * from full colour to pale, and a last row of greys. A tap selects a swatch.
 */
public class ColorPickerView extends View {
    /** The wheel's look in the library; the grid is the same for every type. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final float[][] SATURATION_VALUE = {{1f, 1f}, {1f, 0.6f}, {0.4f, 1f}};

    private final Paint paint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private int rows() {
        return SATURATION_VALUE.length + 1;
    }

    private int colorAt(int row, int column) {
        if (row == SATURATION_VALUE.length) {
            int grey = 255 * column / (density - 1);
            return Color.rgb(grey, grey, grey);
        }
        return Color.HSVToColor(new float[]{360f * column / density, SATURATION_VALUE[row][0], SATURATION_VALUE[row][1]});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * rows() / density, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / (float) density, cellH = getHeight() / (float) rows();
        for (int row = 0; row < rows(); row++) {
            for (int column = 0; column < density; column++) {
                int color = colorAt(row, column);
                paint.setColor(color);
                canvas.drawRect(column * cellW, row * cellH, (column + 1) * cellW, (row + 1) * cellH, paint);
                if (color == selectedColor) {
                    framePaint.setColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
                    canvas.drawRect(column * cellW, row * cellH, (column + 1) * cellW, (row + 1) * cellH, framePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(density - 1, (int) (event.getX() * density / getWidth()));
            int row = Math.min(rows() - 1, (int) (event.getY() * rows() / getHeight()));
            selectedColor = colorAt(row, column);
            invalidate();
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
