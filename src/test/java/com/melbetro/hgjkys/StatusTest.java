/*
 * Drives the status screen through Play, which taps named buttons and runs frames. openStatus sets
 * BP in GameData.values[3] and swaps the title's content for a ContainerScene. locks counts the
 * visible pnl_slot_locked.png images, so a test can tell whether the second accessory slot is
 * still locked. The tests cover reaching status from stage select and going back, experience
 * counted within the current level, and the second slot, which costs 100 BP or leads to rewards
 * when BP falls short.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.ContainerScene;
import com.melbetro.hgjkys.scene.ItemPurchaseScene;
import com.melbetro.hgjkys.scene.RewardScene;
import com.melbetro.hgjkys.scene.SceneNavigationHolder;
import com.melbetro.hgjkys.scene.ShopScene2;
import com.melbetro.hgjkys.scene.StageSelectScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatusTest
{
    /** Opens status straight from the title with the given BP. */
    static void openStatus(int bp)
    {
        // BP is set before the scene is created, so the status screen sees this value from its
        // first frame.
        GameData.values[3] = bp;
        Play.content().changeScene(new ContainerScene());
        Play.frames(3);
    }

    /** The lock over the second accessory slot: shown, and in the tree once. */
    static int locks()
    {
        int n = 0;
        for (org.cocos2d.f.g node : Play.visibleNodes()) {
            // Only nodes of the i type whose image name ends with pnl_slot_locked.png are counted,
            // whatever the path before it.
            if (node instanceof org.cocos2d.f.i && ((org.cocos2d.f.i) node).e().getName().endsWith("pnl_slot_locked.png")) n++;
        }
        return n;
    }

    @Test
    public void statusFromStageSelectShowsStatsAndEquipment()
    {
        Play.start();
        GameData.values[2] = 1;
        GameData.values[4] = 1;
        Play.tap("start");
        Play.tap("status");
        assertTrue(Play.content() instanceof ShopScene2);
        String screen = Play.screen();
        // Experience within level 1 and the starting equipment; the lock is in the tree once.
        for (String s : new String[] {"0 / 100", "ブロンズソード", "木の盾", "布の服"}) assertTrue(s, screen.contains(s));
        assertEquals(1, locks());
        Play.tap("CHANGE");
        assertTrue(Play.holder() instanceof SceneNavigationHolder);
        Play.content().changeScene(new ContainerScene());
        Play.frames(3);
        Play.tap("back");
        assertTrue(Play.holder() instanceof StageSelectScene);
    }

    @Test
    public void experienceIsCountedWithinTheLevel()
    {
        Play.start();
        // Level 3 starts at 222 experience and level 4 at 370: 38 of 148, 25.7 percent.
        GameData.values[10] = 3;
        GameData.values[11] = 260;
        openStatus(0);
        assertTrue(Play.screen().contains("38 / 148"));
        // actions[4].b must equal 100 * 38 / 148, about 25.68, to within 0.01.
        assertEquals(100f * 38 / 148, Play.content().actions[4].b, 0.01f);
    }

    @Test
    public void secondAccessorySlotCostsHundredBp()
    {
        Play.start();
        openStatus(150);
        Play.tap("laccessory2");
        Play.tap("dialog_yes");
        // 150 BP less the 100 the slot costs leaves 50. values[65] goes from 0 to 1 and the lock
        // image leaves the tree.
        assertEquals(50, GameData.values[3]);
        assertEquals(1, GameData.values[65]);
        assertEquals(0, locks());
        Play.tap("dialog_ok");
        Play.tap("laccessory2");
        assertTrue(Play.holder() instanceof ItemPurchaseScene);
    }

    @Test
    public void secondAccessorySlotShortOfBpLeadsToRewards()
    {
        Play.start();
        openStatus(99);
        Play.tap("laccessory2");
        Play.tap("dialog_yes");
        // 99 is one short of 100, so no BP is spent and the lock stays. The second yes then opens
        // RewardScene.
        assertEquals(99, GameData.values[3]);
        assertEquals(0, GameData.values[65]);
        assertEquals(1, locks());
        Play.tap("dialog_yes");
        assertTrue(Play.holder() instanceof RewardScene);
    }
}
