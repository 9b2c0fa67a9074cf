/*
 * Holds one layout line's name and the node built for it, for lookup by name.
 */
package com.melbetro.hgjkys.core;

/**
 * One element of a UiLayout: a sprite, a ToggleImageItem button or an empty anchor node.
 */
public final class UiElement {
	public final String name;
	public final org.cocos2d.f.g node;

	UiElement(String name, org.cocos2d.f.g node) {
		this.name = name;
		this.node = node;
	}
}
