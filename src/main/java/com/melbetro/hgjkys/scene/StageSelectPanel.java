/*
 * Builds one world's panel of four stage buttons, each paired by index with a lock icon and a
 * select icon, all passed to one batch under the area image. The world/level checks against the
 * static StageSelectScene2.stageWorld and stageLevel decide which locks are cleared and which
 * stages get an icon from addStageImage. StageData.isUnlocked is checked last, so its result
 * overrides those choices.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.BattleTimer;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

public final class StageSelectPanel {

    /**
     * Created once per panel; every button and icon is passed to its b, and it is passed to
     * node.b.
     */
    public org.cocos2d.e.a_2 batch;
    public org.cocos2d.f.i node;
    /**
     * Index i holds stage i+1, named "stage_<world>_<i+1>"; lockIcons and selectIcons use the same
     * indexing.
     */
    public ToggleImageItem[] stageButtons;
    public org.cocos2d.f.i[] lockIcons;
    public org.cocos2d.f.i[] selectIcons;

    /**
     * world is appended after a literal 0, so world 3 loads ui/pnl_area_03.png and
     * ui/pnl_stage_3_1.png to _4.png. The node parameter shadows the field and is only handed to
     * ToggleImageItem.create.
     */
    public StageSelectPanel(org.cocos2d.f.g node, int world)
    {
        stageButtons = new ToggleImageItem[4];
        lockIcons = new org.cocos2d.f.i[4];
        selectIcons = new org.cocos2d.f.i[4];
        batch = org.cocos2d.e.a_2.a();
        this.node = ImageLoader.load("ui/pnl_area_0" + world + ".png");
        stageButtons[0] = ToggleImageItem.create(ImageLoader.load("ui/pnl_stage_" + world + "_1.png"), node, "stage_" + world + "_1");
        stageButtons[1] = ToggleImageItem.create(ImageLoader.load("ui/pnl_stage_" + world + "_2.png"), node, "stage_" + world + "_2");
        stageButtons[2] = ToggleImageItem.create(ImageLoader.load("ui/pnl_stage_" + world + "_3.png"), node, "stage_" + world + "_3");
        stageButtons[3] = ToggleImageItem.create(ImageLoader.load("ui/pnl_stage_" + world + "_4.png"), node, "stage_" + world + "_4");

        lockIcons[0] = ImageLoader.load("ui/rbl_locked.png");
        lockIcons[1] = ImageLoader.load("ui/rbl_locked.png");
        lockIcons[2] = ImageLoader.load("ui/rbl_locked.png");
        lockIcons[3] = ImageLoader.load("ui/rbl_locked.png");
        selectIcons[0] = ImageLoader.load("ui/_pnl_stage_select.png");
        selectIcons[1] = ImageLoader.load("ui/_pnl_stage_select.png");
        selectIcons[2] = ImageLoader.load("ui/_pnl_stage_select.png");
        selectIcons[3] = ImageLoader.load("ui/_pnl_stage_select.png");

        this.node.b(batch);

        batch.b(stageButtons[0]);
        batch.b(stageButtons[1]);
        batch.b(stageButtons[2]);
        batch.b(stageButtons[3]);

        batch.b(lockIcons[0]);
        batch.b(lockIcons[1]);
        batch.b(lockIcons[2]);
        batch.b(lockIcons[3]);

        batch.b(selectIcons[0]);
        batch.b(selectIcons[1]);
        batch.b(selectIcons[2]);
        batch.b(selectIcons[3]);

        batch.d(0.0F, 0.0F);

        stageButtons[0].d(110.0F, 130.0F);
        stageButtons[1].d(300.0F, 130.0F);
        stageButtons[2].d(110.0F, 45.0F);
        stageButtons[3].d(300.0F, 45.0F);

        // Lock and select icons are matched to buttons by index through each button's u().
        lockIcons[0].b(stageButtons[0].u());
        lockIcons[1].b(stageButtons[1].u());
        lockIcons[2].b(stageButtons[2].u());
        lockIcons[3].b(stageButtons[3].u());

        selectIcons[0].b(stageButtons[0].u());
        selectIcons[1].b(stageButtons[1].u());
        selectIcons[2].b(stageButtons[2].u());
        selectIcons[3].b(stageButtons[3].u());

        // Start state: every lock gets e(true) and every select icon gets e(false); the branches
        // below only ever switch locks off.
        lockIcons[0].e(true);
        lockIcons[1].e(true);
        lockIcons[2].e(true);
        lockIcons[3].e(true);

        selectIcons[0].e(false);
        selectIcons[1].e(false);
        selectIcons[2].e(false);
        selectIcons[3].e(false);

        // Flags for which slots get an image; all stay false when stageWorld is below world, which
        // leaves every lock on.
        boolean showStage1 = false;
        boolean showStage2 = false;
        boolean showStage3 = false;
        boolean showStage4 = false;

        // Earlier worlds are fully open; in the current world the stage being played is unlocked but gets no image
        if (StageSelectScene2.stageWorld > world) {
            lockIcons[0].e(false);
            lockIcons[1].e(false);
            lockIcons[2].e(false);
            lockIcons[3].e(false);
            showStage1 = true;
            showStage2 = true;
            showStage3 = true;
            showStage4 = true;
        } else if (StageSelectScene2.stageWorld == world) {
            // A stageLevel of 0 or less leaves all four locks on in the current world.
            if (StageSelectScene2.stageLevel > 0) {
                lockIcons[0].e(false);
                showStage1 = true;
            }
            if (StageSelectScene2.stageLevel >= 2) {
                lockIcons[1].e(false);
                showStage2 = true;
            }
            if (StageSelectScene2.stageLevel >= 3) {
                lockIcons[2].e(false);
                showStage3 = true;
            }
            if (StageSelectScene2.stageLevel >= 4) {
                lockIcons[3].e(false);
                showStage4 = true;
            }
            // These equality checks run after the range checks. Example, stageLevel 3: the range
            // checks clear locks 0 to 2 and set showStage1 to showStage3, then this block resets
            // showStage3, so stages 1 and 2 get images, stage 3 is open without one, and stage 4
            // stays locked.
            if (StageSelectScene2.stageLevel == 1) {
                lockIcons[0].e(false);
                showStage1 = false;
            }
            if (StageSelectScene2.stageLevel == 2) {
                lockIcons[1].e(false);
                showStage2 = false;
            }
            if (StageSelectScene2.stageLevel == 3) {
                lockIcons[2].e(false);
                showStage3 = false;
            }
            if (StageSelectScene2.stageLevel == 4) {
                lockIcons[3].e(false);
                showStage4 = false;
            }

        }

        // Images are added only after all four flags are settled.
        if (showStage1) {
            addStageImage(world, 1, stageButtons[0]);
        }
        if (showStage2) {
            addStageImage(world, 2, stageButtons[1]);
        }
        if (showStage3) {
            addStageImage(world, 3, stageButtons[2]);
        }
        if (showStage4) {
            addStageImage(world, 4, stageButtons[3]);
        }

        // Runs last, so a stage that StageData.isUnlocked rejects gets e(false) on its button,
        // lock and select icon even if the checks above opened it.
        if (!StageData.isUnlocked(StageData.getStageId(world, 1))) {
            stageButtons[0].e(false);
            lockIcons[0].e(false);
            selectIcons[0].e(false);
        }
        if (!StageData.isUnlocked(StageData.getStageId(world, 2))) {
            stageButtons[1].e(false);
            lockIcons[1].e(false);
            selectIcons[1].e(false);
        }
        if (!StageData.isUnlocked(StageData.getStageId(world, 3))) {
            stageButtons[2].e(false);
            lockIcons[2].e(false);
            selectIcons[2].e(false);
        }
        if (!StageData.isUnlocked(StageData.getStageId(world, 4))) {
            stageButtons[3].e(false);
            lockIcons[3].e(false);
            selectIcons[3].e(false);
        }
    }

    /**
     * Looks up the stage id and reads GameData.values at that id plus 200 (an id of 7 reads
     * values[207]). It turns that value into an icon name with BattleTimer.iconName, places the
     * image with d(130, 25) and hands it to slot.b.
     */
    private static void addStageImage(int world, int level, ToggleImageItem slot)
    {
        int index = StageData.getStageId(world, level);
        org.cocos2d.f.i image = ImageLoader.load(BattleTimer.iconName(GameData.values[index + 200]));
        image.d(130.0F, 25.0F);
        slot.b(image);
    }
}
