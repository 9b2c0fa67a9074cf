// Stand-in for the obfuscated cocos2d engine API (fade in: node opacity 0 -> 255); nothing is drawn.
package org.cocos2d.a.c;

public class c_2 extends org.cocos2d.a.IntervalAction {
    private c_2(float t) { super(t); }
    public static c_2 d(float t) { return new c_2(t); }
    @Override protected void update(float t) { target.setOpacity(Math.round(255 * t)); }
}
