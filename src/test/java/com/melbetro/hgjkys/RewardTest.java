/*
 * Checks RewardScene and RewardLayer. With an empty sceneMode the app button claims nothing, and
 * two threads claiming at the same time grant each credit only once.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.reward.RewardProvider;
import com.melbetro.hgjkys.scene.MenuScene;
import com.melbetro.hgjkys.scene.RewardLayer;
import com.melbetro.hgjkys.scene.RewardScene;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RewardTest
{
    @Test
    public void appClaimsNothingAndBackLeaves()
    {
        Play.start();
        // With an empty sceneMode, values[3] is still 40 after 45 frames and no dialog has opened.
        BattleConfig.sceneMode = "";
        GameData.values[3] = 40;
        Play.content().changeScene(new RewardScene());
        Play.frames(3);
        Play.tap("app");
        Play.frames(45);
        assertEquals(40, GameData.values[3]);
        assertNull(Play.openDialog());
        Play.tap("BACK");
        assertEquals(MenuScene.class, Play.holder().getClass());
    }

    @Test
    public void overlappingClaimsAddACreditOnce() throws Exception
    {
        Play.start();
        GameData.values[3] = 0;
        for (int round = 0; round < 20; round++) {
            // Each round queues a credit of 5 and starts two threads that wait on the latch, so
            // countDown releases both claims together.
            RewardProvider.creditForTest(5);
            CountDownLatch go = new CountDownLatch(1);
            Thread[] claims = new Thread[2];
            for (int i = 0; i < 2; i++) {
                claims[i] = new Thread(() -> {
                    try {
                        go.await();
                    } catch (InterruptedException e) {
                    }
                    RewardLayer.grantReward();
                });
                claims[i].start();
            }
            go.countDown();
            claims[0].join();
            claims[1].join();
        }
        // Twenty rounds of 5 make 100; a credit granted twice would push the total higher.
        assertEquals(100, GameData.values[3]);
        Play.frames(2);
        assertNotNull(Play.openDialog());
    }
}
