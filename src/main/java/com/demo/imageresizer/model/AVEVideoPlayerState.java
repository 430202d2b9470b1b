package com.demo.imageresizer.model;

/**
 * The video being edited and the range chosen on the range seek bar, in milliseconds. It is kept
 * across configuration changes, so it is a plain object.
 */
public class AVEVideoPlayerState {
    private String filename;
    private int start;
    private int stop;

    public void reset() {
        filename = null;
        start = 0;
        stop = 0;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    /**
     * Length of the chosen range, the FFmpeg "-t" value.
     */
    public int getDuration() {
        return stop - start;
    }

    /**
     * The preview rests at the range start whenever the range changes, so that is the position
     * to return to.
     */
    public int getCurrentTime() {
        return start;
    }

    /**
     * A video is set and the range is not empty.
     */
    public boolean isValid() {
        return filename != null && stop > start;
    }
}
