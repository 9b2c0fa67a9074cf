// Stand-in for the engine's finite action (obfuscated cocos2d API); nothing is drawn.
package org.cocos2d.a;

public abstract class FiniteAction extends Action {
    protected float duration, elapsed;

    @Override public void start(org.cocos2d.f.g node) { super.start(node); elapsed = 0; }
    /** Time of the last step left over after this action ended. */
    public float leftover() { return Math.max(0, elapsed - duration); }
}
