// Stand-in for the obfuscated cocos2d engine API (hide); nothing is drawn.
package org.cocos2d.a.b;

public class c_2 extends org.cocos2d.a.InstantAction {
    public static c_2 d() { return new c_2(); }
    @Override protected void apply() { target.e(false); }
}
