/*
 * Loads the whole video list synchronously on the main thread before the grid is built. The same
 * list both feeds VideoAdapter and decides whether the empty message shows.
 */
package com.demo.imageresizer.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.imageresizer.adapter.VideoAdapter;
import com.demo.imageresizer.model.FileModel;

import java.util.ArrayList;

import quickzip.shartine.mobile.R;

/**
 * Lists the device's videos from MediaStore, newest first, in a three-column grid. A tap on a
 * video (handled by VideoAdapter) returns its path under "uri" with RESULT_OK.
 */
public class ChooseVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);
        // The back button finishes without setting a result, so the caller gets the default
        // RESULT_CANCELED.
        findViewById(R.id.choose_video_back).setOnClickListener(v -> finish());

        ArrayList<FileModel> videos = loadVideos();
        RecyclerView recyclerView = findViewById(R.id.choose_video_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new VideoAdapter(this, videos));
        TextView emptyText = findViewById(R.id.choose_video_empty);
        // Shown only when the query gave no rows or no cursor at all; the grid stays in place but
        // empty.
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private ArrayList<FileModel> loadVideos() {
        ArrayList<FileModel> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // Sorting by _ID descending puts the most recently inserted rows first. A null cursor
        // gives an empty list rather than an error.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media._ID + " DESC");
        if (cursor == null) {
            return videos;
        }
        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        // Each row becomes one FileModel of path and duration in milliseconds, added in cursor
        // order, so list order matches the descending _ID order.
        while (cursor.moveToNext()) {
            videos.add(new FileModel(cursor.getString(pathColumn), cursor.getLong(durationColumn)));
        }
        cursor.close();
        return videos;
    }
}
