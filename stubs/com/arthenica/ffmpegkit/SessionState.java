// Stand-in for FFmpegKit 4.5 (com.arthenica:ffmpeg-kit), which is not served and is Android-only native code: runs Debian's ffmpeg. Only the members the app calls.
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED, RUNNING, FAILED, COMPLETED
}
