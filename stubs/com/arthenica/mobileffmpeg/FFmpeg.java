// Stand-in for mobile-ffmpeg's FFmpeg: runs the system's ffmpeg program with the same arguments.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    static final AtomicLong ids = new AtomicLong();
    /** Runs whose callback has been delivered; the test host waits on it. */
    public static final AtomicInteger done = new AtomicInteger();

    /** Starts ffmpeg in a process off the calling thread; cb hears the exit code on the main looper. */
    public static long executeAsync(final String[] args, final ExecuteCallback cb) {
        final long id = ids.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final int rc = FFmpeg.run(args);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cb.apply(id, rc);
                        } finally {
                            done.incrementAndGet();
                        }
                    }
                });
            }
        }, "mobile-ffmpeg-" + id);
        t.setDaemon(true);
        t.start();
        return id;
    }

    static int run(String[] args) {
        // -nostdin goes in front of the caller's arguments so that the host process never reads
        // the terminal; mobile-ffmpeg instead runs the same arguments inside the app.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = p.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            int rc = p.waitFor();
            if (rc != 0) {
                Log.e(Config.TAG, cmd + " -> " + rc + "\n" + out);
            }
            // 255 means a cancelled run to the callers; a failed process is never that.
            return rc == Config.RETURN_CODE_CANCEL ? 1 : rc;
        } catch (Exception e) {
            Log.e(Config.TAG, "ffmpeg did not run", e);
            return 1;
        }
    }
}
