// Stand-in for the obfuscated cocos2d engine API (point); nothing is drawn.
package org.cocos2d.j;

public class c_2 {
    public float a, b;

    private c_2(float x, float y) { a = x; b = y; }
    public static c_2 a(float x, float y) { return new c_2(x, y); }
    public static c_2 b(float x, float y) { return new c_2(x, y); }
    public static c_2 a() { return new c_2(0, 0); }
}
