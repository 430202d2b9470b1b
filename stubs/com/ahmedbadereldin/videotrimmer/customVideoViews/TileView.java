// Stand-in for TileView of the video-trimmer library (com.ahmedbadereldin.videotrimmer), which no registry serves. Only the members the app calls.
package com.ahmedbadereldin.videotrimmer.customVideoViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of frames taken across the whole video, as many as fit side by side at the view's
 * height. The frames are read with MediaMetadataRetriever on a background thread.
 */
public class TileView extends View {
    private final List<Bitmap> frames = new ArrayList<>();
    private final Rect dst = new Rect();

    public TileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideo(@NonNull Uri data) {
        final int width = getWidth();
        final int height = getHeight();
        new Thread(() -> {
            List<Bitmap> loaded = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getContext(), data);
                long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                int count = height > 0 ? Math.max(1, (int) Math.ceil(width / (double) height)) : 1;
                long stepUs = durationMs * 1000 / count;
                for (int i = 0; i < count; i++) {
                    Bitmap frame = retriever.getFrameAtTime(i * stepUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        loaded.add(frame);
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("TileView", "cannot read frames of " + data, e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            post(() -> {
                frames.clear();
                frames.addAll(loaded);
                invalidate();
            });
        }, "TileView-frames").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frames.isEmpty()) {
            return;
        }
        int slot = getWidth() / frames.size();
        for (int i = 0; i < frames.size(); i++) {
            dst.set(i * slot, 0, (i + 1) * slot, getHeight());
            canvas.drawBitmap(frames.get(i), null, dst, null);
        }
    }
}
