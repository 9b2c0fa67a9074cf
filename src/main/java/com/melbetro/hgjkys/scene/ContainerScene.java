/*
 * Layer that adds one ShopScene2 as a child when constructed.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class ContainerScene extends BaseLayer
{
    public ContainerScene()
    {
        addChild(new ShopScene2());
    }
}
