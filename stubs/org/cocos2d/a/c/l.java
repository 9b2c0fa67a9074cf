// Stand-in for the obfuscated cocos2d engine API (tint to, component-wise); nothing is drawn.
package org.cocos2d.a.c;

public class l extends org.cocos2d.a.IntervalAction {
    private final org.cocos2d.j.g end;
    private org.cocos2d.j.g from;

    private l(float t, org.cocos2d.j.g end) { super(t); this.end = end; }
    public static l a(float t, org.cocos2d.j.g end) { return new l(t, end); }
    @Override public void start(org.cocos2d.f.g node) { super.start(node); from = node.getColor(); }
    @Override protected void update(float t) {
        target.a(org.cocos2d.j.g.a(mix(from.red, end.red, t), mix(from.green, end.green, t), mix(from.blue, end.blue, t)));
    }
    private static int mix(int a, int b, float t) { return Math.round(a + (b - a) * t); }
}
