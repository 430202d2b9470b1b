// Stand-in for FFmpegKit 4.5 (com.arthenica:ffmpeg-kit), which is not served and is Android-only native code: runs Debian's ffmpeg. Only the members the app calls.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One run of /usr/bin/ffmpeg with the caller's arguments. Its stderr is split into lines (ffmpeg
 * ends progress lines with '\r'): progress lines ("frame=... time=hh:mm:ss.cc ...") go to the
 * statistics callback as milliseconds, every other line to the log callback.
 */
public class FFmpegSession implements Session {
    /**
     * Runs the system ffmpeg binary as a separate process, unlike FFmpegKit, which runs its own
     * bundled native ffmpeg inside the app's process.
     */
    static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+)(\\.\\d+)?");

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String[] arguments;
    private final ExecuteCallback executeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile Process process;
    private volatile boolean cancelled;

    FFmpegSession(String[] arguments, ExecuteCallback executeCallback, LogCallback logCallback,
                  StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.executeCallback = executeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public SessionState getState() {
        return state;
    }

    @Override
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Runs ffmpeg to its end on the calling thread, then calls the execute callback. */
    void run() {
        state = SessionState.RUNNING;
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        command.addAll(Arrays.asList(arguments));
        try {
            ProcessBuilder builder = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD);
            synchronized (this) {
                if (!cancelled) {
                    process = builder.start();
                }
            }
            int exitCode = ReturnCode.CANCEL;
            if (process != null) {
                try {
                    readStderr(process);
                } catch (IOException e) {
                    // cancel() closes the stream while it is read
                    if (!cancelled) {
                        throw e;
                    }
                }
                exitCode = process.waitFor();
            }
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : exitCode);
            state = SessionState.COMPLETED;
        } catch (IOException | InterruptedException e) {
            android.util.Log.e("ffmpeg-kit", "ffmpeg could not run: " + e);
            state = SessionState.FAILED;
        }
        FFmpegKit.finished(this);
        if (executeCallback != null) {
            try {
                executeCallback.apply(this);
            } catch (Exception e) {
                android.util.Log.e("ffmpeg-kit", "Exception thrown inside session ExecuteCallback block.", e);
            }
        }
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    private void readStderr(Process process) throws IOException {
        Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\r' || c == '\n') {
                deliver(line.toString());
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        deliver(line.toString());
    }

    private void deliver(String line) {
        if (line.isEmpty()) {
            return;
        }
        Matcher time = TIME.matcher(line);
        boolean progress = (line.startsWith("frame=") || line.startsWith("size=")) && time.find();
        try {
            if (progress) {
                if (statisticsCallback != null && time.group(1).isEmpty()) {
                    double seconds = Integer.parseInt(time.group(2)) * 3600 + Integer.parseInt(time.group(3)) * 60
                            + Integer.parseInt(time.group(4))
                            + (time.group(5) == null ? 0 : Double.parseDouble("0" + time.group(5)));
                    // Statistics here carry only the output time read from ffmpeg's progress line,
                    // while FFmpegKit's statistics also carry frame number, fps, size, bitrate and
                    // speed, which this stub leaves out.
                    statisticsCallback.apply(new Statistics((int) Math.round(seconds * 1000)));
                }
            } else if (logCallback != null) {
                // Each other stderr line reaches the log callback as a bare message, whereas
                // FFmpegKit's logs also carry the session id and a log level.
                logCallback.apply(new Log(line));
            }
        } catch (Exception e) {
            android.util.Log.e("ffmpeg-kit", "Exception thrown inside session callback block.", e);
        }
    }
}
