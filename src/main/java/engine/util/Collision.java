/*
 * Two circles overlap when the squared centre distance is at most the squared radius sum, so
 * circles that just touch count: (0,0,3) and (4,3,2) give 25 <= 25.
 */
package engine.util;

/** Circle tests. */
public final class Collision {
    /** Whether the circle at (x, y) of radius r overlaps the circle at (cx, cy) of radius r2. */
    public static boolean hitCircle(int x, int y, int r, int cx, int cy, int r2) {
        long dx = x - cx, dy = y - cy, d = r + r2;
        return dx * dx + dy * dy <= d * d;
    }
}
