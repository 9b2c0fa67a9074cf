/*
 * Checks the three-page bluetooth screen. NEXT and BACK move between pages inside
 * ChildSceneHolder, and both NEXT on the last page and BACK on the first page leave for
 * RewardScene2.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.ChildSceneHolder;
import com.melbetro.hgjkys.scene.RewardScene2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest
{
    private static void step(String button, String page)
    {
        Play.tap(button);
        assertTrue(Play.holder() instanceof ChildSceneHolder);
        // The trailing newline stops a longer label, such as "2 / 30", from matching.
        assertTrue(Play.screen().contains("label " + page + "\n"));
    }

    @Test
    public void threePagesThenLeave()
    {
        Play.start();
        Play.tap("bluetooth");
        assertTrue(Play.screen().contains("label 1 / 3\n"));
        step("NEXT", "2 / 3");
        step("NEXT", "3 / 3");
        step("BACK", "2 / 3");
        step("NEXT", "3 / 3");
        Play.tap("NEXT");
        assertTrue(Play.holder() instanceof RewardScene2);
        // A fresh start checks that BACK on page 1 also leaves.
        Play.start();
        Play.tap("bluetooth");
        Play.tap("BACK");
        assertTrue(Play.holder() instanceof RewardScene2);
    }
}
