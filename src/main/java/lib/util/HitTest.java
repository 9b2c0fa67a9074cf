/*
 * Edges that touch count as overlap; w / 2 and h / 2 are integer halves, so a box 5 wide reaches 2
 * on each side.
 */
package lib.util;

/** Touch boxes against screen rectangles. */
public final class HitTest {
    /**
     * Whether a w x h box centred on the touch (x, y) overlaps the rectangle whose bottom-left
     * corner is (rx, ry), rw wide and rh high.
     */
    public static boolean contains(int x, int y, int w, int h, int rx, int ry, int rw, int rh) {
        return x + w / 2 >= rx && x - w / 2 <= rx + rw && y + h / 2 >= ry && y - h / 2 <= ry + rh;
    }
}
