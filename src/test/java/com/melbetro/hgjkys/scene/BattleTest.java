/*
 * Plays stage 1-1 through the real scene flow up to the fight, then checks battle rules on the
 * live BattleHud. fight seeds the save and walks through the title, stage select and story with
 * taps, frames and drags. It returns once hud.state reaches 5. Each test then forces enemy
 * actions, counters or touches on that hud. Results are read from BattleConfig's static fields
 * after the hud hands over to ChapterScene.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.BattleStats;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BattleTest
{
    /**
     * Title, stage select, stage 1-1 and its story, to the fight (loading waits 3 s, about 90 frames);
     * the given lines are shown after the enemy's entrance, each read for 2 s and moved on with a drag.
     */
    static BattleHud fight(int level, int revives, String... linesBeforeTheFight)
    {
        Play.start();
        GameData.values[2] = 1;
        GameData.values[4] = 1;
        GameData.values[10] = level;
        new BattleStats();
        GameData.itemStock[504].count = revives;
        Play.tap("start");
        Play.frames(30);
        Play.tap("stage_1_1");
        // Each drag advances the story. After 50 tries the cast below fails if the hud has not
        // appeared.
        for (int i = 0; i < 50 && !(Play.holder() instanceof BattleHud); i++) Play.drag(240, 400, 250, 400);
        BattleHud hud = (BattleHud) Play.holder();
        for (int i = 0; i < 5000 && hud.state != 5; i++) {
            // While state is 2, the given lines replace storyB, so they play after the enemy's
            // entrance.
            if (hud.state == 2 && linesBeforeTheFight.length > 0) hud.storyB = linesBeforeTheFight;
            if (hud.lineFlag) {
                // Each line stays up for 60 frames, 2 s at 30 frames a second, before a drag moves
                // on.
                Play.frames(60);
                Play.drag(240, 400, 250, 400);
            }
            Play.frames(1);
        }
        assertEquals(5, hud.state);
        return hud;
    }

    @Test
    public void tapsWinTheFightAndTheResultsFollow()
    {
        BattleHud hud = fight(60, 0);
        GameData.values[32] = 1;
        GameData.values[33] = 1;
        int hp = hud.enemy.getHp();
        Play.touch(240, 300);
        for (int i = 0; i < 30 && hud.enemy.getHp() == hp; i++) Play.frames(1);
        assertTrue(hud.enemy.getHp() < hp);
        assertEquals("1", hud.comboLabel.getString());
        assertTrue(hud.comboLabel.y());
        // nodes[4]'s x scale tracks remaining HP over max HP. For example, 30 of 40 HP gives 0.75.
        assertEquals(hud.enemy.getHp() / (double) hud.enemy.getMaxHp(), hud.nodes[4].getScaleX(), 1e-6);
        for (int i = 0; i < 400 && Play.holder() == hud; i++) Play.touch(240, 300);
        assertTrue(Play.holder() instanceof ChapterScene);
        assertEquals(0, BattleConfig.bossResultHp);
        // counter counts frames, so dividing by 30 gives whole seconds.
        assertEquals(hud.counter / 30, BattleConfig.battleTime);
        // The rate uses integer division. For example, 73 HP against values[12] of 80 gives 91.
        assertEquals(hud.player.getHp() * 100 / GameData.values[12], BattleConfig.resultHpRate);
        assertTrue(BattleConfig.battleCombo >= 3);
        assertEquals(1, BattleConfig.expBoost);
        assertEquals(1, BattleConfig.dropBoost);
        assertEquals(0, GameData.values[32]);
    }

    @Test
    public void linesBeforeTheFightLeaveItsTimeLimitWhole()
    {
        BattleHud hud = fight(60, 0, "first line", "second line");
        Play.frames(1);
        assertEquals(String.format("%02d.00", (int) hud.timeLimit), hud.timerLabel.getString());
    }

    @Test
    public void hitsFollowTheFormulaAndTakeAtLeastOne()
    {
        // Level 100's defence is above the enemy's power: its hits take the floor of 1.
        BattleHud hud = fight(100, 0);
        // The expected hit is (attack - 5) / 5 in integer division. For example, an attack of 57
        // takes 10.
        int hp = hud.enemy.getHp(), hit = (GameData.getAttack() - 5) / 5;
        hud.enemy.setAction(1);
        Play.touch(240, 300);
        for (int i = 0; i < 30 && hud.enemy.getHp() == hp; i++) Play.frames(1);
        assertEquals(hp - hit, hud.enemy.getHp());
        // receiveAttack with these arguments takes exactly one more HP.
        hud.enemy.receiveAttack(1, 0, 1.0, 0);
        assertEquals(hp - hit - 1, hud.enemy.getHp());
        Play.frames(30);
        hp = hud.player.getHp();
        hud.enemy.setAction(11);
        Play.frames(50);
        // The level-100 player's defence is above the enemy's power, so action 11 costs only the
        // floor of 1.
        assertEquals(hp - 1, hud.player.getHp());
    }

    @Test
    public void anUpwardSwipeDodgesWhatHitsAnIdlePlayer()
    {
        BattleHud hud = fight(60, 0);
        int hp = hud.player.getHp();
        hud.enemy.setAction(11);
        Play.frames(22); // a swipe begun 19 to 27 frames into the attack dodges its hit
        Play.drag(240, 300, 240, 500);
        Play.frames(30);
        assertEquals(hp, hud.player.getHp());
        hud.enemy.setAction(11);
        Play.frames(50);
        // Without a swipe, the same attack costs (power - defence) / 5 in integer division.
        assertEquals(hp - (hud.enemy.getPower() - GameData.getDefense()) / 5, hud.player.getHp());
    }

    @Test
    public void timeWarningsPlayOnceEachThenTimeRunsOut()
    {
        BattleHud hud = fight(60, 0);
        // end is the frame at which time runs out, 1800 frames per unit of timeLimit. Starting 31
        // s (930 frames) before it brings the first warning within the next 45 frames.
        int end = (int) (hud.timeLimit * 1800);
        hud.counter = end - 31 * 30;
        Play.frames(45);
        assertEquals(hud.storyLines[0], hud.labels[0].getString());
        Play.frames(180);
        assertFalse(hud.labels[0].y() && hud.labels[0].getString().equals(hud.storyLines[0]));
        Play.frames(270);
        assertEquals(hud.storyLines[1], hud.labels[0].getString());
        Play.frames(180);
        assertFalse(hud.labels[0].y() && hud.labels[0].getString().equals(hud.storyLines[1]));
        for (int i = 0; i < 600 && Play.holder() == hud; i++) Play.frames(1);
        // When time runs out, the hud ends in state 9 and the boss is left with at least 1 HP.
        assertEquals(9, hud.state);
        assertTrue(Play.holder() instanceof ChapterScene);
        assertTrue(BattleConfig.bossResultHp >= 1);
    }

    @Test
    public void aReviveRestoresHpAndSpendsTheItem()
    {
        BattleHud hud = fight(1, 1);
        // At level 1 the player is expected to fall. The loop waits for state 10, then 95 more
        // frames for the revive dialog.
        for (int i = 0; i < 3000 && hud.state != 10; i++) Play.frames(1);
        Play.frames(95);
        Play.tap("dialog_yes");
        assertEquals(5, hud.state);
        assertEquals(GameData.values[12], hud.player.getHp());
        assertEquals(0, GameData.itemStock[504].count);
        // The revive restarts counter, which is still below 10 here.
        assertTrue(hud.counter < 10);
    }
}
