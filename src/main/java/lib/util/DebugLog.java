/*
 * flush has an empty body, so calling it changes nothing.
 */
package lib.util;

/** Debug trace hook; does nothing in release builds. */
public final class DebugLog {
    public static void flush() {
    }
}
