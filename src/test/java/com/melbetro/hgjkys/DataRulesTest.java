/*
 * Checks the save file, the stage table, equipment sums, invite codes and battle ranks. The tests
 * drive Play or call GameData, StageData, SaveData, InviteCodes and BattleTimer directly. Every
 * test except the code and rank tests begins with Play.start, and those that need known values
 * call GameData.reset first.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.FriendInviteInputScene;
import com.melbetro.hgjkys.scene.SceneLayer;
import com.melbetro.hgjkys.scene.WrapperScene;

import java.io.File;

import lib.util.InviteCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The save data, the tables and the rank rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest
{
    @Test
    public void firstRunSavesAndRestartLoadsWhatTheLastScreenChanged()
    {
        Play.start();
        assertTrue(new File(Play.activity.getFilesDir(), "save.dat").exists());
        Play.tap("start");
        assertTrue(Play.content() instanceof FriendInviteInputScene);
        Play.tap("start");
        // Past the invite entry to the tutorial (its story is skipped: straight to SceneLayer).
        assertTrue(Play.holder() instanceof SceneLayer);
        // Zeroed only in memory; the restart loads the saved 1, which shows that passing the
        // invite entry saved it.
        GameData.values[2] = 0;
        Play.start();
        assertTrue(Play.holder() instanceof WrapperScene);
        assertEquals(1, GameData.values[2]);
        Play.tap("start");
        assertTrue(Play.holder() instanceof SceneLayer);
    }

    @Test
    public void saveAndLoadKeepEverySlotStockAndFriendCode()
    {
        Play.start();
        // Index 0 gets -300, so negative values are covered too.
        for (int i = 0; i < GameData.values.length; i++) GameData.values[i] = i * 7 - 300;
        for (int i = 0; i < GameData.itemStock.length; i++) GameData.itemStock[i].count = i % 1000;
        GameData.friendCodes[0] = "abc123def0";
        // Slot 1 is left null to check that load restores empty slots as null.
        GameData.friendCodes[99] = "zz";
        int[] values = GameData.values.clone();
        GameData.save();
        GameData.reset();
        GameData.load();
        assertArrayEquals(values, GameData.values);
        for (int i = 0; i < GameData.itemStock.length; i++) assertEquals(i % 1000, GameData.itemStock[i].count);
        assertEquals("abc123def0", GameData.friendCodes[0]);
        assertEquals("zz", GameData.friendCodes[99]);
        assertNull(GameData.friendCodes[1]);
    }

    @Test
    public void resetLeavesStagesUnpaidAndTheFirstCharacterUnlocked()
    {
        Play.start();
        GameData.reset();
        // Every stage best starts at 4, the rank a lost battle gets in rankAndBonusesAtTheirEdges.
        for (int i = 200; i <= 398; i++) assertEquals(4, GameData.values[i]);
        for (int i = 400; i <= 598; i++) assertEquals(0, GameData.values[i]);
        assertEquals(1, GameData.values[60]);
        assertEquals(0, GameData.values[61] + GameData.values[62]);
        assertTrue(GameData.values[1] > 0);
    }

    @Test
    public void stageIndexWorldAndLevelAgree()
    {
        Play.start();
        // Ids 0 to 19 cover exactly 5 worlds of 4 levels each, so every world and level pair maps
        // back to its id.
        for (int id = 0; id <= 19; id++) {
            int world = StageData.worldOf(id), level = StageData.levelOf(id);
            assertTrue(world >= 1 && world <= 5 && level >= 1 && level <= 4);
            assertEquals(id, StageData.getStageId(world, level));
            assertTrue(StageData.isUnlocked(id));
        }
        assertEquals(19, StageData.getStageId(5, 4));
        assertTrue(StageData.isUnlocked(999));
    }

    @Test
    public void attackAndDefenseFollowTheEquippedItems()
    {
        Play.start();
        GameData.reset();
        SaveData items = SaveData.getInstance();
        int attack = GameData.getAttack(), defense = GameData.getDefense();
        // The expected sums assume reset equips items 1, 151 and 101; each swap moves the total by
        // the difference in power.
        GameData.values[100] = 4;
        assertEquals(attack + items.getPower(4) - items.getPower(1), GameData.getAttack());
        GameData.values[101] = 154;
        GameData.values[102] = 104;
        assertEquals(defense + items.getPower(154) - items.getPower(151) + items.getPower(104) - items.getPower(101),
            GameData.getDefense());
        assertTrue(GameData.isEquipped(104) && !GameData.isEquipped(101));
    }

    @Test
    public void inviteCodesFromEncodePassAndOthersFail()
    {
        InviteCodes codes = new InviteCodes();
        for (int player : new int[] {1, 4242, 99999999}) {
            String id = codes.encode(player);
            assertTrue(codes.isValid(id));
            // Changes only the last check character, to a value certain to differ.
            assertFalse(codes.isValid(id.substring(0, 9) + (id.charAt(9) == '0' ? '1' : '0')));
            // The friend code FriendInviteInputScene makes from a typed invite id.
            String idPart = InviteCodes.hash(id.substring(4, 8)).substring(0, 3);
            String six = idPart + InviteCodes.hash("777").substring(0, 3);
            String friend = six + InviteCodes.hash(six).substring(0, 4);
            assertTrue(codes.verify(player, friend));
            // player + 1 changes the hashed digits, from "1092" to "1093" for player 4242.
            assertFalse(codes.verify(player + 1, friend));
            // Uses four zeros or four ones, whichever differs from the real check.
            assertFalse(codes.verify(player, six + (friend.endsWith("0000") ? "1111" : "0000")));
        }
        assertFalse(codes.isValid("12345"));
        assertFalse(codes.isValid(null));
    }

    @Test
    public void rankAndBonusesAtTheirEdges()
    {
        BattleTimer t = new BattleTimer();
        t.evaluate(true, 100, 24, 80, 40, 59);
        assertEquals(0, t.timeBonus() + t.lifeBonus() + t.comboBonus() + t.getRank());
        assertTrue(t.isWin());
        // Each argument moves one step across a threshold: the bonuses rise from 0 to 3 and the
        // rank from 0 to 2.
        t.evaluate(true, 100, 25, 79, 39, 60);
        assertEquals(3, t.timeBonus() + t.lifeBonus() + t.comboBonus());
        assertEquals(2, t.getRank());
        // Far past every threshold the bonuses total 12 and the rank is 3; a loss is rank 4
        // whatever the other values are.
        t.evaluate(true, 100, 101, 19, 4, 0);
        assertEquals(12, t.timeBonus() + t.lifeBonus() + t.comboBonus());
        assertEquals(3, t.getRank());
        t.evaluate(false, 100, 1, 100, 99, 0);
        assertEquals(4, t.getRank());
        assertFalse(t.isWin());
        // dropBonus gives 20 for 0 and 0 for 4.
        assertEquals(20, BattleTimer.dropBonus(0));
        assertEquals(0, BattleTimer.dropBonus(4));
    }
}
