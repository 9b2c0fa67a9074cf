/*
 * Holds the owning ShopScene, fixed at construction, plus label, sprite and index slots that start
 * null or zero.
 */
package com.melbetro.hgjkys.scene;

public final class ItemViewHolder {

    final ShopScene owner;
    public org.cocos2d.f.c_2 countLabel;
    public org.cocos2d.f.c_2 iconLabel;
    org.cocos2d.f.i sprite = null;
    org.cocos2d.f.c_2 label = null;
    public org.cocos2d.f.c_2 valueLabel = null;
    short index;
    public ItemViewHolder(ShopScene scene)
    {
        owner = scene;
    }
}
