/*
 * Drives the shop from stage select through its buy, sell and create modes. It checks each dialog
 * the shop raises and what a confirmed choice does to money (values[15]), values[3], stock and
 * equipment. Rows are chosen by position: the list keeps its centred row between selects, so each
 * test steps down from where the last select left it. Dialogs are answered by their button names.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.scene.ResultScene2;
import com.melbetro.hgjkys.scene.ShopScene;
import com.melbetro.hgjkys.scene.StageSelectScene;
import com.melbetro.hgjkys.scene.StageSelectScene2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
    /** From stage select to the shop, in the given mode button and tab. */
    private static void open(String mode, String tab)
    {
        // Every call starts from StageSelectScene, so the shop is opened anew before the mode and
        // tab are tapped.
        Play.content().changeScene(new StageSelectScene());
        Play.frames(3);
        Play.tap("shop");
        Play.frames(3);
        assertTrue(Play.content() instanceof ShopScene);
        Play.tap(mode);
        if (tab != null) Play.tap(tab);
        Play.frames(5);
    }

    /** Taps the row below the centre (one step down the list) n times, then "select". */
    private static String select(int rowsDown)
    {
        for (int i = 0; i < rowsDown; i++) {
            // A touch at view y 510, just below the centre row, moves the list one row; eight
            // frames let it settle.
            Play.touch(300, 510);
            Play.frames(8);
        }
        Play.tap("select");
        return Play.screen();
    }

    private static boolean has(String screen, String text)
    {
        return screen.contains(text);
    }

    @Test
    public void buyAWeaponAndEquipItThenGoBack()
    {
        Play.start();
        GameData.values[15] = 500;
        open("buy", "weapon");
        // rows: 1 bronze sword (owned), 2 iron sword, 11 hand axe, 21 leather knuckle (500)
        assertTrue(has(select(2), "ハンドアクスを買うお金が足りません。"));
        Play.tap("dialog_ok");
        String s = select(1);
        assertTrue(s, has(s, "レザーナックルを500Gで買いますか？"));
        Play.tap("dialog_yes");
        assertEquals(0, GameData.values[15]);
        assertEquals(1, GameData.itemStock[21].count);
        // The second yes answers the equip question that follows the purchase.
        Play.tap("dialog_yes");
        assertEquals(21, GameData.values[100]);
        assertTrue(has(Play.screen(), "レザーナックルを装備しました。"));
        Play.tap("dialog_ok");
        Play.tap("back");
        Play.frames(3);
        assertTrue(Play.content() instanceof StageSelectScene2);
    }

    @Test
    public void selectChoosesTheDialogForEachCase()
    {
        Play.start();
        GameData.values[15] = 5000;
        GameData.values[207] = 1; // stage 7 cleared: mithril sword (3) is offered
        open("buy", "weapon");
        assertTrue(has(select(0), "ブロンズソードはもう持っています。"));
        Play.tap("dialog_ok");
        String s = select(2);
        // Missing materials give a dialog with no yes button.
        assertTrue(s, has(s, "ミスリルソードを作る素材が足りません。"));
        assertNull(Play.button("dialog_yes"));
        Play.tap("dialog_ok");
        // With three of 301 and one of 305 the material check passes, so money is checked next;
        // the craft uses up all three 301 and costs 3000.
        GameData.itemStock[301].count = 3;
        GameData.itemStock[305].count = 1;
        GameData.values[15] = 100;
        assertTrue(has(select(0), "ミスリルソードを買うお金が足りません。"));
        Play.tap("dialog_ok");
        GameData.values[15] = 5000;
        assertTrue(has(select(0), "ミスリルソードを3000Gで作りますか？"));
        Play.tap("dialog_yes");
        assertEquals(2000, GameData.values[15]);
        assertEquals(0, GameData.itemStock[301].count);
        assertEquals(1, GameData.itemStock[3].count);
        assertTrue(has(Play.screen(), "ミスリルソードを作りました。装備しますか？"));
        Play.tap("dialog_no");

        Play.tap("sell");
        Play.frames(5);
        // sell list: 1 bronze sword (equipped), 3 mithril sword (one held)
        assertTrue(has(select(0), "ブロンズソードは装備中なので売れません。"));
        Play.tap("dialog_ok");
        s = select(1);
        assertTrue(s, has(s, "ミスリルソードを売りますか？"));
        assertNull(Play.button("dialog_up"));
        Play.tap("dialog_no");

        GameData.values[3] = 10;
        Play.tap("create");
        Play.frames(5);
        // The yes in the dialog for too little values[3] leads to ResultScene2.
        assertTrue(has(select(0), "幸運のお守りを買うBPが足りません。"));
        Play.tap("dialog_yes");
        Play.frames(3);
        assertTrue(Play.holder() instanceof ResultScene2);
    }

    @Test
    public void sellCountStaysBetweenOneAndTheStock()
    {
        Play.start();
        GameData.values[15] = 0;
        GameData.itemStock[301].count = 3;
        GameData.itemStock[302].count = 1;
        open("sell", "bmaterial");
        select(0);
        assertNotNull(Play.button("dialog_up"));
        // The count is capped at the stock of 3 (3 x 20 = 60G) and floored at 1 (20G); one step up
        // then sells two for 40.
        for (int i = 0; i < 5; i++) Play.tap("dialog_up");
        assertTrue(has(Play.screen(), "鉄鉱石を売りますか？（60G）"));
        for (int i = 0; i < 5; i++) Play.tap("dialog_down");
        assertTrue(has(Play.screen(), "鉄鉱石を売りますか？（20G）"));
        Play.tap("dialog_up");
        Play.tap("dialog_yes");
        assertEquals(1, GameData.itemStock[301].count);
        assertEquals(40, GameData.values[15]);
        Play.tap("dialog_ok");
        select(0);
        Play.tap("dialog_yes"); // the last one: its row goes, the next row moves to the centre
        Play.tap("dialog_ok");
        boolean centred = false;
        for (org.cocos2d.f.g n : Play.visibleNodes()) {
            // The loop looks for an org.cocos2d.f.i at y 15 whose e() name ends in
            // bg_itemparam_h.png, which the test takes as the marker of the row now centred.
            centred |= n instanceof org.cocos2d.f.i && n.getY() == 15 && ((org.cocos2d.f.i) n).e().getName().endsWith("bg_itemparam_h.png");
        }
        assertTrue(centred);
    }

    @Test
    public void bundlesGrantTheirContents()
    {
        Play.start();
        GameData.values[3] = 200;
        open("create", null);
        // BP list: 205, 490 starter pack, 491 item set, 492 five revives, ...
        select(1);
        Play.tap("dialog_yes");
        Play.tap("dialog_ok");
        select(1);
        Play.tap("dialog_yes");
        Play.tap("dialog_ok");
        select(1);
        Play.tap("dialog_yes");
        Play.tap("dialog_ok");
        int[] got = new int[8];
        int[] ids = {490, 491, 492, 500, 501, 502, 503, 504};
        for (int i = 0; i < ids.length; i++) got[i] = GameData.itemStock[ids[i]].count;
        // The 490 pack stays in stock while 491 and 492 leave no count; their contents arrive in
        // 500 to 504 and one 600.
        assertArrayEquals(new int[] {1, 0, 0, 2, 1, 1, 1, 7}, got);
        assertEquals(1, GameData.itemStock[600].count);
        assertEquals(200 - 50 - 40 - 40, GameData.values[3]);
    }

    @Test
    public void statPreviewLeavesTheEquipmentAsItWas()
    {
        Play.start();
        int[] equipped = {1, 151, 101, 201, 202};
        // values[100] to values[104] hold the five equipped ids.
        System.arraycopy(equipped, 0, GameData.values, 100, 5);
        open("buy", "weapon");
        select(1); // iron sword, power 25 against the bronze sword's 10
        Play.tap("dialog_ok");
        String s = Play.screen();
        int attack = GameData.getAttack();
        // The preview lists the current attack and the attack with the iron sword, 25 - 10 = 15
        // higher, as consecutive digits lines.
        assertTrue(s, has(s, "digits " + attack + "\n  digits " + (attack + 15) + "\n"));
        Play.tap("bguard");
        Play.frames(5);
        // A second preview, in the bguard tab; afterwards all five slots must still hold what was
        // set.
        select(1);
        int[] now = new int[5];
        System.arraycopy(GameData.values, 100, now, 0, 5);
        assertArrayEquals(equipped, now);
    }
}
