package com.demo.imageresizer.model;

/**
 * One video found on the device: its file path and its length in milliseconds, as listed by
 * ChooseVideoActivity and shown by VideoAdapter.
 */
public class FileModel {
    private final String path;
    private final long duration;

    public FileModel(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
