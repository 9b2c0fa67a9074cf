/*
 * Scene wrapper whose only child is a ResultTransitionLayer bound to it.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class ResultScene2 extends BaseLayer
{
	public ResultScene2()
	{
		addChild(new ResultTransitionLayer(this));
	}
}
