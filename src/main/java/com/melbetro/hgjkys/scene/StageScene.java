package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class StageScene extends BaseLayer {
	final int stage;
	
	/**
	 * The second OK on the result screen creates this scene for the same stage.
	 */
	public StageScene(final int stage) {
		this.stage = stage;
		addChild(new BattleResultLayer(this));
	}
}
