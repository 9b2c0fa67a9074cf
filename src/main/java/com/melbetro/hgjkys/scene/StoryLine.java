/*
 * Holds one parsed script line; StoryScene sets type and fills only the fields that type uses.
 */
package com.melbetro.hgjkys.scene;

/**
 * ストーリーの1行分のデータ
 */
public final class StoryLine {
	final StoryScene owner;

	public StoryLine(StoryScene owner) {
		this.owner = owner;
	}

	public int type;

	public String imageName;

	public String text;

	public int posX;

	public int posY;

	public int layerId;

	public int voiceId;

}
