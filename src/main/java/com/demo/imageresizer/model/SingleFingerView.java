package com.demo.imageresizer.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.demo.imageresizer.ui.AVEMainWaterMark;

/**
 * A layer as large as its parent that shows one sticker. One finger drags the sticker; the round
 * push handle on its corner scales and turns it around its centre. Touching a sticker selects it
 * (its tag is its index in AVEMainWaterMark.viewsList) and puts its opacity on the seek bar.
 * Touches outside the sticker go on to the layers below.
 */
public class SingleFingerView extends View {
    private static final int NONE = 0, MOVE = 1, PUSH = 2;

    private final Paint pushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pushRadius;
    private Drawable drawable;
    private boolean placed;
    private boolean pushVisible = true;
    private float centerX, centerY, scale = 1, rotation;
    private int stickerAlpha = 255;
    private int mode = NONE;
    private float lastX, lastY, startDistance, startScale, startAngle, startRotation;

    public SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pushRadius = 12 * getResources().getDisplayMetrics().density;
        pushPaint.setColor(Color.parseColor("#027EFE"));
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        placed = false;
        invalidate();
    }

    /**
     * alpha from 0 (clear) to 1 (opaque).
     */
    public void setStickerAlpha(float alpha) {
        stickerAlpha = Math.round(alpha * 255);
        invalidate();
    }

    /**
     * Hides the push handle, so it is not part of what the layer draws; a touch shows it again.
     */
    public void hidePushView() {
        pushVisible = false;
        invalidate();
    }

    /**
     * First placement: centred, shrunk to at most half of the layer.
     */
    private void place() {
        if (placed || drawable == null || getWidth() == 0) {
            return;
        }
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        scale = Math.min(1f, Math.min(getWidth() / 2f / drawable.getIntrinsicWidth(), getHeight() / 2f / drawable.getIntrinsicHeight()));
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        place();
        if (drawable == null) {
            return;
        }
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        drawable.setAlpha(stickerAlpha);
        drawable.draw(canvas);
        canvas.restore();
        if (pushVisible) {
            float[] push = pushPoint();
            canvas.drawCircle(push[0], push[1], pushRadius, pushPaint);
        }
    }

    /**
     * The sticker's bottom-right corner in layer pixels.
     */
    private float[] pushPoint() {
        double rad = Math.toRadians(rotation);
        float dx = drawable.getIntrinsicWidth() * scale / 2, dy = drawable.getIntrinsicHeight() * scale / 2;
        return new float[]{(float) (centerX + dx * Math.cos(rad) - dy * Math.sin(rad)),
                (float) (centerY + dx * Math.sin(rad) + dy * Math.cos(rad))};
    }

    /**
     * Whether (x, y) falls on the sticker, turned back by its rotation.
     */
    private boolean onSticker(float x, float y) {
        double rad = Math.toRadians(-rotation);
        double lx = (x - centerX) * Math.cos(rad) - (y - centerY) * Math.sin(rad);
        double ly = (x - centerX) * Math.sin(rad) + (y - centerY) * Math.cos(rad);
        return Math.abs(lx) <= drawable.getIntrinsicWidth() * scale / 2 && Math.abs(ly) <= drawable.getIntrinsicHeight() * scale / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null) {
            return false;
        }
        place();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] push = pushPoint();
                if (Math.hypot(x - push[0], y - push[1]) <= pushRadius * 2) {
                    mode = PUSH;
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startScale = scale;
                    startRotation = rotation;
                } else if (onSticker(x, y)) {
                    mode = MOVE;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                pushVisible = true;
                AVEMainWaterMark.selectedPos = (Integer) getTag();
                AVEMainWaterMark.seekBar.setProgress(stickerAlpha * 100 / 255);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == PUSH && startDistance > 0) {
                    scale = startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    rotation = startRotation + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }
}
