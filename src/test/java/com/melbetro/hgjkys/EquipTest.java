/*
 * Drives the equipment screens through Play and checks which item id lands in the GameData
 * equipment slots. The first test opens the weapon list from ContainerScene, previews a second
 * weapon's attack, declines and then accepts the equip prompt, and goes back. The second equips
 * from ItemPurchaseScene(4, 1) into slot 104.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.ContainerScene;
import com.melbetro.hgjkys.scene.EquipScene;
import com.melbetro.hgjkys.scene.ItemPurchaseScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EquipTest
{
    @Test
    public void equipAnotherWeaponFromStatus()
    {
        Play.start();
        // One of item 2 in stock gives the weapon list a second row to move to.
        GameData.itemStock[2].count = 1;
        Play.content().changeScene(new ContainerScene());
        Play.frames(3);
        Play.tap("lweapon");
        assertTrue(Play.content() instanceof EquipScene);
        // Owned weapons in table order: 1 (equipped, centred), 2, below it at view y 490.
        Play.touch(300, 490);
        Play.frames(15);
        // Attack now 10 + 10 (item 1), after equipping 10 + 25 (item 2).
        assertTrue(Play.screen().contains("digits 35"));
        // A drag on past the last row leaves it at the centre, where a tap asks to equip it.
        Play.drag(300, 505, 300, 430);
        Play.frames(10);
        Play.touch(300, 380);
        assertTrue(Play.screen().contains("アイアンソードを装備しますか？"));
        // Declining leaves the equipment as it was; select then asks again, and yes writes item 2
        // into values[100].
        Play.tap("dialog_no");
        Play.tap("select");
        Play.tap("dialog_yes");
        assertEquals(2, GameData.values[100]);
        Play.tap("back");
        Play.frames(3);
        assertTrue(Play.holder() instanceof ContainerScene);
        assertTrue(Play.screen().contains("アイアンソード"));
    }

    @Test
    public void secondAccessoryListEquipsIntoSlot104()
    {
        Play.start();
        // With values[65] set to 1, the choice lands in values[104], as asserted below, and
        // values[103] stays 0.
        GameData.values[65] = 1;
        GameData.itemStock[201].count = 1;
        Play.content().changeScene(new ItemPurchaseScene(4, 1));
        Play.frames(5);
        Play.tap("select");
        Play.tap("dialog_yes");
        assertEquals(201, GameData.values[104]);
        assertEquals(0, GameData.values[103]);
        Play.frames(3);
        assertTrue(Play.screen().contains("守りの指輪"));
    }
}
