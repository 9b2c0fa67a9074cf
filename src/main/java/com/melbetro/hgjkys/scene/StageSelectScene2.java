/*
 * Runs a stage-select screen with two lists: five main-story panels, one per world, and a list of
 * extra stages read from a file, plus item use and an optional two-player network mode. Offline,
 * onEnter calls enterStage at once to build everything. In net play, onEnter only shows a waiting
 * label, and update exchanges stage ids with the peer before calling enterStage. After that,
 * update grants pending stage rewards, reads peer values and runs the menuState handshake that
 * starts a stage on both sides. Layout events go through onCommand; onTouchDown and onTouchUp turn
 * taps and swipes into extra-stage picks or list switches. While animCounter or moveTimer is above
 * zero, most input is ignored.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.SaveData;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.BattleTimer;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.DialogBox;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

import lib.net.Connection;
import lib.net.NetSync;
import lib.util.HitTest;
import lib.util.DebugLog;
import lib.util.NumParser;

public final class StageSelectScene2 extends BaseScene {

    /**
     * Static, so SoundEffects.load(1, 3) runs only on the first enterStage for the class, not once
     * per scene instance.
     */
    static boolean introShown = false;
    /**
     * Set in onEnter from values[151] and values[150], or in net play from bestStage once the peer
     * has answered.
     */
    static int stageWorld = 0;
    static int stageLevel = 0;

    /**
     * Highest stage id that selectStage will launch (n <= bestStage). In net play it becomes the
     * smaller of the two players' ids.
     */
    private static int bestStage = 0;

    /**
     * Static and shared by every instance; decides whether scrollBy, updateArrows and
     * isTouchInArea act on the main panels or on extraStages. enterStage forces it true while
     * building.
     */
    static boolean mainStoryMode = true;

    /**
     * One panel per world: selectStage indexes stageButtons[world - 1], so worlds 1 to 5 are
     * valid, which is why onEnter caps values[151] at 5.
     */
    protected final int maxSlots = 5;
    protected StageSelectPanel[] stageButtons = new StageSelectPanel[maxSlots];
    StageSlot[] extraStages;

    int mainOffset = 0;
    int slotCount = 2;
    /**
     * Frame count set by scrollBy and the story switches and decreased in update. Input is blocked
     * while it is above zero.
     */
    protected int animCounter = 0;

    UiLayout layout = new UiLayout();
    protected DialogBox dialog;
    SaveData itemNames = SaveData.getInstance();
    /**
     * Item id offered by showItemDialog and consumed by the dialog_yes branch of onCommand; reset
     * to 0 once the dialog is answered.
     */
    private int selectedItem;

    /**
     * The select icon currently highlighted. Tapping the same icon a second time launches its
     * stage in selectStage.
     */
    protected org.cocos2d.f.i selectedButton = null;

    /**
     * Starts at 1, so the first counted update brings it to exactly 0 and runs the pass that sets
     * which panel buttons can be pressed.
     */
    protected int moveTimer = 1;
    /**
     * False until enterStage finishes. In net play, update keeps requesting the peer's stage id
     * every frame until this turns true.
     */
    private boolean loaded = false;

    /**
     * The handshake uses menuState.state 1 (this side may choose), 2 (waiting for the peer's
     * choice), 3 (choice sent, waiting for the reply) and 5 (leaving for the stage).
     */
    MenuState menuState = new MenuState();

    /**
     * Created only in net play by onEnter; enterStage passes it to A() when the scene is built.
     */
    private org.cocos2d.f.c_2 loadingLabel = null;

    /**
     * Index of the first extra panel in the visible rows. onTouchUp adds it to the row number to
     * pick an entry.
     */
    int extraOffset = 0;
    /**
     * -1 means no extra stage is selected, so the first selectExtra call only highlights and does
     * not launch.
     */
    int selectedExtra = -1;

    private final int maxCount = 1;

    /**
     * Builds the scene once per instance, called from onEnter offline or from update after the
     * peer answers. The story mode is forced to main first so the scroll below moves the main
     * panels; i remembers whether to switch back to sub-story at the end.
     */
    private void enterStage() {
        Logger.log("%s", "SceneStageStage");
        int i;

        // Build the list in main-story mode; if sub-story mode was active, switch back at the end
        if (!mainStoryMode) {
        	mainStoryMode = true;
        	i = 1;
        }
        else
        	i = 0;
        
        // Only non-null in net play, where onEnter created it.
        if (loadingLabel != null)
            loadingLabel.A();

        if (!introShown) {
            introShown = true;
            SoundEffects.load(1, 3);
        }
        SoundEffects.playBgm(1);

        // Cleared so a peer value from an earlier session is not kept before the new peer sends
        // OPT_Flags.
        BattleConfig.netWeapon = -1;

        setState(-3);
        a(ImageLoader.load("ui/_bg_stage_mask.png"), -1);

        layout.load(this, "\u30B9\u30C6\u30FC\u30B8.csv", "ui");

        // Each panel gets d(0, 175 - n * 210): panel 0 at 175, panel 1 at -35, panel 4 at -665.
        // The 210 step matches the one scrollBy uses.
        for (int n = 0; n < maxSlots; ++n) {
            stageButtons[n] = new StageSelectPanel(this, n + 1);
            stageButtons[n].node.d(0,
                    175 - n * 210);
            a(stageButtons[n].node, -2);
        }

        updateArrows();
        updateItemIcons();

        layout.find("I1").node.c(0.85f);
        layout.find("I2").node.c(0.85f);
        layout.find("I3").node.c(0.85f);
        layout.find("I4").node.c(0.85f);
        layout.find("substory").node.d(-1);

        selectedButton = null;
        // The tag has the form "stage_<world>_<level>", e.g. world 2 level 3 gives "stage_2_3".
        // selectedButton was cleared just before, so this only highlights the current stage and
        // never launches it.
        selectStage("stage_" + GameData.values[151] + "_" + GameData.values[150]);

        // In net play the status, shop and multi buttons are hidden. The role-2 side waits for the
        // other side's choice (state 2), and the other side chooses (state 1).
        if (BattleConfig.netPlay) {
            layout.find("status").node.e(false);
            layout.find("shop").node.e(false);
            layout.find("multi").node.e(false);

            if (Connection.current.getRole() == 2) {
                menuState.state = 2;
            }
            else {
                menuState.state = 1;
            }
        }

        // Worlds 3 and up scroll instantly (speed 0) by world - 2; e.g. world 5 gives scrollBy(3,
        // 0), so mainOffset becomes 3.
        if (GameData.values[151] >= 3)
            scrollBy(GameData.values[151] - 2, 0);
        
        // Sends this player's values so the peer's update can copy them into its BattleConfig.
        syncProgress();

        dialog = new DialogBox(this);
        dialog.init();
        a(dialog.layer, 9);

        // The waiting side gets mode 5 with the wait text, and the choosing side gets mode 0 with
        // the select prompt.
        if (BattleConfig.netPlay) {
            if (Connection.current.getRole() == 2) {
                dialog.setMode(5);
                dialog.messageLabel.a(Strings.get(R.string.c_selectwait));
                dialog.reset();
            }
            else {
                dialog.setMode(0);
                dialog.messageLabel.a(Strings.get(R.string.c_select));
                dialog.reset();
            }
        }

        // From here, update stops sending OPT_ReqStage and watches for the exit message instead.
        loaded = true;
        
        // Hidden because the scene is in main-story mode at this point; showSubStory makes it
        // visible.
        layout.find("mainstory").node.e(false);
        
        // Each line of extrastage.ini is parsed as a stage id. Panel j gets d(480, 200 - j * 140):
        // 200, 60, -80 and so on, the same 140 step scrollBy uses for this list. If an entry
        // throws, the loop ends and later entries stay null; the loops over extraStages skip null
        // entries.
        try {
			String[] extraList = Strings.load("extrastage.ini");
			extraStages = new StageSlot[extraList.length];
			for ( int j = 0; j < extraList.length; j++){
				DebugLog.flush();
				extraStages[j] = new StageSlot();
				StageData data = StageData.get(NumParser.parse(extraList[j]));
				extraStages[j].stageId = data.id;
				extraStages[j].background = ImageLoader
						.load("ui/bg_menu_11.png");
				extraStages[j].background.d(480,
						200 - j * 140);
				a(extraStages[j].background, -2);
	            
				extraStages[j].highlight = ImageLoader.load("ui/_bg_status_04.png");
				extraStages[j].highlight.e(false);
				extraStages[j].highlight.d(extraStages[j].background.r().a / 2,
						extraStages[j].background.r().b / 2);
				extraStages[j].background.b(extraStages[j].highlight);
				
				// The icon is picked from the stage's value in values[id + 200]; for value 4 it gets
				// e(false).
				extraStages[j].statusIcon = ImageLoader.load(BattleTimer.iconName(GameData.values[data.id+200]));
				extraStages[j].statusIcon.d(extraStages[j].background.r().a -40,
						extraStages[j].background.r().b - 90);
				extraStages[j].background.b(extraStages[j].statusIcon);
				// The icon is still created and attached for value 4; e(false) is applied to it
				// afterwards.
				if(GameData.values[data.id+200] == 4)
					extraStages[j].statusIcon.e(false);
				
				extraStages[j].titleLabel = org.cocos2d.f.c_2.a(data.name, extraStages[j].background.r(),
						org.cocos2d.f.e.LEFT, "", 28f);
				extraStages[j].hintLabel = org.cocos2d.f.c_2.a(data.hint, extraStages[j].background.r(),
						org.cocos2d.f.e.LEFT, "", 18f);
				
				extraStages[j].titleLabel.d(extraStages[j].background.r().a / 2 + 25,
						extraStages[j].background.r().b / 2 + 20);
				extraStages[j].background.b(extraStages[j].titleLabel);
				extraStages[j].hintLabel.d(extraStages[j].background.r().a / 2 + 25,
						extraStages[j].background.r().b / 2 + 10 - 60);
				extraStages[j].background.b(extraStages[j].hintLabel);
			}
        
		} catch (Exception e) {

			e.printStackTrace();
		}
            // selectedExtra is still -1 here, so this only highlights the first entry; it also
            // plays sound 7.
            selectExtra(0);
            
            // Restores sub-story mode with a 0.01 duration, so the lists switch almost at once.
            if (i!= 0)
            	showSubStory(0.01f);
    }

    /**
     * Runs every frame: rewards, network polling, counter ticks, panel button states, then the
     * net-play stage handshake.
     */
    @Override
    public final void update() {
        try {
            if (dialog != null && !dialog.layer.y()) {
                // Grant the reward of one newly cleared stage, then stop for this frame
                for (int i = 0; i < 199; ++i) {
                    // values[400 + i] marks a reward as already given for stage i, and values[200
                    // + i] == 0 picks the stages that qualify. The mark is set before the reward
                    // so the same stage is not granted twice.
                    if ((GameData.values[400 + i] != 1) && (GameData.values[200 + i] == 0)) {
                        GameData.values[400 + i] = 1;

                        StageData data = StageData.get(i);
                        StageData.worldOf(i);
                        StageData.levelOf(i);

                        // A tag containing "NULL" grants nothing. A "BP" tag adds points to
                        // values[3]; e.g. "BP 50" becomes " 50" after replaceAll, then "50" after
                        // trim, so bp = 50. Any other tag is parsed as an item id whose stock goes
                        // up by one.
                        if (data.tag.indexOf("NULL") < 0) {
                            if (data.tag.indexOf("BP") >= 0) {
                                final int bp = NumParser.parse(data.tag.replaceAll("BP", "").trim());
                                dialog.setMode(0);
                                dialog.messageLabel.a(Strings.get(R.string.s_stage, data.name, "BP" + bp));
                                dialog.reset();

                                try {
                                    // A failed save is ignored; the in-memory mark and reward stay
                                    // in place.
                                    GameData.values[3] += bp;
                                    GameData.save();
                                } catch (Exception ex) {
                                }
                                return;
                            }
                            else {
                                final int itid = NumParser.parse(data.tag.trim());
                                dialog.setMode(0);
                                dialog.messageLabel.a(Strings.get(R.string.s_stage, data.name, itemNames.itemName(itid)));
                                dialog.reset();

                                try {
                                    GameData.itemStock[itid].count++;
                                    GameData.save();
                                } catch (Exception ex) {
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        if (BattleConfig.netPlay) {
            // Before the scene is built, this side sends its stage id every frame and waits. Once
            // a received value other than 30583 arrives, bestStage becomes the smaller id; e.g.
            // own 12 and peer 8 gives 8. The early return keeps the rest of update from running
            // before enterStage.
            if (!loaded) {
                NetSync.send((short) OPT_ReqStage, (short) StageData.getStageId(GameData.values[151], GameData.values[150]));

                final int n = NetSync.receive((short) OPT_ReqStage);

                if (n != 30583) {
                    if (n < StageData.getStageId(GameData.values[151], GameData.values[150]))
                        bestStage = n;
                    else
                        bestStage = StageData.getStageId(GameData.values[151], GameData.values[150]);

                    stageWorld = StageData.worldOf(bestStage);
                    stageLevel = StageData.levelOf(bestStage);

                    enterStage();
                }

                return;
            }
            else {
                // A message on NetSync.exitKey from the peer closes the connection and leaves the
                // scene.
                if (NetSync.receive(NetSync.exitKey) != 30583) {
                    Connection.close();
                    changeScene(new RewardScene2());
                }
            }
        }
        
        // Both counters keep falling below zero; the input checks only test > 0, and the button
        // pass below only fires on the frame moveTimer reaches exactly 0.
        animCounter--;
        moveTimer--;
        
        if (BattleConfig.netPlay) {
            // Copies the peer's values, sent by its syncProgress, into BattleConfig: the OPT_Flags
            // value into netWeapon, OPT_Coins into netAttack and OPT_Cash into netDefense. Only
            // results other than 30583 are copied.
            final int otherState = NetSync.receive((short) OPT_Flags);

            if (otherState != 30583) {
                BattleConfig.netWeapon = otherState;
            }
            
            final int otherCoin = NetSync.receive((short) OPT_Coins);

            if (otherCoin != 30583) {
                BattleConfig.netAttack = otherCoin;
            }

            final int otherCash = NetSync.receive((short) OPT_Cash);

            if (otherCash != 30583) {
                BattleConfig.netDefense = otherCash;
            }
        }

        // Passes true to a() on the four stageButtons of panels mainOffset and mainOffset + 1 and
        // false on all others; e.g. mainOffset 2 gives true for panels 2 and 3.
        if (moveTimer == 0) {
            for (int i = 0; i < maxSlots; ++i) {
                if (stageButtons[i] != null) {
                    if (i == mainOffset || i == mainOffset + 1) {
                        stageButtons[i].stageButtons[0].a(true);
                        stageButtons[i].stageButtons[1].a(true);
                        stageButtons[i].stageButtons[2].a(true);
                        stageButtons[i].stageButtons[3].a(true);
                    }
                    else {
                        stageButtons[i].stageButtons[0].a(false);
                        stageButtons[i].stageButtons[1].a(false);
                        stageButtons[i].stageButtons[2].a(false);
                        stageButtons[i].stageButtons[3].a(false);
                    }
                }
            }
        }

        // The waiting side takes the peer's chosen stage id, replies 1 on OPT_ControlledBattle and
        // starts that stage.
        if (menuState.state == 2) {                
            int selectedStage = NetSync.receive((short) OPT_ChoseStage);

            if (selectedStage != 30583) {
                menuState.state = 5;
                menuState.stageId = selectedStage;
                NetSync.send((short) OPT_ControlledBattle, (short) 1);
                changeScene(new StoryHolder(menuState.stageId), true);
            }
        }

        // The choosing side waits for the reply. 0 returns it to state 1 and posts events 4 then
        // 3; any other value starts the stored stage.
        if (menuState.state == 3) {
            int otherStage = NetSync.receive((short) OPT_ControlledBattle);

            if (otherStage != 30583) {
                if (otherStage == 0) {
                    menuState.state = 1;
                    MainActivity.getInstance().postEvent(4);
                    MainActivity.getInstance().postEvent(3);
                }
                else {
                    menuState.state = 5;
                    changeScene(new StoryHolder(menuState.stageId), true);
                }
            }
        }
    }

    /**
     * Message keys shared with NetSync; both players send and receive each value on the same key.
     */
    private static final int OPT_ReqStage = 149;
    private static final int OPT_ChoseStage = 9375;
    private static final int OPT_ControlledBattle = 5279;
    private static final int OPT_Coins = 12656;
    private static final int OPT_Cash = 21142;
    private static final int OPT_Flags = 31128;

    /**
     * Each value is cast to short before sending, so values outside the short range wrap. Called
     * from enterStage and from every onCommand that gets past isBusy.
     */
    private static void syncProgress() {
        if (BattleConfig.netPlay) {
            NetSync.send((short) OPT_Flags, (short) GameData.values[100]);
            NetSync.send((short) OPT_Coins, (short) GameData.getAttack());
            NetSync.send((short) OPT_Cash, (short) GameData.getDefense());
        }
    }

    /**
     * Each of the four item slots follows a flag in values[30] to values[33], set when items 500 to
     * 503 are used.
     */
    private void updateItemIcons() {
        // Called from enterStage and after an item is used in onCommand, so the icons show the
        // flags as they stand at those points.
        if (GameData.values[30] > 0) {
            layout.find("I1").node.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k),
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.l))));
        }
        else {
        	org.cocos2d.a.a_2.a().c(layout.find("I1").node);
        }

        if (GameData.values[31] > 0) {
            layout.find("I2").node.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k),
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.l))));
        }
        else {
            org.cocos2d.a.a_2.a().c(layout.find("I2").node);
        }

        if (GameData.values[32] > 0) {
            layout.find("I3").node.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k),
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.l))));
        }
        else {
            org.cocos2d.a.a_2.a().c(layout.find("I3").node);
        }

        if (GameData.values[33] > 0) {
            layout.find("I4").node.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k),
                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.l))));
        }
        else {
            org.cocos2d.a.a_2.a().c(layout.find("I4").node);
        }
    }

    /**
     * acusaftt scrolls back (-1) and sbmedhsz scrolls forward (+1) in onCommand. The back arrow is
     * hidden at offset 0 and the forward arrow at the last index: 4 for the main panels, or
     * extraStages.length - 1; e.g. with 3 extra entries, offset 2 hides the forward arrow.
     */
    private void updateArrows() {
        if(mainStoryMode){
	        if (mainOffset == 0) {
	            layout.find("acusaftt").node.e(false);
	            layout.find("sbmedhsz").node.e(true);
	        }
	        else {
	            if (mainOffset == (maxSlots- 1)) {
	                layout.find("acusaftt").node.e(true);
	                layout.find("sbmedhsz").node.e(false);
	            }
	            else {
	                layout.find("acusaftt").node.e(true);
	                layout.find("sbmedhsz").node.e(true);
	            }
	        }
        }
        else{
	        if (extraOffset == 0) {
	            layout.find("acusaftt").node.e(false);
	            layout.find("sbmedhsz").node.e(true);
	        }
	        else {
	            if (extraOffset == (extraStages.length - 1)) {
	                layout.find("acusaftt").node.e(true);
	                layout.find("sbmedhsz").node.e(false);
	            }
	            else {
	                layout.find("acusaftt").node.e(true);
	                layout.find("sbmedhsz").node.e(true);
	            }
	        }
        }
    }

    /**
     * Adds n to the offset of the current list and runs g.a(speed, (0, n * 210)) on every main
     * panel, or (0, n * 140) on every extra panel. Both counters are reset: animCounter blocks
     * input for 0.3 s, and moveTimer reaching 0 makes update recompute the pressable buttons.
     */
    private void scrollBy(final int n, float speed) {
    	if (mainStoryMode){
	        mainOffset += n;
	
	        animCounter = Settings.toFrames(0.3f);
	
	        for (int i = 0; i < stageButtons.length; ++i) {
	            if (stageButtons[i] != null) {
	                stageButtons[i].node.e(true);
	                stageButtons[i].node.a(org.cocos2d.a.c.g.a(speed,
	                        org.cocos2d.j.c_2.a(0, n * 210)));
	            }
	        }
	
	        moveTimer = Settings.toFrames(0.1);
	
	        updateArrows();
    	}
    	else{
	        extraOffset += n;
	
	        animCounter = Settings.toFrames(0.3f);
	
	        for (int i = 0; i < extraStages.length; ++i) {
	            if (extraStages[i] != null) {
	                extraStages[i].background.e(true);
	                extraStages[i].background.a(org.cocos2d.a.c.g.a(speed,
	                        org.cocos2d.j.c_2.a(0, n * 140)));
	            }
	        }
	
	        moveTimer = Settings.toFrames(0.1);
	
	        updateArrows();
    	}
    }

    protected StageSelectScene2() {
    }

    /**
     * values[151] is the world and values[150] the level, as selectStage's tag shows. A world of 6
     * or more is capped to world 5, level 5.
     */
    @Override
    public final void onEnter() {
        if (GameData.values[151] >= 6) {
            GameData.values[151] = 5;
            GameData.values[150] = 5;
        }

        // In net play, building waits for update's stage exchange; offline the scene is built
        // right away, and bestStage is the current stage.
        if (BattleConfig.netPlay) {
            NetSync.reset();
            loadingLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.c_loadingwait2), org.cocos2d.j.e
                    .b(), org.cocos2d.f.e.CENTER, "", 24f);
            loadingLabel.c(0, 0);
            loadingLabel.a(org.cocos2d.a.c.a_2.a(1000f, 1000));
            a(loadingLabel, 1);
        }
        else {
            stageWorld = GameData.values[151];
            stageLevel = GameData.values[150];
            bestStage = StageData.getStageId(GameData.values[151], GameData.values[150]);

            enterStage();
        }
    }

    /**
     * With stock above zero the dialog offers to use the item (s_itemuse); otherwise it shows
     * s_itemuse3. In both cases the dialog_yes branch of onCommand decides what happens next.
     */
    private void showItemDialog(int iid) {
        selectedItem = iid;

        if (GameData.itemStock[iid].count > 0) {
            dialog.reset();
            dialog.setMode(1);
            dialog.messageLabel.a(Strings.get(R.string.s_itemuse, itemNames.itemName(iid), GameData.itemStock[iid].count, itemNames.getDescription(iid)));
        }
        else {
            dialog.reset();
            dialog.setMode(1);
            dialog.messageLabel.a(Strings.get(R.string.s_itemuse3, itemNames.itemName(iid)));
        }
    }

    private void selectStage(final String tag) {
        int world;
        int level;
        int n;

        // "stage_2_3" splits into {"stage", "2", "3"}, giving world 2 and level 3. A world or
        // level of 0 or below does nothing.
        String[] sg = tag.split("_");
        world = NumParser.parse(sg[1]);
        level = NumParser.parse(sg[2]);

        if ((world > 0) && (level > 0)) {
            n = StageData.getStageId(world, level);

            // A locked stage falls back one step: n and level drop by one, and if level reaches 0,
            // world drops and level becomes 1; e.g. a locked stage_3_1 resolves to world 2, level
            // 1.
            if (!StageData.isUnlocked(n)) {
                n--;
                level--;

                if (level <= 0) {
                    world--;
                    level = 1;
                }
            }

            org.cocos2d.f.i p = null;

            // Levels 1 to 4 map to selectIcons[0] to [3]; any other level leaves p null, which
            // clears the highlight.
            if (level == 1)
                p = stageButtons[world - 1].selectIcons[0];
            if (level == 2)
                p = stageButtons[world - 1].selectIcons[1];
            if (level == 3)
                p = stageButtons[world - 1].selectIcons[2];
            if (level == 4)
                p = stageButtons[world - 1].selectIcons[3];

            // A second tap on the highlighted icon launches the stage, but only up to bestStage;
            // otherwise the highlight moves to the new icon with a repeating tint action.
            if ((selectedButton != null) && (selectedButton == p)) {
                if (n <= bestStage) {
                    onStageChosen(n);
                }
            }
            else {
                if (selectedButton != null) {
                    selectedButton.e(false);
                    org.cocos2d.a.a_2.a().c(selectedButton);
                }

                if (p != null) {
                    p.e(true);
                    p.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
                                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.a(100, 100, 100)),
                                    org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))));
                }

                selectedButton = p;
            }
        }
    }
    
    /**
     * Stage id 19 opens MapScene instead of a stage. In net play a choice only counts in state 1;
     * it is stored, state becomes 3, and update waits for the peer's reply.
     */
    private void onStageChosen(int arg) {
        if (arg == 19) {
            changeScene(new MapScene());
        }
        else {
            if (BattleConfig.netPlay) {
                if (menuState.state == 1) {
                    menuState.stageId = arg;
                    menuState.state = 3;
                    NetSync.send((short) OPT_ChoseStage, (short) menuState.stageId);
                }
            }
            else {
                changeScene(new StoryHolder(arg), true);
            }
        }
    }

    /**
     * Handles the named event sent by a layout element.
     *
     * @param el The object that sent the event.
     * @param evt The event name.
     */
    @Override
    public final void onCommand(final Object el, final String evt) {
        try {
            super.onCommand(el, evt);

            // While isBusy() is true, nothing is handled beyond the base class.
            if (isBusy()) {
                return;
            }

            syncProgress();

            if (evt.equals("BACK")) {
                SoundEffects.play(8);

                if (BattleConfig.netPlay) {
                    Connection.close();
                    changeScene(new RewardScene2());
                }
                else {
                    changeScene(new WrapperScene());
                }
            }
            // Uses one of the selected item; items 500 to 503 also set their flag in values[30] to
            // [33]. With no stock left, it opens MenuScene(2) instead.
            if (evt.equals("dialog_yes")) {
                SoundEffects.play(7);

                if (GameData.itemStock[selectedItem].count > 0) {
                    GameData.itemStock[selectedItem].count--;

                    if (selectedItem == 500)
                        GameData.values[30] = 1;
                    if (selectedItem == 501)
                        GameData.values[31] = 1;
                    if (selectedItem == 502)
                        GameData.values[32] = 1;
                    if (selectedItem == 503)
                        GameData.values[33] = 1;

                    try {
                        GameData.save();
                    }
                    catch (Exception ex) {
                    }
                    
                    dialog.reset();
                    dialog.setMode(0);
                    dialog.messageLabel.a(String.format(Strings.get(R.string.s_itemuse2, itemNames.itemName(selectedItem), itemNames.itemName(selectedItem))));

                    selectedItem = 0;
                    updateItemIcons();
                }
                else {
                    changeScene(new MenuScene((short) 2));
                }
            }
            if (evt.equals("dialog_no")) {
                SoundEffects.play(7);
                SoundEffects.play(8);

                selectedItem = 0;

                dialog.close();
            }
            if (evt.equals("dialog_ok")) {
                SoundEffects.play(7);

                selectedItem = 0;

                dialog.close();
            }

            // The dialog events above are always handled. Everything below is ignored while
            // dialog.layer.y() is true or either counter is above zero.
            if (((dialog != null) && dialog.layer.y()) || (animCounter > 0) || (moveTimer > 0))
                return;

            // Matched with indexOf, so any event name containing I1 counts. An item is only
            // offered while its flag is not set.
            if (evt.indexOf("I1") >= 0) {
                SoundEffects.play(7);

                if (GameData.values[30] <= 0) {
                    showItemDialog(500);
                }
            }
            else if (evt.indexOf("I2") >= 0) {
                SoundEffects.play(7);

                if (GameData.values[31] <= 0) {
                    showItemDialog(501);
                }
            }
            else if (evt.indexOf("I3") >= 0) {
                SoundEffects.play(7);

                if (GameData.values[32] <= 0) {
                    showItemDialog(502);
                }
            }
            else if (evt.indexOf("I4") >= 0) {
                SoundEffects.play(7);

                if (GameData.values[33] <= 0) {
                    showItemDialog(503);
                }
            }
            else if (evt.equals("acusaftt")) {
                SoundEffects.play(7);
                if(mainStoryMode){
	                if (mainOffset > 0)
	                    scrollBy(-1, 0.1f);
                }
                else{
                	if (extraOffset > 0)
                        scrollBy(-1, 0.1f);
                }
            }
            else if (evt.equals("sbmedhsz")) {
                SoundEffects.play(7);
                if (mainStoryMode) {
                	// The limits are mainOffset < 7 for the main list and extraOffset <
                	// extraStages.length + 2 for the extra list.
                	if (mainOffset < 7)
                		scrollBy(1, 0.1f);
                }
                else {
                    if (extraOffset < extraStages.length + 2)
                        scrollBy(1, 0.1f);
                }
            }
            else if (evt.equals("status")) {
                SoundEffects.play(7);
                changeScene(new ContainerScene());
            }
            else if (evt.equals("shop")) {
                SoundEffects.play(7);
                changeScene(new MenuScene());
            }
            else if (evt.equals("multi")) {
                SoundEffects.play(7);
                changeScene(new RewardScene2());
            }
            else if (evt.indexOf("stage") >= 0) {
                SoundEffects.play(7);
                selectStage(evt);
            }
            else if (evt.indexOf("substory") >= 0) {
                SoundEffects.play(7);
                
                showSubStory(0.2f);
            }
            else if (evt.indexOf("mainstory") >= 0) {
                SoundEffects.play(7);
                showMainStory();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Remembers where and when the touch started.
     *
     * @return always true
     */
    @Override
    public final boolean onTouchDown(final MotionEvent event) {
        super.onTouchDown(event);
        
        // Convert the touch to scene coordinates and clamp it through StageSelectScene.instance;
        // the point and time are kept for the release handler onTouchUp.
        final org.cocos2d.j.c_2 touchPoint = org.cocos2d.f.b.a().a(
        		org.cocos2d.j.c_2.b(event.getX(), event.getY()));
        
        touchPoint.a = (float) StageSelectScene.instance.toLocalX(touchPoint.a);
        touchPoint.b = (float) StageSelectScene.instance.toLocalY(touchPoint.b);
        
        Object[] args = {(int) touchPoint.a, (int) touchPoint.b};
        DebugLog.flush();
        
        this.touchPoint = touchPoint;
        // The press time is kept so onTouchUp can treat releases within 1000 ms as taps or swipes.
        touchTime = System.currentTimeMillis();

        return true;
    }
    
    /**
     * Press point in local coordinates, written by onTouchDown and replaced by a fresh c_2.a() in
     * onTouchCancel.
     */
    private org.cocos2d.j.c_2 touchPoint = org.cocos2d.j.c_2.a();
    private long touchTime;
    
    /**
     * Reverses showSubStory: both lists move by +480 over 0.2 s. It only runs while sub-story mode
     * is active, so repeated calls cannot push the panels further.
     */
    private void showMainStory(){
        if( ! mainStoryMode){
        	mainStoryMode = true;
        	
            animCounter = Settings.toFrames(0.3f);

            for (int i = 0; i < stageButtons.length; ++i) {
                if (stageButtons[i] != null) {
                    stageButtons[i].node.e(true);
                    stageButtons[i].node.a(org.cocos2d.a.c.g.a(0.2f,
                            org.cocos2d.j.c_2.a(480, 0) ));
                }
            }
            for (int i = 0; i < extraStages.length; ++i) {
                if (extraStages[i] != null) {
                    extraStages[i].background.e(true);
                    extraStages[i].background.a(org.cocos2d.a.c.g.a(0.2f,
                            org.cocos2d.j.c_2.a(480, 0) ));
                }
            }
            
            moveTimer = Settings.toFrames(0.2);

            updateArrows();

            layout.find("mainstory").node.e(false);
            layout.find("substory").node.e(true);
        }
    }
    
    /**
     * Both lists move by -480 over the given duration: 0.2 from a button or swipe, 0.01 when
     * enterStage restores the mode. animCounter is set to 0.5 s, longer than in showMainStory.
     */
    private void showSubStory(final float speed){
        if(mainStoryMode){
        	mainStoryMode = false;
        	
            animCounter = Settings.toFrames(0.5);

            for (int i = 0; i < stageButtons.length; ++i) {
                if (stageButtons[i] != null) {
                    stageButtons[i].node.e(true);
                    stageButtons[i].node.a(org.cocos2d.a.c.g.a(speed,
                            org.cocos2d.j.c_2.a(-480, 0) ));
                }
            }
            for (int i = 0; i < extraStages.length; ++i) {
                if (extraStages[i] != null) {
                    extraStages[i].background.e(true);
                    extraStages[i].background.a(org.cocos2d.a.c.g.a(speed,
                            org.cocos2d.j.c_2.a(-480, 0) ));
                }
            }
            
            moveTimer = Settings.toFrames(0.2);

            updateArrows();

            layout.find("mainstory").node.e(true);
            layout.find("substory").node.e(false);
        }
    }
    
    /**
     * Both the release point and the stored press point must fall in the row at y; rows are 140
     * apart (515, 375, 235), like the extra panels. They are there only while the sub-story list is shown.
     */
    private boolean isTouchInArea(org.cocos2d.j.c_2 point, int x, int y, int width, int height) {
    	return !mainStoryMode && (HitTest.contains((short) point.a, (short) point.b, 30, 30, 60, y, 420, 140) && 
    		HitTest.contains((short) touchPoint.a, (short) touchPoint.b, 420, 140, 60, y, 420, 140));
    }
    /**
     * Clears the remembered touch point.
     *
     * @return always true
     */
    @Override
    public final boolean onTouchCancel(final MotionEvent event) {
        super.onTouchCancel(event);

        org.cocos2d.f.b.a().a(
        		org.cocos2d.j.c_2.b(event.getX(), event.getY()));

        this.touchPoint = org.cocos2d.j.c_2.a();

        return true;
    }

    /**
     * Picks an extra stage on a quick tap, or switches between the story lists on a horizontal swipe.
     *
     * @return always true
     */
    @Override
    public final boolean onTouchUp(final MotionEvent event) {
        super.onTouchUp(event);

        // Releases during a scroll or list switch are ignored.
        if ((animCounter > 0) || (moveTimer > 0)){
        	return true;
        }

        final org.cocos2d.j.c_2 touchPoint =
    		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
        
        touchPoint.a = (float) StageSelectScene.instance.toLocalX(touchPoint.a);
        touchPoint.b = (float) StageSelectScene.instance.toLocalY(touchPoint.b);

        // Rows are tested top to bottom, and the row index is added to extraOffset; e.g. offset 2
        // and the middle row select entry 3.
        if (System.currentTimeMillis() - touchTime < 1000) {
            if (isTouchInArea(touchPoint, 60, 515, 420, 140)) {
                selectExtra(0 + extraOffset);
            } 
            else if (isTouchInArea(touchPoint, 60, 375, 420, 140)) {
                selectExtra(1 + extraOffset);
            }
            else if (isTouchInArea(touchPoint, 60, 235, 420, 140)) {
                selectExtra(2 + extraOffset);
            }
            else if (this.touchPoint.a - touchPoint.a > 120
            		&& Math.abs(this.touchPoint.a - touchPoint.a) > 240 
            		&& Math.abs(this.touchPoint.b - touchPoint.b) < 100) {
                showSubStory(0.2f);
            }
            else if (this.touchPoint.a - touchPoint.a < 120
            		&& Math.abs(this.touchPoint.a - touchPoint.a) > 240 
            		&& Math.abs(this.touchPoint.b - touchPoint.b) < 100) {
            	showMainStory();
            }
        }
        
        return true;
    }

    @Override
    public final boolean onTouchMove(final MotionEvent event) {
        super.onTouchMove(event);

        return true;
    }
    
    /**
     * Choosing the already selected entry launches its stage. Any other index inside the list
     * moves the highlight there, and indexes outside the list only play the sound.
     */
    private void selectExtra(int extra){
        SoundEffects.play(7);
        if (selectedExtra == extra){
        	onStageChosen(extraStages[selectedExtra].stageId);
        }
        else if(extra >= 0 && extra < extraStages.length){
            if (selectedExtra >= 0 && extraStages[selectedExtra] != null){
                extraStages[selectedExtra].highlight.e(false);
            }
            if (extraStages[extra] != null){
                extraStages[extra].highlight.e(true);
                extraStages[extra].highlight
    					.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
    					org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.a(100, 100, 100)),
    					org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))));
            }
            selectedExtra = extra;
        }
    }
}
