/*
 * Holds one list row of EquipScene: the item id, its background sprite and four labels, which all
 * stay null until the scene builds them.
 */
package com.melbetro.hgjkys.scene;

public final class EquipSlot {

	final EquipScene owner;

	int itemId;
	org.cocos2d.f.c_2 titleLabel;
	public org.cocos2d.f.c_2 moneyLabel;
	public org.cocos2d.f.c_2 priceLabel;
	public org.cocos2d.f.c_2 hotkeyLabel;
	org.cocos2d.f.i background;
	
	public EquipSlot(final EquipScene owner) {
		this.owner = owner;
		this.background = null;
		this.titleLabel = null;
		this.moneyLabel = null;
		this.priceLabel = null;
		this.hotkeyLabel = null;
	}
}
