// Stand-in for the obfuscated cocos2d engine API (blend function); nothing is drawn.
package org.cocos2d.j;

public class f {
    public final int src, dst;

    public f(int src, int dst) { this.src = src; this.dst = dst; }
}
