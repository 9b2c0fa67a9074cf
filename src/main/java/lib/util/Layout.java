/*
 * at adds an offset to one of nine fixed anchors, so at(1, 10, -20) gives (-230, 380); an anchor
 * outside 0 to 8 throws.
 */
package lib.util;

/** Screen positions relative to an anchor, in scene coordinates (origin at the centre, 480x800). */
public final class Layout {
    // 0 centre, 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 left, 6 right, 7 top, 8 bottom.
    private static final float[][] ANCHORS = {{0, 0}, {-240, 400}, {240, 400}, {-240, -400}, {240, -400},
        {-240, 0}, {240, 0}, {0, 400}, {0, -400}};

    public static org.cocos2d.j.c_2 at(int anchor, float x, float y) {
        return org.cocos2d.j.c_2.a(ANCHORS[anchor][0] + x, ANCHORS[anchor][1] + y);
    }
}
