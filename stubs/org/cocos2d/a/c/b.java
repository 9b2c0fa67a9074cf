// Stand-in for the obfuscated cocos2d engine API (delay); nothing is drawn.
package org.cocos2d.a.c;

public class b extends org.cocos2d.a.IntervalAction {
    private b(float t) { super(t); }
    public static b d(float t) { return new b(t); }
}
