/*
 * Reads an asset of settings into a list that callers index by position with getDouble once load
 * has run.
 */
package engine.util;

import com.melbetro.hgjkys.Strings;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of numbers from an asset file, read by position: one per line; blank lines and lines
 * starting with '#' or ';' are skipped; in "name=value" lines the value counts.
 */
public final class IniFile {
    private final List<Double> numbers = new ArrayList<>();

    public void load(String path) throws IOException {
        String[] lines;
        try {
            lines = Strings.load(path);
        } catch (UncheckedIOException e) {
            // Unwraps the UncheckedIOException from Strings.load so callers of load receive the
            // checked IOException.
            throw e.getCause();
        }
        // Cleared only after the file has been read, so a failed read keeps the numbers from the
        // last load.
        numbers.clear();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            // Takes the text after the first '=', or the whole line if there is none, so "speed =
            // 2.5" gives 2.5; a value that is not a number throws NumberFormatException.
            numbers.add(Double.parseDouble(line.substring(line.indexOf('=') + 1).trim()));
        }
    }

    public double getDouble(int index) {
        return numbers.get(index);
    }
}
