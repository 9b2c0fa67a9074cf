/*
 * Formats play-log lines and writes them to the Android log at info level under tag Game. Lines
 * appear only after start has been called; earlier calls format the line and drop it.
 */
package com.melbetro.hgjkys;

import android.util.Log;
import java.util.Arrays;

/** Play log ("Scene/action/value/" lines) to the Android log. */
public final class Logger {
    private static final Logger instance = new Logger();
    private boolean started;

    public static Logger getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }

    /** Missing arguments print as empty text instead of failing. */
    public static void log(String format, Object... args) {
        // Counts the %s and %d placeholders: "Shop/buy/%d/%s/" with one argument gives n = 2, so
        // the missing second argument is padded with "".
        int n = format.split("%[sd]", -1).length - 1;
        Object[] all = Arrays.copyOf(args, Math.max(n, args.length));
        for (int i = args.length; i < all.length; i++) all[i] = "";
        String line;
        try {
            line = String.format(format, all);
        } catch (RuntimeException e) {
            line = format + Arrays.toString(args);
        }
        if (instance.started) Log.i("Game", line);
    }
}
