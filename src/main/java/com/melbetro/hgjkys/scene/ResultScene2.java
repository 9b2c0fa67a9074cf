package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.engine.BaseLayer;

/**
 * Scene that hosts ResultTransitionLayer and passes itself to it.
 */
public final class ResultScene2 extends BaseLayer
{
	public ResultScene2()
	{
		setLayer(new ResultTransitionLayer(this));
	}
}
