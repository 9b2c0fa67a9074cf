// Stand-in for the obfuscated cocos2d engine API (instant action that hides its node); nothing is drawn.
package org.cocos2d.a.b;

public class b extends org.cocos2d.a.InstantAction {
    public static b d() { return new b(); }
    @Override protected void apply() { target.e(false); }
}
