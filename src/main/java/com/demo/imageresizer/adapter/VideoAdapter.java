/*
 * Lists videos as square grid cells with a thumbnail and a formatted duration. A tap checks that
 * the file really holds a video track. If it does, the path goes back to ChooseVideoActivity as
 * the "uri" extra with RESULT_OK and that activity finishes; if not, a toast is shown. The cell
 * size is worked out once in the constructor from the display width and applied to each holder as
 * it is created.
 */
package com.demo.imageresizer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.demo.imageresizer.model.FileModel;
import com.demo.imageresizer.ui.ChooseVideoActivity;
import com.demo.imageresizer.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;

import quickzip.shartine.mobile.R;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    Context context;
    ArrayList<FileModel> list;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    int width = 0;
    int height = 0;

    public VideoAdapter(ChooseVideoActivity context, ArrayList<FileModel> list) {
        this.context = context;
        this.list = list;

        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Three cells per row: on a 1080 px wide display this gives 1080 / 3 - 10 = 350, so cells
        // are 350 × 350. The holders are created after construction, so these values are already
        // set when they read them.
        width = displayMetrics.widthPixels / 3 - 10;
        height = width;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.select_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Thumbnails are decoded at 200 × 200 and kept in the disk cache, not the memory cache.
        // The placeholder shows while loading, and disallowHardwareConfig keeps the bitmap in a
        // software config.
        RequestOptions options = new RequestOptions().override(200, 200);
        Glide.with(context).load(list.get(position).getPath())
                .apply(options).disallowHardwareConfig()
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_attach).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.item_video_image);

        holder.duration.setText(Utils.formatTimeUnit(list.get(position).getDuration()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time selects the item; the check opens the file
                // itself, so a file with a video-like name but no readable video track is
                // rejected.
                if (isVideoFile(context, list.get(position).getPath())) {
                    Intent intent = new Intent();
                    intent.putExtra("uri", list.get(position).getPath());
                    ((ChooseVideoActivity) context).setResult(Activity.RESULT_OK, intent);
                    ((ChooseVideoActivity) context).finish();
                } else {
                    Toast.makeText(context, "Video may be corrupted!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The file is opened with MediaMetadataRetriever, and the result is true only when the
     * has-video key reads "yes". Any exception, such as a missing or unreadable file, gives false.
     * The finally block releases the retriever on every path; the inner catch is needed because
     * release declares IOException.
     */
    public static boolean isVideoFile(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(path)));
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            return "yes".equals(hasVideo);
        } catch (Exception e) {
        } finally {
            try { retriever.release(); } catch (IOException ignored) { }
        }
        return false;
    }

    /**
     * Checks only the file name, never the file. A name guessed as video/mp4 gives true; an
     * unknown extension yields a null type and so false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = "";
        try {
            mimeType = URLConnection.guessContentTypeFromName(path);
            if (mimeType == null) {
                return false;
            }
            return mimeType.startsWith("video");
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView duration;
        RoundedImageView item_video_image;
        RelativeLayout item_video;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.duration);
            item_video_image = itemView.findViewById(R.id.item_video_image);
            item_video = itemView.findViewById(R.id.item_video);

            // Each cell gets the computed square size plus margins of 10 px at the sides and 5 px
            // at the top and bottom.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, height);
            layoutParams.setMargins(10, 5, 10, 5);
            item_video.setLayoutParams(layoutParams);

        }
    }
}
