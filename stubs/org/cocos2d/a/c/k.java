// Stand-in for the obfuscated cocos2d engine API (spawn: both actions together); nothing is drawn.
package org.cocos2d.a.c;

import org.cocos2d.a.FiniteAction;

public class k extends org.cocos2d.a.IntervalAction {
    private final FiniteAction[] parts;
    private float left;

    /**
     * Duration stays 0, unlike a cocos2d spawn, which lasts as long as its longer part.
     */
    private k(FiniteAction one, FiniteAction two) { super(0); parts = new FiniteAction[] {one, two}; }
    public static k a(FiniteAction one, FiniteAction two) { return new k(one, two); }
    @Override public void start(org.cocos2d.f.g node) {
        super.start(node);
        for (FiniteAction p : parts) p.start(node);
    }
    @Override public void step(float dt) {
        left = dt;
        for (FiniteAction p : parts)
            if (!p.isDone() && !stopped) { p.step(dt); left = Math.min(left, p.leftover()); }
    }
    @Override public boolean isDone() { return parts[0].isDone() && parts[1].isDone(); }
    @Override public float leftover() { return left; }
    @Override public void stop() {
        super.stop();
        for (FiniteAction p : parts) if (!p.isDone()) p.stop();
    }
}
