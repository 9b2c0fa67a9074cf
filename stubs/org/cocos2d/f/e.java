// Stand-in for the obfuscated cocos2d engine API (text alignment); nothing is drawn.
package org.cocos2d.f;

public enum e { LEFT, CENTER, RIGHT }
