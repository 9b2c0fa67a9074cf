// Stand-in for the engine's timed action (obfuscated cocos2d API); nothing is drawn.
package org.cocos2d.a;

public abstract class IntervalAction extends FiniteAction {
    protected IntervalAction(float duration) { this.duration = duration; }
    @Override public void step(float dt) {
        elapsed += dt;
        update(isDone() ? 1 : elapsed / duration);
    }
    @Override public boolean isDone() { return elapsed >= duration - 1e-4f; } // float sums of 1/30 s steps
    /** Applies progress t (0..1). */
    protected void update(float t) {}
}
