/*
 * Counts update calls and, on the tenth, switches to a BattleHud built from the owning
 * SceneLayer's index, passing false to changeScene.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseScene;

/**
 * ディレイ用シーン
 */
public final class DelaySwitchScene extends BaseScene {
	final SceneLayer owner;

	int tickCount = 0;

	protected DelaySwitchScene(final SceneLayer owner){
		super(false);
		this.owner = owner;
	}
	@Override
	public void onEnter() {}

	@Override
	public void update() {
		tickCount++;
		// The equality test means this block runs once, on the fifth tick.
		if (tickCount == 5) {
			org.cocos2d.f.b.a().g_2 = 5;
			org.cocos2d.f.l.a().c();
			org.cocos2d.f.b.a().b(true);
		}
		if (tickCount == 10) {
			changeScene(new BattleHud(owner.index), false);
		}
	}
}
