/*
 * Wraps the activity's resources and assets, so every call needs MainActivity's instance. The
 * table loaders take the lines from load and skip blank and # lines themselves.
 */
package com.melbetro.hgjkys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Resource strings and asset text files. */
public final class Strings {
    public static String get(int id) {
        return MainActivity.getInstance().getString(id);
    }

    public static String get(int id, Object... args) {
        return MainActivity.getInstance().getString(id, args);
    }

    /** An asset text file (UTF-8) as lines; a trailing empty line is dropped. */
    public static String[] load(String path) {
        try (InputStream in = MainActivity.getInstance().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the stream in 8 KB chunks until read returns -1 or 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // Splits on LF or CRLF. String.split drops every trailing empty string, so several
            // blank lines at the end all vanish.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).split("\r?\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
