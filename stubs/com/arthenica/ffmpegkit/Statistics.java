// Stand-in for FFmpegKit 4.5 (com.arthenica:ffmpeg-kit), which is not served and is Android-only native code: runs Debian's ffmpeg. Only the members the app calls.
package com.arthenica.ffmpegkit;

/** One progress report of ffmpeg. */
public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Output position reached so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
