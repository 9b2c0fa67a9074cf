// Stand-in for the obfuscated cocos2d engine API (size); nothing is drawn.
package org.cocos2d.j;

public class e {
    public float a, b;

    private e(float w, float h) { a = w; b = h; }
    public static e a(float w, float h) { return new e(w, h); }
    public static e a() { return new e(0, 0); }
    public static e b() { return new e(0, 0); }
}
