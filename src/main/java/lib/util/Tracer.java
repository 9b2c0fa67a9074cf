/*
 * log has an empty body, so calls to it have no effect.
 */
package lib.util;

/** Frame trace hook; does nothing in release builds. */
public final class Tracer {
    public static void log() {
    }
}
