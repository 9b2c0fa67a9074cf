/*
 * Constructs a StoryScene as its only child, which reads storyId back through this owner; storyId
 * 999 sets testMode.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

/**
 * ストーリー表示用のシーン
 */
public final class StoryHolder extends BaseLayer {
	final int storyId;
	@SuppressWarnings("unused")
	private boolean testMode;

	public StoryHolder(int storyId) {
		super();
		this.storyId = storyId;
		if(storyId==999) {
			testMode = true;
		} else {
			testMode = false;
		}
		addChild(new StoryScene(this));
	}
}
