// Stand-in for FFmpegKit 4.5 (com.arthenica:ffmpeg-kit), which is not served and is Android-only native code: runs Debian's ffmpeg. Only the members the app calls.
package com.arthenica.ffmpegkit;

/** Called for each progress report of ffmpeg, on the session's thread. */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
