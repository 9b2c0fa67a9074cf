// Stand-in for the obfuscated cocos2d engine API (blink): toggles visibility n times, ends as it started; nothing is drawn.
package org.cocos2d.a.c;

public class a_2 extends org.cocos2d.a.IntervalAction {
    private final int times;
    private boolean wasVisible;

    private a_2(float t, int times) { super(t); this.times = times; }
    public static a_2 a(float t, int times) { return new a_2(t, times); }
    @Override public void start(org.cocos2d.f.g node) { super.start(node); wasVisible = node.y(); }
    @Override protected void update(float t) {
        float phase = t * times % 1;
        target.e(t >= 1 || phase >= 0.5f ? wasVisible : !wasVisible);
    }
    @Override public void stop() { super.stop(); target.e(wasVisible); }
}
