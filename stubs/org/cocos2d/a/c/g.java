// Stand-in for the obfuscated cocos2d engine API (move by); nothing is drawn.
package org.cocos2d.a.c;

public class g extends org.cocos2d.a.IntervalAction {
    private final float dx, dy;
    private float done;

    private g(float t, float dx, float dy) { super(t); this.dx = dx; this.dy = dy; }
    public static g a(float t, org.cocos2d.j.c_2 delta) { return new g(t, delta.a, delta.b); }
    @Override public void start(org.cocos2d.f.g node) { super.start(node); done = 0; }
    @Override protected void update(float t) {
        target.c(dx * (t - done), dy * (t - done));
        done = t;
    }
}
