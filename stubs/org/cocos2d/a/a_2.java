// Stand-in for the obfuscated cocos2d engine API (action manager): steps every action on the director's tick; nothing is drawn.
package org.cocos2d.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final List<Action> actions = new ArrayList<>();

    public static a_2 a() { return INSTANCE; }
    public void add(org.cocos2d.f.g node, Action action) { action.start(node); actions.add(action); }
    public void c(org.cocos2d.f.g node) {
        for (Action act : new ArrayList<>(actions))
            if (act.target == node) { act.stop(); actions.remove(act); }
    }
    /** Runs the node's finite actions to their end at once, then stops all of its actions. */
    public void finish(org.cocos2d.f.g node) {
        for (Action act : new ArrayList<>(actions))
            if (act.target == node) {
                if (act instanceof FiniteAction && !act.stopped) act.step(1e6f);
                act.stop();
                actions.remove(act);
            }
    }
    public boolean hasActions(org.cocos2d.f.g node) {
        for (Action act : actions) if (act.target == node) return true;
        return false;
    }
    public void update(float dt) {
        for (Action act : new ArrayList<>(actions)) {
            if (act.stopped) continue;
            act.step(dt);
            if (act.isDone()) actions.remove(act);
        }
    }
}
