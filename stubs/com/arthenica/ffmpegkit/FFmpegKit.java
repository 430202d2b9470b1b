// Stand-in for FFmpegKit 4.5 (com.arthenica:ffmpeg-kit), which is not served and is Android-only native code: runs Debian's ffmpeg. Only the members the app calls.
package com.arthenica.ffmpegkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Starts ffmpeg sessions on background threads and cancels them by id. */
public class FFmpegKit {
    private static final Map<Long, FFmpegSession> RUNNING = new ConcurrentHashMap<>();

    /**
     * Starts ffmpeg with these arguments on a new thread and returns at once. The callbacks are
     * called on that thread; executeCallback once ffmpeg has exited.
     */
    public static FFmpegSession executeAsync(String[] arguments, ExecuteCallback executeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(arguments, executeCallback, logCallback, statisticsCallback);
        RUNNING.put(session.getSessionId(), session);
        Thread thread = new Thread(session::run, "ffmpeg-session-" + session.getSessionId());
        thread.setDaemon(true);
        thread.start();
        return session;
    }

    /** Stops that session's ffmpeg; the session then ends with ReturnCode CANCEL. */
    public static void cancel(long sessionId) {
        FFmpegSession session = RUNNING.get(sessionId);
        if (session != null) {
            session.cancel();
        }
    }

    static void finished(FFmpegSession session) {
        RUNNING.remove(session.getSessionId());
    }
}
