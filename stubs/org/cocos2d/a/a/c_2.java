// Stand-in for the obfuscated cocos2d engine API (repeat forever); nothing is drawn.
package org.cocos2d.a.a;

import org.cocos2d.a.IntervalAction;

public class c_2 extends org.cocos2d.a.Action {
    private final IntervalAction inner;

    private c_2(IntervalAction inner) { this.inner = inner; }
    public static c_2 a(IntervalAction inner) { return new c_2(inner); }
    @Override public void start(org.cocos2d.f.g node) { super.start(node); inner.start(node); }
    @Override public void step(float dt) {
        inner.step(dt);
        if (inner.isDone() && !stopped) {
            float left = inner.leftover();
            inner.start(target);
            if (left > 0) inner.step(left);
        }
    }
    @Override public boolean isDone() { return false; }
    @Override public void stop() { super.stop(); inner.stop(); }
}
