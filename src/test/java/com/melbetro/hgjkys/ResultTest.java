/*
 * Checks the result screens and the values they write into GameData. fought resets the save and
 * fills in the BattleConfig fields a battle leaves behind. results opens ChapterScene for a stage
 * and measures the experience added to values[11]. drops taps OK until BattleResultLayer shows and
 * measures the money added to values[15]. The tests compare these amounts with the formulas in
 * their comments, then check level, drop counts, the next stage and the dialogs that follow.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.BattleHud;
import com.melbetro.hgjkys.scene.BattleResultLayer;
import com.melbetro.hgjkys.scene.ChapterScene;
import com.melbetro.hgjkys.scene.MenuScene;
import com.melbetro.hgjkys.scene.SceneOpening;
import com.melbetro.hgjkys.scene.StageSelectScene2;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The result screens after a battle: experience (ChapterScene), then rank, drops and money (StageScene). */
@RunWith(RobolectricTestRunner.class)
public class ResultTest
{
    /** A new game standing at (world, level), with a battle's results as BattlePlayer.finish() writes them. */
    private static void fought(int world, int level, int enemyHpLeft, int seconds, int hpRate, int combo)
    {
        // Every call starts from a reset save, so the counts and stocks asserted afterwards start
        // from it.
        GameData.reset();
        GameData.values[151] = world;
        GameData.values[150] = level;
        BattleConfig.bossResultHp = enemyHpLeft;
        BattleConfig.battleTime = seconds;
        BattleConfig.resultHpRate = hpRate;
        BattleConfig.battleCombo = combo;
        // Boosts are cleared so a value left by an earlier test does not multiply the result.
        BattleConfig.expBoost = 0;
        BattleConfig.dropBoost = 0;
    }

    /** The experience screen of the stage; returns the experience it added. */
    private static int results(int stage)
    {
        int before = GameData.values[11];
        Play.content().changeScene(new ChapterScene(stage));
        Play.frames(2);
        return GameData.values[11] - before;
    }

    /** OK (skipping the intro first when it runs) until the drops show. Returns the money they added. */
    private static int drops()
    {
        int before = GameData.values[15];
        // At most two taps: one when an intro shows first, one to reach the drops.
        for (int i = 0; i < 2 && !(Play.content() instanceof BattleResultLayer); i++) Play.tap("OK");
        assertTrue(Play.content() instanceof BattleResultLayer);
        return GameData.values[15] - before;
    }

    @Test
    public void winShowsExperienceLevelUpDropsMoneyAndOpensTheNextStage()
    {
        Play.start();
        fought(1, 4, 0, 60, 90, 30);
        results(3);
        // (240 s - 60 s) * 1.3 + 280 base; level 1 -> 2 (table: 100)
        assertEquals(514, GameData.values[11]);
        assertEquals(2, GameData.values[10]);
        Play.tap("OK");
        String screen = Play.screen();
        assertTrue(screen, screen.contains("label 514") && screen.contains("label COMBO BONUS"));
        assertEquals(674, drops()); // 440 + 234 time bonus
        assertEquals(110, GameData.values[12]); // max HP of level 2 for the next battle
        assertEquals(2, GameData.values[151]);
        assertEquals(1, GameData.values[150]);
        assertTrue(GameData.values[203] < 4);
        // Eighty frames let the next stage, 2-1, be announced; both dialogs after it are closed
        // before OK leads to stage select.
        Play.frames(80);
        assertTrue(Play.screen().contains("2-1"));
        Play.tap("dialog_ok");
        assertTrue(Play.screen().contains("アイアンナックル"));
        Play.tap("dialog_ok");
        Play.tap("OK");
        assertTrue(Play.content() instanceof StageSelectScene2);
    }

    @Test
    public void aWonBattleEndsInTheResultsWithWhatItWrote()
    {
        Play.start();
        fought(1, 1, 50, 0, 0, 0);
        GameData.values[32] = GameData.values[33] = 1; // items 502 (experience) and 503 (drops) chosen
        Play.content().changeScene(new BattleHud(0));
        Play.frames(2);
        // Up to 3000 frames, about 100 s of virtual time. Whenever hud.state is 5 and the enemy
        // still has HP, it is hit for 100000, so the battle ends in a win and moves on to
        // ChapterScene.
        for (int i = 0; i < 3000 && Play.holder() instanceof BattleHud; i++) {
            BattleHud hud = (BattleHud) Play.holder();
            if (hud.state == 5 && hud.enemy.getHp() > 0) hud.enemy.receiveAttack(100000, 0, 1.0, 240);
            Play.frames(1);
        }
        assertTrue(Play.holder() instanceof ChapterScene);
        assertEquals(0, BattleConfig.bossResultHp);
        assertEquals(100, BattleConfig.resultHpRate);
        // The experience expected with item 502 chosen: a 180 s limit and a 100 base, times 3.0;
        // battleTime is whatever the battle took.
        assertEquals((int) (((180 - BattleConfig.battleTime) * 1.3 + 100) * 3.0), GameData.values[11]);
        drops();
        // Both boosts are used up once the drops are paid.
        assertEquals(0, BattleConfig.expBoost + BattleConfig.dropBoost);
    }

    @Test
    public void lossGivesAFifthOfTheBossExperienceOneDropAndTheRewardDialog()
    {
        Play.start();
        fought(1, 4, 40, 50, -5, 3);
        int[][] table = StageData.get(3).drops;
        // Three guaranteed drops, put back in finally so later tests see the real table; a
        // surviving boss still yields only one of them.
        StageData.get(3).drops = new int[][] {{301, 100}, {302, 100}, {303, 100}};
        try {
            assertEquals(83, results(3)); // ((240 - 50) * 1.3 + 0.6 * 280) / 5
            assertEquals(511, drops()); // 0.6 * 440 + 247
            assertEquals(1, GameData.itemStock[301].count + GameData.itemStock[302].count + GameData.itemStock[303].count);
        } finally {
            StageData.get(3).drops = table;
        }
        // A loss keeps the player on level 4.
        assertEquals(4, GameData.values[150]);
        assertEquals(4, GameData.values[203]);
        // After 130 frames the reward dialog is open, and yes leads to MenuScene.
        Play.frames(130);
        Play.tap("dialog_yes");
        assertTrue(Play.holder() instanceof MenuScene);
    }

    @Test
    public void tutorialResultsPageTheHintsThenLeadToTheOpening()
    {
        Play.start();
        fought(1, 1, 0, 100, 50, 10);
        BattleConfig.expBoost = 1;
        // Stage 999 pays 100 even though expBoost is set, and shows no OK. Six touches at the
        // centre, each followed by 16 frames, page through the hints.
        assertEquals(100, results(999));
        assertNull(Play.button("OK"));
        for (int i = 0; i < 6; i++) {
            Play.touch(240, 400);
            Play.frames(16);
        }
        assertEquals(500, drops());
        Play.tap("OK");
        Play.tap("OK");
        assertTrue(Play.content() instanceof SceneOpening);
    }

    @Test
    public void experienceIsTimeLifeEquipmentBoostBossAndStopsAtTheLevelCap()
    {
        Play.start();
        fought(1, 1, 0, 60, 90, 30);
        GameData.values[10] = 50;
        GameData.values[11] = new BattleStats().expTable[50];
        assertEquals(256, results(0)); // 120 s left * 1.3 + 100
        BattleConfig.battleTime = 200;
        assertEquals(100, results(0)); // over the limit: no time part
        BattleConfig.bossResultHp = 50;
        assertEquals(50, results(0)); // half the enemy's HP left
        BattleConfig.battleTime = 240;
        assertEquals(28, results(3)); // a surviving boss: a fifth
        BattleConfig.bossResultHp = 0;
        BattleConfig.battleTime = 180;
        GameData.values[103] = 204; // EXP +20 %
        // 180 s on stage 0 leaves no time part: 100 * 1.2 = 120.
        assertEquals(120, results(0));
        GameData.values[65] = 1;
        GameData.values[104] = 204;
        // With values[65] set, slot 104 counts too: 100 * 1.2 * 1.2 = 144.
        assertEquals(144, results(0));
        GameData.values[103] = GameData.values[104] = 0;
        BattleConfig.expBoost = 1;
        // expBoost triples the 100, while stage 999 ignores it.
        assertEquals(300, results(0));
        assertEquals(100, results(999));
        GameData.values[10] = 99;
        // At level 99 nothing is added and the level stays the same.
        assertEquals(0, results(0));
        assertEquals(99, GameData.values[10]);
    }

    @Test
    public void oneLevelUpAtMostAndTheBoostIsUsedOnce()
    {
        Play.start();
        fought(5, 4, 0, 10, 90, 30);
        BattleConfig.expBoost = 1;
        // More experience than expTable[5] still raises level 1 only to 2.
        assertTrue(results(19) > new BattleStats().expTable[5]);
        assertEquals(2, GameData.values[10]);
        drops();
        assertEquals(0, BattleConfig.expBoost);
    }

    @Test
    public void atMostFiveDropsAndOneWhenTheBossSurvived()
    {
        Play.start();
        int[][] table = StageData.get(0).drops;
        // Seven guaranteed drops: a defeated boss gives five of them, a surviving one a single
        // drop.
        StageData.get(0).drops = new int[][] {{301, 100}, {302, 100}, {303, 100}, {304, 100}, {305, 100}, {306, 100}, {307, 100}};
        try {
            for (int hpLeft : new int[] {0, 30}) {
                fought(1, 1, hpLeft, 100, 50, 10);
                results(0);
                drops();
                int got = 0;
                for (int id = 301; id <= 307; id++) got += GameData.itemStock[id].count;
                assertEquals(hpLeft > 0 ? 1 : 5, got);
            }
        } finally {
            StageData.get(0).drops = table;
        }
    }

    @Test
    public void aRepeatedClearPaysAFifthAndTheNextStageSkipsAnUnavailableOne() throws Exception
    {
        Play.start();
        // StageData's private table map is reached by reflection. get(0) is called first so the
        // map is in place before stage 5 is removed, and finally puts stage 5 back.
        Field f = StageData.class.getDeclaredField("table");
        f.setAccessible(true);
        StageData.get(0);
        StageData five = ((Map<Integer, StageData>) f.get(null)).remove(5);
        try {
            fought(2, 1, 0, 180, 90, 30);
            results(4);
            // A first clear of stage 4 pays 520; the same clear again pays 520 / 5 = 104.
            assertEquals(520, drops());
            assertEquals(2, GameData.values[151]);
            assertEquals(3, GameData.values[150]); // stage 5 (2-2) skipped
            results(4);
            assertEquals(104, drops()); // no better rank on a cleared stage
        } finally {
            ((Map<Integer, StageData>) f.get(null)).put(5, five);
        }
    }
}
