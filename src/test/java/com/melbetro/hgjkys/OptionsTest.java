/*
 * Checks the options screen. The BGM, SE and sensitivity gauges respond to touches and drags at
 * fixed view rows, and the default button resets them. The values are saved on leaving and loaded
 * on the next start, and credits and BACK move between the screens as expected.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.scene.CreditScene;
import com.melbetro.hgjkys.scene.MenuLayer;
import com.melbetro.hgjkys.scene.SceneOptionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest
{
    // View y (pixels, y down) of the gauges' hit rows: scene y 223, 153, 83, -45 -> 800 - (400 + y).
    static final int BGM = 177, SE = 247, SENSITIVITY = 445;

    @Test
    public void optionsCreditsAndBack()
    {
        Play.start();
        Play.tap("option");
        // The track is the 220-pixel gauge centred on x 285: x 175 is 0, x 395 is 1.
        Play.drag(175, BGM, 340, BGM);
        assertEquals(0.75f, SoundEffects.bgmVolume, 0.01f);
        Play.tap("default");
        assertEquals(0.10f, SoundEffects.bgmVolume, 0f);
        assertEquals(20, GameData.values[73]);
        Play.tap("credit");
        assertTrue(Play.holder() instanceof CreditScene);
        assertTrue(Play.screen().contains("Thank you for playing!"));
        Play.tap("BACK");
        assertTrue(Play.holder() instanceof SceneOptionHolder);
        Play.tap("BACK");
        assertTrue(Play.content() instanceof MenuLayer);
    }

    @Test
    public void sliderValuesAreClampedSavedAndLoadedAtStart()
    {
        Play.start();
        Play.tap("option");
        // x 230 is 55/220 = 0.25 (256). x 405 and x 170 lie outside the track and clamp to 1
        // (1024) and to 0, which is raised to 0.05 (10).
        Play.touch(230, BGM);
        Play.touch(405, SE);
        Play.touch(170, SENSITIVITY);
        Play.tap("BACK");
        // Volumes in 1024ths of the maximum, sensitivity (clamped to 0.05..1) times 200.
        assertEquals(256, GameData.values[71]);
        assertEquals(1024, GameData.values[70]);
        assertEquals(10, GameData.values[73]);
        // Zeroing the static shows that the 0.25 after the restart comes from the save.
        SoundEffects.bgmVolume = 0;
        Play.start();
        assertEquals(0.25f, SoundEffects.bgmVolume, 0f);
        assertEquals(1f, SoundEffects.seVolume, 0f);
    }
}
