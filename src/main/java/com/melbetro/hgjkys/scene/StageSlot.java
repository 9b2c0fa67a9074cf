package com.melbetro.hgjkys.scene;

/**
 * Plain holder of one stage entry's nodes; nothing is initialised here.
 */
public final class StageSlot {
    public org.cocos2d.f.i icon;
    public org.cocos2d.f.i background;
    public org.cocos2d.f.c_2 label;
    public org.cocos2d.f.c_2 subLabel;
    public int index;
    public org.cocos2d.f.i badge;
}
