// Stand-in for the obfuscated cocos2d engine API (menu): a plain container; the director makes its items tappable; nothing is drawn.
package org.cocos2d.e;

public class a_2 extends org.cocos2d.f.g {
    public static a_2 a() { return new a_2(); }
}
