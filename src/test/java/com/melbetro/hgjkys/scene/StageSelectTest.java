/*
 * Covers StageSelectScene2: stage locks and ranks, scrolling and switching lists, item use,
 * leaving, starting stages, and the clear reward that is paid once. open seeds GameData.values,
 * with world in 151, level in 150 and any further index and value pairs, then taps start and
 * returns the scene. locks reads the lock icons of one world's four stage buttons, and ranked
 * looks for a rank image among one stage button's children. Tests that change static state, such
 * as BattleConfig.netPlay, reset it in finally.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StageSelectTest
{
    /** Title -> start with the tutorial done and the saved position at world/level. */
    static StageSelectScene2 open(int world, int level, int... slotValues)
    {
        Play.start();
        GameData.values[2] = 1;
        GameData.values[4] = 1;
        GameData.values[151] = world;
        GameData.values[150] = level;
        // slotValues come as index and value pairs. For example, open(2, 1, 201, 0, 203, 0) sets
        // values[201] and values[203] to 0. An odd length reads past the end of the array and
        // throws.
        for (int i = 0; i < slotValues.length; i += 2) GameData.values[slotValues[i]] = slotValues[i + 1];
        Play.tap("start");
        Play.frames(12);
        return (StageSelectScene2) Play.content();
    }

    private static boolean[] locks(StageSelectScene2 s, int world)
    {
        boolean[] out = new boolean[4];
        // world counts from 1, while stageButtons is indexed from 0.
        for (int k = 0; k < 4; k++) out[k] = s.stageButtons[world - 1].lockIcons[k].y();
        return out;
    }

    private static boolean ranked(StageSelectScene2 s, int world, int k)
    {
        for (org.cocos2d.f.g n : s.stageButtons[world - 1].stageButtons[k].getChildren()) {
            // Any child image whose name starts with ui/rank_ counts, whatever the rank.
            if (n instanceof org.cocos2d.f.i && ((org.cocos2d.f.i) n).e().getName().startsWith("ui/rank_")) return true;
        }
        return false;
    }

    @Test
    public void newPlayerScrollsSwitchesListsUsesItemsAndLeaves()
    {
        StageSelectScene2 s = open(1, 1);
        // With a saved position of 1-1, only world 1's first stage is open and all of world 2 is
        // locked.
        assertEquals("[false, true, true, true]", java.util.Arrays.toString(locks(s, 1)));
        assertEquals("[true, true, true, true]", java.util.Arrays.toString(locks(s, 2)));
        Play.tap("sbmedhsz");
        Play.frames(12);
        assertEquals(1, s.mainOffset);
        assertTrue(s.stageButtons[2].stageButtons[0].isEnabled());
        Play.tap("acusaftt");
        Play.frames(12);
        assertEquals(0, s.mainOffset);
        Play.tap("substory");
        Play.frames(12);
        assertFalse(StageSelectScene2.mainStoryMode);
        Play.tap("mainstory");
        Play.frames(12);
        assertTrue(StageSelectScene2.mainStoryMode);
        GameData.itemStock[500].count = 1;
        Play.tap("I1");
        Play.tap("dialog_yes");
        assertEquals(1, GameData.values[30]);
        assertEquals(0, GameData.itemStock[500].count);
        // Using I1 sets values[30] to 1, drops the stock from 1 to 0 and starts an action on the
        // I1 button.
        assertTrue(s.layout.find("I1").node.isRunningActions());
        Play.tap("dialog_ok");
        Play.tap("I2");
        Play.tap("dialog_yes");
        assertTrue(Play.holder() instanceof MenuScene);
        s = open(5, 4);
        Play.tap("stage_5_4");
        assertTrue(Play.holder() instanceof MapScene);
        Play.tap("BACK");
        assertTrue(Play.holder() instanceof StageSelectScene);
        Play.frames(12);
        Play.tap("BACK");
        assertTrue(Play.holder() instanceof WrapperScene);
    }

    @Test
    public void locksOpenWorldsBeforeAndStagesUpToTheSavedOne()
    {
        StageSelectScene2 s = open(2, 3);
        assertEquals("[false, false, false, false]", java.util.Arrays.toString(locks(s, 1)));
        // With a saved position of 2-3, world 1 is fully open, world 2 is open up to its third
        // stage, and world 3 is locked.
        assertEquals("[false, false, false, true]", java.util.Arrays.toString(locks(s, 2)));
        assertEquals("[true, true, true, true]", java.util.Arrays.toString(locks(s, 3)));
        // Ranks show on the fourth stage of world 1 and the second of world 2, but not on the
        // third of world 2 or on world 3.
        assertTrue(ranked(s, 1, 3) && ranked(s, 2, 1));
        assertFalse(ranked(s, 2, 2) || ranked(s, 3, 0));
    }

    @Test
    public void aStageOutOfReachDoesNotStart()
    {
        open(1, 2);
        // stage_1_3 lies beyond saved level 2, so two taps leave the scene in place. The same two
        // taps on stage_1_1 do start it.
        Play.tap("stage_1_3");
        Play.tap("stage_1_3");
        Play.frames(2);
        assertTrue(Play.holder() instanceof StageSelectScene);
        Play.tap("stage_1_1");
        Play.tap("stage_1_1");
        assertFalse(Play.holder() instanceof StageSelectScene);
    }

    @Test
    public void aClearRewardIsPaidOnce()
    {
        open(2, 1, 201, 0, 203, 0);
        // The item is already paid when the screen opens. BP goes from 0 to 10 only after the
        // first ok and one frame.
        assertEquals(1, GameData.itemStock[201].count);
        assertEquals(0, GameData.values[3]);
        Play.tap("dialog_ok");
        Play.frames(1);
        assertEquals(10, GameData.values[3]);
        Play.tap("dialog_ok");
        Play.frames(2);
        assertNull(Play.button("dialog_ok"));
        Play.tap("BACK");
        Play.tap("start");
        Play.frames(12);
        // Reopening stage select shows no reward dialog and leaves BP and the stock unchanged, so
        // the reward is paid only once.
        assertNull(Play.button("dialog_ok"));
        assertEquals(10, GameData.values[3]);
        assertEquals(1, GameData.itemStock[201].count);
    }

    @Test
    public void aClearRewardWaitsForTheListInTwoPlayerPlay()
    {
        BattleConfig.netPlay = true;
        try {
            open(2, 1, 201, 0);
            Play.tap("dialog_ok"); // the notice to choose a stage
            Play.frames(2);
            // In two-player play the item is still paid once the notice to choose a stage has been
            // dismissed.
            assertEquals(1, GameData.itemStock[201].count);
        } finally {
            BattleConfig.netPlay = false;
        }
    }

    @Test
    public void aTapOnTheMainListLeavesTheExtraStagesAlone()
    {
        StageSelectScene2 s = open(1, 1);
        Play.touch(240, 220);
        Play.frames(2);
        assertTrue(Play.holder() instanceof StageSelectScene);
        // A touch at (240, 220) leaves the scene in place and selectedExtra at 0.
        assertEquals(0, s.selectedExtra);
    }
}
