package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.BattleStats;
import com.melbetro.hgjkys.core.BaseLayer;

public final class StageScene extends BaseLayer {
	final int stage;
	
	/**
	 * The second OK on the result screen creates this scene for the same stage.
	 * The experience screen has used the item 502 boost and may have raised the level: max HP,
	 * attack and defense (slots 12..14) follow the level before BattleResultLayer saves.
	 */
	public StageScene(final int stage) {
		this.stage = stage;
		BattleConfig.expBoost = 0;
		new BattleStats();
		addChild(new BattleResultLayer(this));
	}
}
