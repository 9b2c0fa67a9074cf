/*
 * Starts the game under Robolectric and checks what the splash leaves behind: the title MenuLayer
 * inside a WrapperScene with a start button, a loaded save, and an option button that brings up
 * SceneOption within two frames.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.MenuLayer;
import com.melbetro.hgjkys.scene.SceneOption;
import com.melbetro.hgjkys.scene.WrapperScene;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void splashLoadsTheSaveAndShowsTheTitle()
    {
        Play.start();
        assertTrue(Play.holder() instanceof WrapperScene);
        assertTrue(Play.content() instanceof MenuLayer);
        assertNotNull(Play.button("start"));
        assertTrue(GameData.values[1] > 0);
        // This passes if save.dat exists or if the files directory holds anything at all.
        assertTrue(new File(Play.activity.getFilesDir(), "save.dat").exists() || Play.activity.getFilesDir().list().length > 0);
        Play.tap("option");
        Play.frames(2);
        assertEquals(SceneOption.class, Play.content().getClass());
    }
}
