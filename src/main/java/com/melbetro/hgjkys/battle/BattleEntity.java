/*
 * Contract for what a BaseScene drives: onAttach runs when the entity is added, update runs each
 * frame after the scene's own update, and every touch phase is forwarded.
 */
package com.melbetro.hgjkys.battle;

import android.view.MotionEvent;

import com.melbetro.hgjkys.core.BaseScene;

/**
 * Something that takes part in a battle: BaseScene.addLayer calls onAttach once, then update
 * every frame, and passes on the scene's touches.
 */
public interface BattleEntity {
	void onAttach(BaseScene scene);
	void update();
	void onTouchDown(MotionEvent e);
	void onTouchMove(MotionEvent e);
	void onTouchUp(MotionEvent e);
	void onTouchCancel(MotionEvent e);
}
