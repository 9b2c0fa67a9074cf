/*
 * Plays the tutorial from a fresh save to its results. dragScene converts scene coordinates with
 * Play.toView before dragging. The main loop reads hud.storyPhase and the enemy's action and gives
 * each phase the tap, double tap or swipe it waits for; otherwise it runs one frame. The loop ends
 * when the hud hands over, and the test then checks that both dodges happened and the boss was
 * left with 0 HP.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest
{
    private static void dragScene(float x1, float y1, float x2, float y2)
    {
        float[] a = Play.toView(x1, y1), b = Play.toView(x2, y2);
        Play.drag(a[0], a[1], b[0], b[1]);
    }

    @Test
    public void aFreshSavePlaysTheLessonToItsResults()
    {
        Play.start();
        Play.tap("start");
        Play.frames(30);
        Play.tap("start");
        for (int i = 0; i < 3000 && !(Play.holder() instanceof BattleHud && ((BattleHud) Play.holder()).state != 0); i++) Play.frames(1);
        BattleHud hud = (BattleHud) Play.holder();
        // The tutorial battle runs as stage 999.
        assertEquals(999, hud.stageId);
        boolean dodgedUp = false, dodgedAside = false;
        for (int i = 0; i < 3000 && Play.holder() == hud; i++) {
            int phase = hud.storyPhase, act = hud.enemy.getAction();
            if (hud.lineFlag) {
                // A short slide reads on (and, as a release, attacks).
                dragScene(240, 400, 243, 400);
                Play.frames(10);
            } else if (phase == 55 || phase == 165) {
                Play.touch(240, 500);
            } else if (phase == 65) {
                Play.touch(240, 500);
                Play.frames(8);
                Play.touch(240, 500);
            } else if (phase == 116 && act == 11) {
                dragScene(240, 300, 240, 500);
                dodgedUp = true;
            } else if (phase == 136 && act == 14) {
                dragScene(240, 300, 60, 300);
                dodgedAside = true;
            } else if (phase == 195) {
                // This drag starts and ends at the same scene point, (288, 92).
                dragScene(288, 92, 288, 92);
            } else {
                Play.frames(1);
            }
        }
        assertTrue(dodgedUp && dodgedAside);
        assertTrue(Play.holder() instanceof ChapterScene);
        assertEquals(0, BattleConfig.bossResultHp);
    }
}
