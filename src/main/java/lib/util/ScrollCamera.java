/*
 * moveTo sets the start value and the per-update step, and each update advances the value by one
 * step.
 */
package lib.util;

/** A value (a scroll offset or a position) moved linearly over a number of updates. */
public final class ScrollCamera {
    public float offset;
    private float target, step;
    private int frames;

    /** Starts at from and reaches to after the given number of updates (0 or less: at once). */
    public void moveTo(float from, float to, float frames) {
        // A fractional count truncates, so 2.9 becomes 2.
        this.frames = (int) frames;
        target = to;
        if (this.frames <= 0) {
            offset = to;
        } else {
            offset = from;
            step = (to - from) / this.frames;
        }
    }

    /** Sets the value at once and stops any movement. */
    public void setOffset(float value) {
        offset = value;
        frames = 0;
    }

    public void update() {
        if (frames > 0) {
            frames--;
            // The last update jumps straight to target, so float error cannot leave the value
            // short: moveTo(0, 10, 4) gives 2.5, 5, 7.5, then 10.
            offset = frames == 0 ? target : offset + step;
        }
    }
}
