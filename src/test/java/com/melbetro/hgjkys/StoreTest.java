/*
 * Checks the BP store, with Billing.testPaid choosing between the unpaid and the paid path. An
 * unpaid tap on any pack shows the p_popopo alert and leaves BP unchanged. A paid tap credits the
 * pack once and writes the save. The @After hook clears testPaid and
 * SceneNavigationHolder.needsRefresh, because both are static and would carry over into later
 * tests.
 */
package com.melbetro.hgjkys;

import com.bishamon.ent.Billing;
import com.melbetro.hgjkys.scene.PurchaseScene;
import com.melbetro.hgjkys.scene.ResultScene2;
import com.melbetro.hgjkys.scene.RewardLayer;
import com.melbetro.hgjkys.scene.SceneNavigationHolder;
import com.melbetro.hgjkys.scene.SceneStarter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
    @After
    public void unpaid()
    {
        Billing.testPaid = false;
        SceneNavigationHolder.needsRefresh = false;
    }

    private static void openStore()
    {
        Play.content().changeScene(new SceneStarter());
        Play.frames(3);
        assertEquals(PurchaseScene.class, Play.content().getClass());
    }

    @Test
    public void everyPackIsUnpaidAndTheRewardLinkWorks()
    {
        Play.start();
        GameData.values[3] = 70;
        Play.content().changeScene(new ResultScene2());
        // 25 frames let ResultScene2 run and hand over to PurchaseScene without any tap.
        Play.frames(25);
        assertEquals(PurchaseScene.class, Play.content().getClass());
        for (String pack : new String[] {"BP100", "BP350", "BP600", "BP1300"}) {
            openStore();
            Play.tap(pack);
            assertEquals(Play.activity.getString(R.string.p_popopo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            Play.press("ok");
            assertEquals(70, GameData.values[3]);
        }
        Play.tap("REWARD");
        assertEquals(RewardLayer.class, Play.content().getClass());
    }

    @Test
    public void aPaidPurchaseCreditsItsPackOnceAndSaves()
    {
        Play.start();
        GameData.values[3] = 20;
        openStore();
        Billing.testPaid = true;
        Play.tap("BP350");
        Play.frames(10);
        assertNull(Play.openDialog());
        // 20 plus the 350 of the pack gives 370. The missing dialog shows the paid path raised no
        // alert.
        assertEquals(370, GameData.values[3]);
        // BP is zeroed before GameData.load, so the 370 that follows must come from the saved file
        // and not from memory.
        GameData.values[3] = 0;
        GameData.load();
        assertEquals(370, GameData.values[3]);
    }
}
