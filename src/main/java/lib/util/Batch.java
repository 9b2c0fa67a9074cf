/*
 * begin and end have empty bodies, so calling them does nothing.
 */
package lib.util;

/** Brackets a run of node changes; nothing to batch with this renderer. */
public final class Batch {
    public void begin() {
    }

    public void end() {
    }
}
