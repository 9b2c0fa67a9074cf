/*
 * Drives the character screen with taps after a fresh start with values 50, 61 and 62 zeroed. One
 * test reaches the screen from the status screen, unlocks and selects a character, and returns.
 * The other checks the unlock price against the point total.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.ContainerScene;
import com.melbetro.hgjkys.scene.RewardLayer;
import com.melbetro.hgjkys.scene.SceneNavigation;
import com.melbetro.hgjkys.scene.SceneNavigationHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CharacterSelectTest
{
    @Before
    public void setUp()
    {
        Play.start();
        GameData.values[50] = 0;
        GameData.values[61] = 0;
        GameData.values[62] = 0;
    }

    @Test
    public void cycleUnlockAndSelectFromTheStatusScreen()
    {
        // 250 points leave 150 after one unlock at 100.
        GameData.values[3] = 250;
        Play.content().changeScene(new ContainerScene());
        Play.frames(3);
        Play.tap("CHANGE");
        assertEquals(SceneNavigation.class, Play.content().getClass());
        // One step left reaches a locked character; unlocking it sets values[62], and change then
        // sets values[50] to 2.
        Play.tap("left");
        assertNotNull(Play.button("locked"));
        Play.tap("locked");
        Play.tap("dialog_yes");
        assertEquals(150, GameData.values[3]);
        assertEquals(1, GameData.values[62]);
        assertNull(Play.button("locked"));
        Play.tap("dialog_ok");
        Play.tap("change");
        assertEquals(2, GameData.values[50]);
        Play.tap("dialog_ok");
        Play.tap("BACK");
        assertEquals(ContainerScene.class, Play.holder().getClass());
    }

    @Test
    public void unlockCostsHundredAndShortPointsOfferTheRewardScreen()
    {
        // 99 is one short: dialog_yes opens RewardLayer, and neither the points nor values[61]
        // change.
        GameData.values[3] = 99;
        Play.content().changeScene(new SceneNavigationHolder());
        Play.frames(3);
        Play.tap("right");
        Play.tap("locked");
        Play.tap("dialog_yes");
        assertEquals(RewardLayer.class, Play.content().getClass());
        assertEquals(99, GameData.values[3]);
        assertEquals(0, GameData.values[61]);

        // Exactly 100 succeeds and leaves 0, so the price check accepts a total equal to the
        // price.
        GameData.values[3] = 100;
        Play.tap("BACK");
        Play.tap("right");
        Play.tap("locked");
        Play.tap("dialog_yes");
        assertEquals(0, GameData.values[3]);
        assertEquals(1, GameData.values[61]);
    }
}
