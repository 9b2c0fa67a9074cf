/*
 * Scene wrapper whose only child is a new RewardLayer.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class RewardScene2 extends BaseLayer
{
	public RewardScene2()
	{
		addChild(new RewardLayer());
	}

}
