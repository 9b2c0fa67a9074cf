/*
 * Tracks one finger for the battle. The caller sets the press fields and calls release on lift.
 * update runs once a frame to count frames, mark drags and clear the one-frame flags.
 */
package engine.util;

/**
 * One finger's press as the battle reads it, advanced once a frame by {@link #update()}: a press
 * starts (fields set by the caller), a release without a drag (a move over 10 units)
 * is a tap, seen until the next update. Positions are in a y-up space; deltaY is negative for an
 * upward move.
 */
public final class TouchState {
    /** Circle where a press may start. */
    public int areaX, areaY, areaRadius;
    public int holdFrames, dragFrames, framesSincePress, stateTimer, moveTimer;
    public boolean justPressed, tapped, pressed, dragged;
    public int startX, startY, currentX, currentY;

    /** Ends the press; a press that did not drag becomes a tap. */
    public void release() {
        if (pressed && !dragged) tapped = true;
        pressed = false;
        justPressed = false;
        holdFrames = 0;
        dragFrames = 0;
    }

    public void update() {
        framesSincePress++;
        if (pressed) {
            holdFrames++;
            // A move of exactly 10 units stays a tap; 11 on either axis marks the press as
            // dragged, and release does not clear dragged.
            if (Math.abs(deltaX()) > 10 || Math.abs(deltaY()) > 10) dragged = true;
            if (dragged) dragFrames++;
        }
        justPressed = false;
        // Cleared on the update after the release that set it, so a tap lasts from the release
        // until the end of the next update.
        tapped = false;
        if (moveTimer > 0) moveTimer--;
        stateTimer++;
    }

    public int deltaX() {
        return currentX - startX;
    }

    public int deltaY() {
        return startY - currentY;
    }
}
