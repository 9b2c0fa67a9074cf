// Stand-in for the engine's instant action (obfuscated cocos2d API); nothing is drawn.
package org.cocos2d.a;

public abstract class InstantAction extends FiniteAction {
    private boolean done;

    @Override public void start(org.cocos2d.f.g node) { super.start(node); done = false; }
    @Override public void step(float dt) {
        elapsed += dt;
        if (!done) { done = true; apply(); }
    }
    /**
     * Not done until stepped once, unlike cocos2d, where instant actions are done at once.
     */
    @Override public boolean isDone() { return done; }
    protected abstract void apply();
}
