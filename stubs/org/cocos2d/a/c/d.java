// Stand-in for the obfuscated cocos2d engine API (fade out: node opacity 255 -> 0); nothing is drawn.
package org.cocos2d.a.c;

public class d extends org.cocos2d.a.IntervalAction {
    private d(float t) { super(t); }
    public static d d(float t) { return new d(t); }
    @Override protected void update(float t) { target.setOpacity(Math.round(255 * (1 - t))); }
}
