// Stand-in for the engine's named-callback contract (obfuscated cocos2d API); nothing is drawn.
package org.cocos2d.f;

public interface CommandTarget {
    void onCommand(Object sender, String name);
}
