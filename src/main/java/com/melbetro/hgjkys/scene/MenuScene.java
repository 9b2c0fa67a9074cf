/*
 * Layer hosting a ShopScene with itself as owner: mode 0 from the no-argument constructor, mode 2
 * from the other one.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class MenuScene extends BaseLayer
{
    public MenuScene()
    {
        addChild(new ShopScene(this, (short) 0));
    }

    public MenuScene(short entryMode)
    {
        addChild(new ShopScene(this, (short) 2));
    }
}
