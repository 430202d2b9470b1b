// Stand-in for FFmpegKit 4.5 (com.arthenica:ffmpeg-kit), which is not served and is Android-only native code: runs Debian's ffmpeg. Only the members the app calls.
package com.arthenica.ffmpegkit;

public interface Session {
    long getSessionId();

    SessionState getState();

    /** Null until the session has completed. */
    ReturnCode getReturnCode();
}
