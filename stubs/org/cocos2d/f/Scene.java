// Stand-in for the engine's scene (obfuscated cocos2d API): the root node the director runs; nothing is drawn.
package org.cocos2d.f;

public class Scene extends g {
    public void onFrame(float dt) {}
}
