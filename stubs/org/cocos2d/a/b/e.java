// Stand-in for the obfuscated cocos2d engine API (show); nothing is drawn.
package org.cocos2d.a.b;

public class e extends org.cocos2d.a.InstantAction {
    public static e d() { return new e(); }
    @Override protected void apply() { target.e(true); }
}
