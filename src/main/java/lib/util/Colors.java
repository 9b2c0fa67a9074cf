/*
 * rgb passes the three components to org.cocos2d.j.g.a unchanged.
 */
package lib.util;

/** Engine colours. */
public final class Colors {
    public static org.cocos2d.j.g rgb(int r, int g, int b) {
        return org.cocos2d.j.g.a(r, g, b);
    }
}
