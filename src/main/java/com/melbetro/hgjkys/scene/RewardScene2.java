package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.engine.BaseLayer;

/**
 * Scene that hosts a RewardLayer.
 */
public final class RewardScene2 extends BaseLayer
{
	public RewardScene2()
	{
		setLayer(new RewardLayer());
	}

}
