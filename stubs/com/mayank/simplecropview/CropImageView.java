// Stand-in for SimpleCropView's com.mayank.simplecropview.CropImageView (library not served): shows
// the image from a Uri with a crop frame shaped by the crop mode, which a drag moves, and crops the
// full-size bitmap to that frame.
package com.mayank.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mayank.simplecropview.callback.CropCallback;
import com.mayank.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    /** Longest side of the shown copy when a thumbnail is asked for. */
    private static final int THUMBNAIL_SIZE = 1024;

    public enum CropMode {
        FIT_IMAGE, FREE, CIRCLE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.FIT_IMAGE;
    private Uri sourceUri;
    private int sourceWidth, sourceHeight;
    // Source pixels per pixel of the shown bitmap
    private float displayScale = 1f;
    // Crop frame in source pixels
    private RectF frame;
    private float lastX, lastY;
    private boolean dragging;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0x99000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this, sourceUri);
    }

    /** The crop frame in the source image's pixels, or null before an image is loaded. */
    public RectF getActualCropRect() {
        return frame == null ? null : new RectF(frame);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** Resets the frame to the largest centred one of the mode's shape. */
    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (sourceWidth > 0) {
            frame = frameFor(mode);
            invalidate();
        }
    }

    void loadImage(Uri uri, RectF initialFrameRect, boolean useThumbnail, final LoadCallback callback) {
        // Decoding runs on the calling thread in this stub, and only the callback is posted to the
        // main thread; SimpleCropView loads on a background thread.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Cannot read an image from " + uri);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            if (useThumbnail) {
                while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
                    options.inSampleSize *= 2;
                }
            }
            Bitmap shown = decode(uri, options);
            if (shown == null) {
                throw new IOException("Cannot decode " + uri);
            }
            sourceUri = uri;
            sourceWidth = bounds.outWidth;
            sourceHeight = bounds.outHeight;
            displayScale = (float) sourceWidth / shown.getWidth();
            setImageBitmap(shown);
            frame = initialFrameRect != null ? clampToImage(new RectF(initialFrameRect)) : frameFor(cropMode);
            invalidate();
            mainHandler.post(callback::onSuccess);
        } catch (final Exception e) {
            mainHandler.post(() -> callback.onError(e));
        }
    }

    void cropImage(Uri uri, final CropCallback callback) {
        // Cropping also runs on the calling thread here, unlike SimpleCropView, which crops on a
        // background thread.
        try {
            if (frame == null) {
                throw new IllegalStateException("No image loaded");
            }
            Bitmap source = decode(uri, new BitmapFactory.Options());
            if (source == null) {
                throw new IOException("Cannot decode " + uri);
            }
            // The frame is in the loaded image's pixels; scale it in case this Uri differs in size.
            float sx = (float) source.getWidth() / sourceWidth;
            float sy = (float) source.getHeight() / sourceHeight;
            Rect r = new Rect(Math.round(frame.left * sx), Math.round(frame.top * sy),
                    Math.round(frame.right * sx), Math.round(frame.bottom * sy));
            r.intersect(0, 0, source.getWidth(), source.getHeight());
            Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
            if (cropMode == CropMode.CIRCLE) {
                cropped = toCircle(cropped);
            }
            final Bitmap result = cropped;
            mainHandler.post(() -> callback.onSuccess(result));
        } catch (final Exception e) {
            mainHandler.post(() -> callback.onError(e));
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Everything outside the inscribed circle becomes transparent. */
    private static Bitmap toCircle(Bitmap square) {
        Bitmap out = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawOval(new RectF(0, 0, square.getWidth(), square.getHeight()), paint);
        return out;
    }

    private RectF frameFor(CropMode mode) {
        float ratioW, ratioH;
        switch (mode) {
            case CIRCLE:
            case SQUARE:
                ratioW = 1;
                ratioH = 1;
                break;
            case RATIO_3_4:
                ratioW = 3;
                ratioH = 4;
                break;
            case RATIO_4_3:
                ratioW = 4;
                ratioH = 3;
                break;
            case RATIO_9_16:
                ratioW = 9;
                ratioH = 16;
                break;
            case RATIO_16_9:
                ratioW = 16;
                ratioH = 9;
                break;
            default: // FIT_IMAGE and FREE start from the whole image
                ratioW = sourceWidth;
                ratioH = sourceHeight;
                break;
        }
        float w = sourceWidth;
        float h = sourceWidth * ratioH / ratioW;
        if (h > sourceHeight) {
            h = sourceHeight;
            w = sourceHeight * ratioW / ratioH;
        }
        float left = (sourceWidth - w) / 2f;
        float top = (sourceHeight - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    private RectF clampToImage(RectF r) {
        r.intersect(0, 0, sourceWidth, sourceHeight);
        return r;
    }

    /** The frame in view coordinates. */
    private RectF frameOnView() {
        RectF shown = new RectF(frame.left / displayScale, frame.top / displayScale,
                frame.right / displayScale, frame.bottom / displayScale);
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        return shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null || getDrawable() == null) {
            return;
        }
        // Only the dimmed outside and the frame outline are drawn here; SimpleCropView also draws
        // guide lines and corner handles.
        RectF onView = frameOnView();
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE) {
            outside.addOval(onView, Path.Direction.CW);
            canvas.drawPath(outside, overlayPaint);
            canvas.drawOval(onView, framePaint);
        } else {
            outside.addRect(onView, Path.Direction.CW);
            canvas.drawPath(outside, overlayPaint);
            canvas.drawRect(onView, framePaint);
        }
    }

    /** A drag that starts inside the frame moves it, kept within the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame == null) {
            return super.onTouchEvent(event);
        }
        // A drag can only move the frame in this stub, even in FREE mode; SimpleCropView can also
        // resize the frame from its corner handles.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = frameOnView().contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float scale = frameOnView().width() / frame.width();
                    float dx = (event.getX() - lastX) / scale;
                    float dy = (event.getY() - lastY) / scale;
                    dx = Math.max(-frame.left, Math.min(dx, sourceWidth - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, sourceHeight - frame.bottom));
                    frame.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragging;
            default:
                dragging = false;
                return true;
        }
    }
}
