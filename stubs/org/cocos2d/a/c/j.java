// Stand-in for the obfuscated cocos2d engine API (sequence): instant steps run in the tick the previous one ends; nothing is drawn.
package org.cocos2d.a.c;

import org.cocos2d.a.FiniteAction;

public class j extends org.cocos2d.a.IntervalAction {
    private final FiniteAction[] steps;
    private int index;
    private float left;

    /**
     * Duration stays 0, unlike a cocos2d sequence, which lasts as long as all its steps together.
     */
    private j(FiniteAction[] steps) { super(0); this.steps = steps; }
    public static j a(FiniteAction first, FiniteAction... rest) {
        FiniteAction[] all = new FiniteAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return new j(all);
    }
    @Override public void start(org.cocos2d.f.g node) {
        super.start(node);
        index = 0;
        steps[0].start(node);
    }
    @Override public void step(float dt) {
        while (index < steps.length && !stopped) {
            steps[index].step(dt);
            if (!steps[index].isDone()) return;
            dt = steps[index].leftover();
            if (++index < steps.length) steps[index].start(target);
        }
        left = dt;
    }
    @Override public boolean isDone() { return index >= steps.length; }
    @Override public float leftover() { return left; }
    @Override public void stop() {
        super.stop();
        if (index < steps.length) steps[index].stop();
    }
}
