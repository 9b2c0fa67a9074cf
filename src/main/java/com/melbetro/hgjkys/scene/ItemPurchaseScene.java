/*
 * Builds the holder for one equipment list: it stores equipSlot, then adds one EquipScene that is
 * given this holder and the category.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

/**
 * Holder of the equipment list (EquipScene) for one category: 1 weapon, 2 armour, 3 shield,
 * 4 accessory. equipSlot is 1 only for the second accessory slot.
 */
public final class ItemPurchaseScene extends BaseLayer
{
    final int equipSlot;

    public ItemPurchaseScene(int category, int equipSlot)
    {
        this.equipSlot = equipSlot;
        addChild(new EquipScene(this, category));
    }
}
