// Stand-in for the obfuscated cocos2d engine API (RGB colour, 0..255); nothing is drawn.
package org.cocos2d.j;

public class g {
    public static final g a = new g(0, 0, 0), c = new g(0, 255, 0), g = new g(255, 127, 0),
        h = new g(255, 0, 0), j = new g(0, 0, 255), k = new g(255, 255, 255), l = new g(255, 255, 0),
        m = new g(166, 166, 166), o = new g(255, 0, 255);
    public final int red, green, blue;

    private g(int r, int gr, int b) { red = r; green = gr; blue = b; }
    public static g a(int r, int gr, int b) { return new g(r, gr, b); }
}
