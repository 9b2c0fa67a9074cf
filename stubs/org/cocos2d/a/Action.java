// Stand-in for the engine's base action (obfuscated cocos2d API): stepped by the director's tick; nothing is drawn.
package org.cocos2d.a;

public abstract class Action {
    protected org.cocos2d.f.g target;
    protected boolean stopped;

    public void start(org.cocos2d.f.g node) { target = node; stopped = false; }
    public abstract void step(float dt);
    public abstract boolean isDone();
    /**
     * The target is kept after stopping, unlike cocos2d, whose stop clears it.
     */
    public void stop() { stopped = true; }
}
