// Stand-in for the obfuscated cocos2d engine API (call with a name): delivers the name to a CommandTarget; nothing is drawn.
package org.cocos2d.a.b;

import org.cocos2d.f.CommandTarget;

public class a_2 extends org.cocos2d.a.InstantAction {
    private final Object receiver;
    private final String name;

    private a_2(Object receiver, String name) { this.receiver = receiver; this.name = name; }
    public static a_2 a(Object receiver, String name) { return new a_2(receiver, name); }
    @Override protected void apply() {
        // Other receivers get nothing here, while cocos2d calls the named method reflectively.
        if (receiver instanceof CommandTarget) ((CommandTarget) receiver).onCommand(target, name);
    }
}
