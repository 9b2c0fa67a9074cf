/*
 * Plain holder of one stage's id plus the icon, background, highlight and label nodes for it.
 */
package com.melbetro.hgjkys.scene;

public final class StageSlot {
    public org.cocos2d.f.i statusIcon;
    public org.cocos2d.f.i background;
    public org.cocos2d.f.c_2 titleLabel;
    public org.cocos2d.f.c_2 hintLabel;
    public int stageId;
    public org.cocos2d.f.i highlight;
}
