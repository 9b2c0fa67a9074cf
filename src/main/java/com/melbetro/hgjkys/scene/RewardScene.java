/*
 * Layer that adds one RewardLayer as a child; PurchaseScene's REWARD command opens it.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class RewardScene extends BaseLayer
{
    public RewardScene()
    {
        addChild(new RewardLayer());
    }
}
