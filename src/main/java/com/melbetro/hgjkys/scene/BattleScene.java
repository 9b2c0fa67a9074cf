/*
 * Drives one battle scene frame by frame. The constructor builds the HUD nodes held in the shared
 * BattleHud and passes false to each of them. onEnter creates the enemy, the player and an
 * optional network partner, loads the story text and sets startPending, and update then advances
 * battle.state once per call. Touch handlers and onCommand only record input (lastTouchTime and
 * the dialog flags), which update, advanceTurn and handleItemUse consume later. In network play,
 * NetSync keys are polled to align the start, the ready cut-in and the fight counter, and a lost
 * link sends the scene to RewardScene2, while flushStoredCounters acts at most once per scene to
 * move stored boosts into BattleConfig.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import lib.net.NetSync;
import lib.util.DebugLog;
import lib.util.Layout;
import lib.util.SystemUtil;
import lib.util.random.RandomSource;
import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.CharacterImages;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.SaveData;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.battle.BattleFactory;
import com.melbetro.hgjkys.battle.BattlePlayer;
import com.melbetro.hgjkys.battle.TutorialEntity;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.DialogBox;
import com.melbetro.hgjkys.core.SoundEffects;

/**
 * Runs the whole battle as a state machine on battle.state. 0 waits for onEnter, 1 plays the intro
 * story, 2 shows the enemy entrance, 3 plays the pre-fight story, 4 shows the ready/go cut-in, 5
 * is the fight, 6 is the break effect, 7, 8 and 9 are the exits, and 10 is the revive-item prompt.
 */
public final class BattleScene extends BaseScene {
	/**
	 * Shared state for the whole battle. The scene reads and writes its fields (state, stateTicks,
	 * counter, line timers, nodes and labels) rather than keeping its own, so every helper here
	 * works through this object.
	 */
	final BattleHud battle;

	// ========================================
	// 初期化
	// ----------------------------------------

	public BattleScene(BattleHud battle) {
		super(false);
		this.battle = battle;

		SoundEffects.playBgm(0);
		// The log tag depends on BattleConfig.netPlay, and the level comes from
		// GameData.values[10].
		Logger.log("%s/%s/%d/%s/%d/",
			BattleConfig.netPlay ? "SceneBattleBluetooth" : "SceneBattle",
			"stage",
			battle.stageId,
			"lv",
			GameData.values[10]);

		// Looked up once here from battle.stageId; timeLimit is copied into battle because the
		// state 5 clock reads it from there.
		stageData = StageData.get(battle.stageId);
		battle.timeLimit = stageData.timeLimit;
		// Keeps the mode the battle began in; update compares it with the live
		// BattleConfig.netPlay to catch a network battle whose flag was turned off mid-fight.
		battle.netPlayAtStart = BattleConfig.netPlay;

		// 各種スプライト読み込み
		DebugLog.flush();
		battle.loadingLabel = org.cocos2d.f.c_2.a("Now Loading", org.cocos2d.j.e.b(),
			org.cocos2d.f.e.CENTER, "", 36.0f);
		battle.addNode(battle.loadingLabel, 0);

		try {
			final String[] lines = Strings.load("onepoint/onepoint.txt");
			// Cleared first so that a failed lookup below leaves null rather than whatever battle
			// held before.
			battle.hintText = null;
			battle.hintText = lines[GameData.values[6]].trim();
			if ((++GameData.values[6]) >= lines.length)
				GameData.values[6] = 0;
		} catch (final Exception ex) {}

		battle.menuBg = ImageLoader.load("ui/_bg_menu_07.png");
		battle.menuBg.b(org.cocos2d.j.c_2.a(0.0f, -275.0f));
		battle.menuBg.c(0.0f, 40.0f);
		battle.addNode(battle.menuBg, 2);
		
		// Built from hintText, which is null when the lookup above failed.
		battle.descLabel = org.cocos2d.f.c_2.a(battle.hintText, org.cocos2d.j.e.a(382.0f, 182.0f), org.cocos2d.f.e.LEFT, "", 24.0f);
		battle.descLabel.b(battle.menuBg.u());
		battle.descLabel.c(0.0f, 35.0f);
		battle.descLabel.a(org.cocos2d.j.g.k);
		battle.addNode(battle.descLabel, 3);

		// itemKind of the item id in GameData.values[100] picks the artwork: kind 2 gets the
		// second attack button in slot 2, any other kind gets space.png there, so the slot indices
		// are the same in both cases.
		if (saveData.itemKind(GameData.values[100]) == 2) {
			battle.addSprite(0, "ui/bg_battle_00.png", Layout.at(8, 0, 100));
		} else {
			battle.addSprite(0, "ui/_bg_battle_00_b.png", Layout.at(8, 0, 100));
		}
		battle.addSprite(1, "ui/btn_atk_01.png", Layout.at(4, -72, 92));
		if (saveData.itemKind(GameData.values[100]) == 2) {
			battle.addSprite(2, "ui/btn_atk_02.png", Layout.at(8, 48, 92));
		} else {
			battle.addSprite(2, "space.png", Layout.at(8, 48, 92));
		}
		battle.addSprite(3, "ui/bg_battle_01.png", Layout.at(7, 0, -22));
		battle.addSprite(4, "ui/gage_en_hp.png", Layout.at(7, 0, -32));
		// Slots 11, 12, 28 and 13 reuse gauge images; their tints are set below, and handleItemUse
		// later drives 28 and 12 with animateGauge.
		battle.addSprite(11, "ui/_gage_en_hpb.png", Layout.at(7, 0, -32));
		battle.addSprite(7, "ui/pnl_en_hp.png", Layout.at(7, 0, -32));
		// Slots 5, 28 and 12 get identical Layout.at arguments, so they share one position.
		battle.addSprite(5, "ui/gage_pc_hp.png", Layout.at(8, -2, 167));
		battle.addSprite(28, "ui/_gage_en_hpb.png", Layout.at(8, -2, 167));
		battle.addSprite(12, "ui/_gage_pc_hp.png", Layout.at(8, -2, 167));
		battle.addSprite(8, "ui/pnl_pc_hp.png", Layout.at(8, -14, 167));
		battle.addSprite(6, "ui/gage_pc_wp.png", Layout.at(8, -115, 132));
		battle.addSprite(13, "ui/gage_pc_wp.png", Layout.at(8, -115, 132));
		battle.addSprite(20, "ui/_gage_pc_wp2.png", Layout.at(8, -115, 132));
		battle.addSprite(9, "ui/pnl_pc_wp.png", Layout.at(8, -127, 132));
		battle.addSprite(10, "ui/rbl_watch.png", Layout.at(8, -170, 96));
		battle.addSprite(15, "ui/bg_battle_02.png", Layout.at(7, 0, -100), 4);
		battle.addSprite(16, "story/facenull.png", Layout.at(1, 80, -80), 4);
		battle.addTextBox(0, "　", 16, Layout.at(2, -140, -85), org.cocos2d.j.e.a(310, 80), 4);

		battle.addSprite(25, "combo_battle.png", Layout.at(0, -150, 100));

		// Slots 29 to 32 are created only in the tutorial; state 2 and tutorial phases 115 to 140
		// index them, and those paths run only when battle.tutorial is set.
		if (battle.tutorial) {
			battle.addSprite(29, "tutorial_up01.png", Layout.at(4, -72, 132));
			battle.addSprite(30, "tutorial_up02.png", Layout.at(4, -72, 132));
			battle.addSprite(31, "tutorial_left01.png", Layout.at(4, -112, 92));
			battle.addSprite(32, "tutorial_left02.png", Layout.at(4, -112, 92));
		}

		battle.comboLabel = org.cocos2d.f.f.a("1327", "combo_num2.png", 40, 38, '0');
		battle.comboLabel.b(Layout.at(0, -200, 110));
		battle.comboLabel.e(false);
		battle.addNode(battle.comboLabel, 1);

		// Two copies of triangle.png that advanceTurn, onEnter and the intro and outro steps treat
		// as a pair.
		battle.triangleLeft = ImageLoader.load("triangle.png");
		battle.triangleLeft.b(org.cocos2d.j.c_2.a(195.0f, -300.0f));
		battle.triangleLeft.e(false);
		battle.addNode(battle.triangleLeft, 3);
		battle.triangleRight = ImageLoader.load("triangle.png");
		battle.triangleRight.b(org.cocos2d.j.c_2.a(225, 280));
		battle.triangleRight.e(false);
		battle.addNode(battle.triangleRight, 10);

		battle.windowSprite = ImageLoader.load("story/window.png");
		battle.windowSprite.b(org.cocos2d.j.c_2.a(0.0f, -265.0f));
		battle.windowSprite.a(204);
		battle.addNode(battle.windowSprite, 2);
		battle.nameLabel = org.cocos2d.f.c_2.a("",
			org.cocos2d.j.e.a(400, 160), org.cocos2d.f.e.LEFT, "", 16);
		battle.nameLabel.b(battle.windowSprite.u());
		battle.nameLabel.c(0.0f, -10.0f);
		battle.nameLabel.a(org.cocos2d.j.g.k);
		battle.addNode(battle.nameLabel, 3);

		battle.setSpriteTint(11, 0.0f, org.cocos2d.j.g.a);
		battle.setSpriteTint(12, 0.0f, org.cocos2d.j.g.a);
		battle.setSpriteTint(28, 0.0f, org.cocos2d.j.g.o);
		battle.setSpriteTint(13, 1.0f, org.cocos2d.j.g.a);

		battle.nodes[5].a(org.cocos2d.j.g.a(32, 192, 255));

		battle.timerLabel = org.cocos2d.f.f.a("99.99", "time_images.png", 16, 24, '.');
		battle.timerLabel.b(Layout.at(3, 135, 83));
		battle.timerLabel.e(false);
		battle.addNode(battle.timerLabel, 1);
		battle.blackout = ImageLoader.load("blackout.png");
		battle.addNode(battle.blackout, 1);
		battle.blackout.e(false);
		battle.guardLabel = ImageLoader.load("guard_b.png");
		battle.addNode(battle.guardLabel, 6);
		battle.guardLabel.e(false);
		battle.guardLabel.c(0.0f, 200.0f);

		// イントロ向け要素をすべて隠す
		for (final org.cocos2d.f.i n : battle.nodes) {
			// Every non-null slot and label gets false here; state 2 passes true to all of them
			// again, then false to slots 20 and 25 and, in the tutorial, to 29 to 32.
			if (n != null) n.e(false);
		}
		for (final org.cocos2d.f.c_2 l : battle.labels) {
			if (l != null) l.e(false);
		}
		for (int i = 0; i < battle.cooldowns.length; i++) {
			battle.cooldowns[i] = -1.0f;
		}
		battle.windowSprite.e(false);
		battle.nameLabel.e(false);

		DebugLog.flush();
	}

	// ========================================
	// メンバ変数
	// ----------------------------------------

	SaveData saveData = SaveData.getInstance();
	/**
	 * Supplies timeLimit, the stage image, the title and the start and win BGM ids.
	 */
	private final StageData stageData;
	/**
	 * Written only by the tutorial branch of state 5, which copies storyPhase into it when they
	 * differ; nothing in this class reads it.
	 */
	int lastPhase;
	/**
	 * Set on the first call to flushStoredCounters, so the stored counters are moved and saved at
	 * most once for this scene.
	 */
	private boolean flushed = false;
	/**
	 * Update count for tutorial phase 47 only; the phase ends once it passes
	 * Settings.toFrames(1.0).
	 */
	int waitFrames = 0;

	// ========================================
	// 内部メソッド
	// ----------------------------------------

	private void updateBreakState() {
		// State 6, run once per update. It flushes the counters (a no-op after the first call),
		// ties the blackout node to enemy action 6 on every update, plays the break sprite and one
		// random voice at stateTicks 60, and moves to state 7 with stateTicks reset at 150.
		// Entered from state 5, stateTicks starts at 0, so the sprite comes 60 updates in and the
		// exit 90 updates after that.
		flushStoredCounters();
		if (battle.enemy.getAction() == 6) {
			battle.blackout.e(true);
		} else {
			battle.blackout.e(false);
		}

		// TutorialEntity enemies skip the sprite and voice but still reach state 7 at 150. For a
		// roll, nextInt(100) of 75 takes the first branch, 45 the second and 12 the third.
		if (battle.stateTicks == 60) {
			if (!(battle.enemy instanceof TutorialEntity)) {
				battle.resultSprite = ImageLoader.load("beastbreak.png");
				battle.resultSprite.c(10.0f);
				final org.cocos2d.a.c.k appear = org.cocos2d.a.c.k.a(org.cocos2d.a.c.c_2.d(1.0f),
					org.cocos2d.a.c.i.a(1.0f, 1.0f));
				battle.resultSprite.a(org.cocos2d.a.c.j.a(
					appear));
				battle.addNode(battle.resultSprite, 1);
				// Above 60 says break line 5, 31 to 60 line 6, and 30 or below line 7. Each
				// branch has its own voice.
				int parts = RandomSource.nextInt(100);
				if (parts > 60) {
					SoundEffects.play(22);
					battle.setSpriteFade(5, 0.0f, 999.0f);
				} else if (parts > 30) {
					SoundEffects.play(23);
					battle.setSpriteFade(6, 0.0f, 999.0f);
				} else {
					SoundEffects.play(24);
					battle.setSpriteFade(7, 0.0f, 999.0f);
				}
			}
		}
		if (battle.stateTicks == 150) {
			battle.state = 7;
			battle.stateTicks = 0;
		}
	}

	/**
	 * 保存中のカウンタを一度だけリセットして保存する。
	 */
	private void flushStoredCounters() {
		// flushed is set before the check, so even when all four counters are zero later calls do
		// nothing. When any of values[30] to [33] is positive, values[32] and [33] become
		// BattleConfig.expBoost and dropBoost, all four are zeroed and GameData is saved; an
		// exception is swallowed with whatever changes were already made left in place.
		if (!flushed) {
			flushed = true;
			if (GameData.values[30] > 0 ||
				GameData.values[31] > 0 ||
				GameData.values[32] > 0 ||
				GameData.values[33] > 0) {
				try {
					BattleConfig.expBoost = GameData.values[32];
					BattleConfig.dropBoost = GameData.values[33];
					GameData.values[30] = 0;
					GameData.values[31] = 0;
					GameData.values[32] = 0;
					GameData.values[33] = 0;
					GameData.save();
				} catch (final Exception ex) {}
			}
		}
	}

	private void startBattle() {
		// Called from state 0 once startPending is set and, in network play, the peer has
		// answered. It sets state 1 first, so update's state 1 branch runs from the next call. The
		// loading label, menu background, hint label and any network wait label are passed to A
		// and their fields cleared, so the constructor's nodes must exist and this may run only
		// once.
		battle.state = 1;

		battle.loadingLabel.A();
		battle.loadingLabel = null;
		battle.menuBg.A();
		battle.menuBg = null;
		battle.descLabel.A();
		battle.descLabel = null;
		if (battle.netWait != null) {
			battle.netWait.A();
			battle.netWait = null;
		}

		// With an enemy present, it is layered first and becomes the target of the player and
		// partner. Its image slot 1 gets space.png below sdkLevel 47 and the stage sprite from 47
		// up, and it is frozen with visible false until intro step 0 unfreezes it.
		if (battle.enemy != null) {
			addLayer(battle.enemy);
			battle.player.setTarget(battle.enemy);
			if (battle.partner != null) battle.partner.setTarget(battle.enemy);
			if (BattleConfig.sdkLevel < 47) {
				battle.enemy.spriteSheet.setImage(1, ImageLoader.load("space.png"));
			} else battle.enemy.spriteSheet.setImage(1, createStageSprite());
			battle.enemy.freeze();
			battle.enemy.visible = false;
		}
		// Player and partner are added inactive; intro step 0 activates the player when story A
		// exists.
		addLayer(battle.player);
		battle.player.setActive(false);
		if (battle.partner != null) {
			addLayer(battle.partner);
			battle.partner.setActive(false);
		}
	}

	private org.cocos2d.f.i createStageSprite() {
		org.cocos2d.f.i stageSprite;
		// Three sdkLevel bands: below 23 gives space.png; 23 to 46 loads stageData.image between
		// org.cocos2d.f.l.a(2) and a(1) and passes 2.0 to c; 47 or more loads the image alone.
		if (BattleConfig.sdkLevel < 23) {
			stageSprite = ImageLoader.load("space.png");
		} else if (BattleConfig.sdkLevel < 47) {
			org.cocos2d.f.l.a(2);
			stageSprite = ImageLoader.load(stageData.image);
			stageSprite.c(2.0f);
			org.cocos2d.f.l.a(1);
		} else {
			stageSprite = ImageLoader.load(stageData.image);
		}
		return stageSprite;
	}

	private void advanceTurn() {
		// Advances story text on a drag or held touch, but only while lineFlag is set and the
		// Settings.toFrames(0.5) lineCooldown from the previous advance has run out, so a stream
		// of move events moves at most one line per cooldown. The next line is shown after a
		// Settings.toFrames(0.4) lineWait counted down in update. Reaching the end of a block
		// instead holds player and partner for Settings.toFrames(1.0), calls BattleHud.advanceLine
		// with false and sets pauseTicks.
		if (battle.lineFlag && battle.lineCooldown <= 0) {
			battle.triangleLeft.l();
			battle.triangleRight.l();
			battle.triangleLeft.e(false);
			battle.triangleRight.e(false);
			battle.lineIndex++;
			battle.lineCooldown = Settings.toFrames(0.5d);
			// Tutorial rule: a line ends the block when it is past lineLimit or shorter than 5
			// characters, so a 3-character line closes the block even before lineLimit. With
			// lineIndex past the end of storyLines, the tutorial only schedules lineWait.
			if (battle.tutorial) {
				if (battle.storyLines.length > battle.lineIndex) {
					if (battle.lineIndex <= battle.lineLimit && battle.storyLines[battle.lineIndex].length() >= 5) {
						battle.lineWait = Settings.toFrames(0.4d);
					} else {
						battle.player.setWaitFrames(Settings.toFrames(1.0f));
						if (battle.partner != null) {
							battle.partner.setWaitFrames(Settings.toFrames(1.0f));
						}
						BattleHud.advanceLine(battle, false);
						battle.pauseTicks = Settings.toFrames(1.0d);
					}
				} else battle.lineWait = Settings.toFrames(0.4d);
			} else {
				// Outside the tutorial only lineLimit ends a block; line length does not matter.
				if (battle.storyLines.length > battle.lineIndex) {
					if (battle.lineIndex > battle.lineLimit) {
						battle.player.setWaitFrames(Settings.toFrames(1.0f));
						if (battle.partner != null) {
							battle.partner.setWaitFrames(Settings.toFrames(1.0f));
						}
						BattleHud.advanceLine(battle, false);
						battle.pauseTicks = Settings.toFrames(1.0d);
					} else {
						battle.lineWait = Settings.toFrames(0.4d);
					}
				} else {
					battle.lineWait = Settings.toFrames(0.4d);
				}
			}
			// The two labels are checked with y() independently, and each gets the 0.3 action
			// sequence only when its own check is true.
			if (battle.labels[0].y()) {
				battle.labels[0].a(org.cocos2d.a.c.j.a(
					org.cocos2d.a.c.d.d(0.3f),
					org.cocos2d.a.b.c_2.d()));
			}
			if (battle.nameLabel.y()) {
				battle.nameLabel.a(org.cocos2d.a.c.j.a(
					org.cocos2d.a.c.d.d(0.3f),
					org.cocos2d.a.b.c_2.d()));
			}
		}
	}

	private void blinkPair(int first, int second) {
		// Alternates two tutorial slots on battle.counter: for the first Settings.toFrames(0.5)
		// frames of each Settings.toFrames(1.0)-frame cycle the first gets e(true) and the second
		// e(false), then the reverse. The tutorial holds counter back while lineFlag is set, so
		// the alternation stops while text is showing.
		if ((battle.counter % (Settings.toFrames(1.0d))) < (Settings.toFrames(0.5d))) {
			battle.nodes[first].e(true);
			battle.nodes[second].e(false);
		} else {
			battle.nodes[first].e(false);
			battle.nodes[second].e(true);
		}
	}

	private void showErrorAndExit() {
		// Leaves the battle after a network failure: netPlay is cleared first, a message built
		// from two string resources is shown, and the scene switches to RewardScene2. Update
		// reaches this from its two link checks before any state logic runs.
		BattleConfig.netPlay = false;
		SystemUtil.showMessage(
			Strings.get(R.string.c_ybnknkhh),
			Strings.get(R.string.c_plercscg));
		changeScene(new RewardScene2());
	}

	// ----------------------------------------
	// アイテムで復活
	// ========================================
	//

	private void handleItemUse() {
		// State 10, the revive offer. At stateTicks 90 it calls a_2.a().c on the timer and slot 5,
		// sets player motion 22, resets the three dialog flags so no earlier press counts, and
		// opens a DialogBox in mode 1 whose message holds the name and stock of item 504. Entered
		// from state 5 with stateTicks 0, the dialog opens 90 updates after the defeat or time-up,
		// and from tick 91 on the flags set by onCommand are polled; with neither set it keeps
		// waiting.
		if (battle.stateTicks == 90) {
			org.cocos2d.f.f timer = battle.timerLabel;
			org.cocos2d.a.a_2.a().c(timer);
			battle.timerLabel.a(org.cocos2d.j.g.k);
			org.cocos2d.f.i gage = battle.nodes[5];
			org.cocos2d.a.a_2.a().c(gage);
			if (battle.resultSprite != null) battle.resultSprite.e(false);
			battle.player.setMotion(22);
			dialogOk = false;
			dialogNo = false;
			dialogYes = false;
			battle.dialog = new DialogBox(this);
			battle.addNode(battle.dialog.layer, 3);
			battle.dialog.messageLabel.a(
				String.format(
						Strings.get(R.string.s_itemuse4,
						saveData.itemName(504),
						GameData.itemStock[504].count)));
			battle.dialog.setMode(1);
			battle.dialog.reset();
		}
		if (battle.stateTicks > 90) {
			// Yes: HP goes back to GameData.values[12], counter returns to 0 so the full timeLimit
			// runs again, and play resumes in state 5. One item is taken from stock 504 and saved;
			// a failed save is ignored after the decrement.
			if (dialogYes) {
				dialogOk = false;
				dialogNo = false;
				dialogYes = false;
				battle.player.setHp(GameData.values[12]);
				battle.counter = 0;
				battle.stateTicks = 0;
				battle.state = 5;
				battle.dialog.close();
				battle.setNodeVisible(battle.dialog.layer, false);
				battle.nodes[15].e(false);
				battle.nodes[16].e(false);
				battle.labels[0].e(false);
				battle.player.setMotion(0);
				battle.animateGauge(28, 1.0, 0.5f);
				battle.animateGauge(12, 1.0, 0.5f);
				try {
					GameData.itemStock[504].count--;
					GameData.save();
				} catch (final Exception ex) {}
			} else if (dialogNo) {
				// No: state 8 when the player's HP is at or below 0, otherwise state 9, and both
				// exits then wait 180 ticks from the stateTicks reset here.
				dialogOk = false;
				dialogNo = false;
				dialogYes = false;
				if (battle.player.getHp() <= 0) {
					battle.state = 8;
				} else {
					battle.state = 9;
				}
				battle.stateTicks = 0;
				battle.dialog.close();
				battle.setNodeVisible(battle.dialog.layer, false);
			}
		}
	}

	// ========================================
	// オーバーライド
	// ----------------------------------------

	@Override
	public final void update() {
		// stateTicks rises on every update before anything else, including while waiting on the
		// network, so each state's tick checks count from the update after it was reset to 0.
		battle.stateTicks++;

		// Link checks come first: in network play any value other than 0x7777 from NetSync.exitKey
		// ends the battle, and a battle that began networked but now has netPlay off ends too.
		// Neither branch runs any state logic on that update.
		if (BattleConfig.netPlay &&
			NetSync.receive(NetSync.exitKey) != 0x7777) {
			showErrorAndExit();
		} else if (battle.netPlayAtStart &&
			!BattleConfig.netPlay) {
			showErrorAndExit();
		} else {
			// テキスト表示までの待ち時間
			if (battle.lineWait > 0) {
				// The line at lineIndex is shown when lineWait counts down to exactly 0; a value
				// already at 0 does nothing, so advanceTurn arms it by setting a positive count.
				battle.lineWait--;
				if (battle.lineWait == 0) {
					battle.showLine(battle.lineIndex);
				}
			}
			
			// テキスト送りの待ち時間
			if (battle.lineCooldown > 0) {
				battle.lineCooldown--;
			}
			
			// カットイン中はプレイヤーを停止する
			if (battle.switchDelay == 0) {
				// A switchDelay of 0 means a cut-in hold: while switchTicks is positive, player,
				// partner and enemy are held on each update, and when it reaches 0 all resume and
				// switchDelay becomes -1. Any other switchDelay is decremented on each update, and
				// the units then follow the enemy's state instead.
				if (battle.switchTicks > 0) {
					battle.switchTicks--;
					battle.player.pause();
					if (battle.partner != null) battle.partner.pause();
					battle.enemy.freeze();
					if (battle.switchTicks == 0) {
						battle.switchDelay = -1;
						battle.player.resume();
						if (battle.partner != null) battle.partner.resume();
						battle.enemy.unfreeze();
					}
				}
			} else {
				battle.switchDelay--;

				// While the enemy isBusy the player side is paused. Otherwise they resume, and the
				// enemy is frozen whenever the player or partner is in motion 24, 17 or 8, and
				// unfrozen otherwise.
				if (battle.enemy.isBusy()) {
					battle.player.pause();
					if (battle.partner != null) battle.partner.pause();
				} else {
					battle.player.resume();
					if (battle.partner != null) battle.partner.resume();
					if (battle.player.getMotion() == 24 || battle.player.getMotion() == 17 || battle.player.getMotion() == 8) {
						battle.enemy.freeze();
					} else {
						if (battle.partner != null &&
							(battle.partner.getMotion() == 24 || battle.partner.getMotion() == 17 || battle.partner.getMotion() == 8)) {
							battle.enemy.freeze();
						} else {
							battle.enemy.unfreeze();
						}
					}
				}
			}

			// 長押し中はテキストを送る
			if (lastTouchTime > 0 && (System.currentTimeMillis() - lastTouchTime) > 100) {
				// Held touch: onTouchDown stores now plus 500 ms, so the first repeat comes only
				// after 600 ms, and resetting to now gives a repeat on each update more than 100
				// ms later. A press at t=0 advances at about 601 ms, then again at about 702 ms.
				// onTouchMove and onTouchUp set -1, which stops the repeats.
				advanceTurn();
				lastTouchTime = System.currentTimeMillis();
			}

			// Only state 5 with netPlay acts here. On updates where RandomSource.nextInt returns
			// 1, the local counter is sent on key 0x1F74, and a received value other than 0x7777
			// replaces counter only when it is larger, so this code moves both sides toward the
			// higher clock and never lowers it.
			if (battle.state >= 2 &&
				battle.state <= 5) {
				if (BattleConfig.netPlay &&
					battle.state == 5) {
					if (RandomSource.nextInt(Settings.toFrames(2.0d)) == 1) {
						NetSync.send((short)0x1F74, (short)battle.counter);
					}
					int remoteCounter = NetSync.receive((short)0x1F74);
					if (remoteCounter != 0x7777) {
						if (remoteCounter > battle.counter) {
							battle.counter = remoteCounter;
						}
					}
				}
			}

			// State 0 waits for onEnter to set startPending. In network play it resends key 29087
			// on random updates and returns from update while the received value is 0x7777, so
			// startBattle runs only after the peer's value arrives.
			if (battle.state == 0) {
				if (battle.startPending) {
					if (BattleConfig.netPlay) {
						if (RandomSource.nextInt(Settings.toFrames(0.3f)) == 1) {
							NetSync.send((short)29087, (short)1);
						}
						if (NetSync.receive((short)29087) == 0x7777) {
							return;
						}
					}
					startBattle();
				}
			} else if (battle.state == 1) {
				// State 1: while lineFlag is set, counter is decremented and nothing else happens;
				// then pauseTicks drains, and only after both does the next introStep run. Step 0
				// runs once and adds 10, and step 10 runs on the first later update that passes
				// both gates, ending in state 2.
				if (battle.lineFlag) {
					battle.counter--;
				} else if (battle.pauseTicks > 0) {
					battle.pauseTicks--;
				} else if (battle.introStep == 0) {
					battle.triangleLeft.e(false);
					battle.triangleRight.e(false);
					SoundEffects.playBgm(stageData.startSound);
					// Both sdkLevel branches add a stage sprite at z -1 at the same position; only
					// the value passed to c differs, 4.0 below 47 and 2.0 from 47.
					if (BattleConfig.sdkLevel < 47) {
						battle.stageSprite = createStageSprite();
						battle.stageSprite.d(75.0f, 375.0f);
						battle.stageSprite.c(4.0f);
						addChild(battle.stageSprite, -1);
					} else {
						battle.stageSprite = createStageSprite();
						battle.stageSprite.d(75.0f, 375.0f);
						battle.stageSprite.c(2.0f);
						addChild(battle.stageSprite, -1);
					}
					// Story A plays only when onEnter loaded it; the enemy is unfrozen and given
					// its default action either way.
					if (battle.storyA != null) {
						battle.labels[0].e(true);
						battle.player.setActive(true);
						if (battle.partner != null) battle.partner.setActive(false);
						battle.windowSprite.e(true);
						battle.nameLabel.e(true);
						BattleHud.setTextVisible(battle, true);
						battle.playSprites(0, battle.storyA.length - 1);
					}
					battle.enemy.unfreeze();
					battle.enemy.setAction(battle.enemy.getDefaultAction());
					battle.enemy.setNextAction(battle.enemy.getDefaultAction());
					battle.enemy.setActive(true);
					battle.introStep += 10;
				} else if (battle.introStep == 10) {
					battle.triangleLeft.e(false);
					battle.triangleRight.e(false);
					// Outside the tutorial the enemy gets action -1 with next action 0; the
					// tutorial keeps its default action.
					if (battle.enemy != null) {
						if (battle.tutorial) {
							battle.enemy.setNextAction(battle.enemy.getDefaultAction());
							battle.enemy.setAction(battle.enemy.getDefaultAction());
						} else {
							battle.enemy.setAction(-1);
							battle.enemy.setNextAction(0);
						}
					}
					battle.player.setActive(false);
					if (battle.partner != null) {
						battle.partner.setActive(false);
					}
					
					battle.windowSprite.e(false);
					battle.nameLabel.e(false);
					battle.nameLabel.a("");
					battle.labels[0].a("");

					if (!battle.tutorial) {
						battle.showNextLine();
					}

					SoundEffects.playBgm(stageData.winSound);
					// Resetting stateTicks makes state 2's first update see stateTicks 1, which is
					// when the title label is created.
					battle.stateTicks = 0;
					battle.state = 2;
				}
			} else if (battle.state == 2) {
				// State 2, enemy entrance: the stage title label appears at tick 1. Outside the
				// tutorial, the step ends once more than 10 ticks have passed and the enemy
				// reports action 1; a TutorialEntity or a tutorial battle ends it on the first
				// update.
				if (battle.tutorial) {
					battle.enemy.setNextAction(battle.enemy.getDefaultAction());
					battle.enemy.setAction(battle.enemy.getDefaultAction());
				} else battle.enemy.setAction(1);
				if (BattleConfig.sdkLevel < 47) battle.stageSprite.e(false);
				if (battle.stateTicks == 1) {
					battle.readyLabel = org.cocos2d.f.c_2.a(stageData.title, org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 36.0f);
					battle.readyLabel.c(0.0f, 350.0f);
					battle.readyLabel.a(192);
					battle.addNode(battle.readyLabel, 10);
				}
				// 敵の登場が終わったら戦闘画面を表示する
				if (battle.enemy instanceof TutorialEntity || battle.tutorial ||
					(battle.stateTicks > 10 &&
						battle.enemy.getAction() == 1)) {
					battle.state = 3;
					battle.readyLabel.A();
					// Slot 1 of the enemy's sheet loses the stage image that startBattle put
					// there.
					battle.enemy.spriteSheet.setImage(1, ImageLoader.load("space.png"));
					if (BattleConfig.sdkLevel < 47) battle.stageSprite.e(true);
					for (final org.cocos2d.f.i n : battle.nodes) {
						if (n != null) n.e(true);
					}
					for (final org.cocos2d.f.c_2 l : battle.labels) {
						if (l != null) l.e(true);
					}
					battle.nodes[20].e(false);
					battle.nodes[25].e(false);
					if (battle.tutorial) {
						battle.nodes[29].e(false);
						battle.nodes[30].e(false);
						battle.nodes[31].e(false);
						battle.nodes[32].e(false);
					}
					battle.stateTicks = 0;
					// The tutorial skips states 3 and 4 and enters the fight directly, without the
					// ready cut-in or the counter reset.
					if (battle.tutorial) battle.state = 5;
					return;
				}
			} else if (battle.state == 3) {
				// State 3 mirrors state 1 for story B: lineFlag and pauseTicks gate outroStep 0,
				// which plays the story, and outroStep 10, which activates both units and sets
				// state 4; in network play it also posts a wait label and sends key 10692.
				if (battle.lineFlag) {
					battle.counter--;
				} else if (battle.pauseTicks > 0) {
					battle.pauseTicks--;
				} else if (battle.outroStep == 0) {
					battle.triangleLeft.e(false);
					battle.triangleRight.e(false);
					if (battle.storyB != null) {
						battle.labels[0].e(true);
						battle.windowSprite.e(true);
						battle.nameLabel.e(true);
						
						battle.player.setActive(true);
						if (battle.partner != null) battle.partner.setActive(false);
						if (!battle.tutorial) {
							battle.enemy.setAction(1);
						}
						BattleHud.setTextVisible(battle, true);
						battle.playSprites(0, battle.storyB.length - 1);
					}
					battle.outroStep += 10;
				} else if (battle.outroStep == 10) {
					battle.triangleLeft.e(false);
					battle.triangleRight.e(false);
					battle.player.setActive(true);
					if (battle.partner != null) battle.partner.setActive(true);
					if (!battle.tutorial) battle.showNextLine();
					battle.windowSprite.e(false);
					battle.nameLabel.e(false);
					BattleHud.setTextVisible(battle, true);
					battle.stateTicks = 0;
					battle.state = 4;
					if (BattleConfig.netPlay) {
						battle.netWait = org.cocos2d.f.c_2.a(Strings.get(R.string.c_loadingwait), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0f);
						battle.netWait.c(0.0f, 0.0f);
						battle.netWait.a(
							org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.addNode(battle.netWait, 1);
						NetSync.send((short)10692, (short)1);
					}
					if (battle.tutorial) {
						battle.enemy.setNextAction(battle.enemy.getDefaultAction());
						battle.enemy.setAction(battle.enemy.getDefaultAction());
					}
				}
			} else if (battle.state == 4) {
				// State 4: an enemy already at 0 HP goes to the break effect without a stateTicks
				// reset. In network play stateTicks is pinned at 1 until key 10692 reads something
				// other than 0x7777, so the cut-in at tick 3 waits for the peer. Offline it comes
				// 3 updates after state 3 ended, and the fight starts once ticks pass 90.
				if (battle.enemy.getHp() <= 0) {
					battle.state =
						6;
				} else {
					if (BattleConfig.netPlay) {
						if (!netWaitDone) {
							battle.stateTicks = 1;
							if (RandomSource.nextInt(Settings.toFrames(1.0)) == 1) {
								NetSync.send((short)10692, (short)1);
							}
							if (NetSync.receive((short)10692) != 0x7777) {
								netWaitDone = true;
							}
						}
					}
					if (battle.stateTicks == 3) {
						if (battle.netWait != null) {
							battle.netWait.A();
							battle.netWait = null;
						}
						battle.addTextBoxImage(CharacterImages.current());
					
						// AREYOU READY?!!
						if (BattleConfig.netPlay) {
							SoundEffects.playRange(8, 9);
						} else {
							SoundEffects.playRange(10, 12);
						}
						// Three new nodes make the cut-in: the frame and the text each get a
						// six-step sequence with opposite 480-point offsets, and the sequence for
						// go.png opens with a 2.0 step.
						org.cocos2d.f.i waku = ImageLoader.load("areyouready_waku.png");
						waku.e(false);

						waku.a(org.cocos2d.a.c.j.a(
							org.cocos2d.a.c.g.a(0.0f, org.cocos2d.j.c_2.b(480.0f, 0.0f)),
							org.cocos2d.a.c.b.d(0.5f),
							org.cocos2d.a.b.e.d(),
							org.cocos2d.a.c.g.a(0.5f, org.cocos2d.j.c_2.b(-480.0f, 0.0f)),
							org.cocos2d.a.c.b.d(0.5f),
							org.cocos2d.a.c.d.d(0.5f)
						));
					
						battle.addNode(waku, 1);
						
						org.cocos2d.f.i ready = ImageLoader.load("areyouready.png");
						ready.e(false);

						ready.a(org.cocos2d.a.c.j.a(
							org.cocos2d.a.c.g.a(0.0f, org.cocos2d.j.c_2.b(-480.0f, 0.0f)),
							org.cocos2d.a.c.b.d(0.5f),
							org.cocos2d.a.b.e.d(),
							org.cocos2d.a.c.g.a(0.5f, org.cocos2d.j.c_2.b(480.0f, 0.0f)),
							org.cocos2d.a.c.b.d(1.0f),
							org.cocos2d.a.c.d.d(0.5f)
						));

						battle.addNode(ready, 1);
						
						org.cocos2d.f.i go = ImageLoader.load("go.png");
						go.e(false);
						
						go.a(org.cocos2d.a.c.j.a(
							org.cocos2d.a.c.b.d(2.0f),
							org.cocos2d.a.b.e.d(),
							org.cocos2d.a.c.c_2.d(0.5f),
							org.cocos2d.a.c.k.a(
								org.cocos2d.a.c.i.a(0.5f, 10.0f),
								org.cocos2d.a.c.d.d(0.5f)
							)
						));
						battle.addNode(go, 1);
					}
					// Outside the tutorial the enemy is set to action -1 as the fight opens.
					if (battle.stateTicks > 90) {
						if (battle.tutorial) {
							battle.enemy.setNextAction(battle.enemy.getDefaultAction());
							battle.enemy.setAction(battle.enemy.getDefaultAction());
						} else {
							battle.enemy.setAction(-1);
						}
						// The fight's clock starts at 0 here, whatever lines waiting in states 1 and 3 took off it.
						battle.counter = 0;
						battle.state = 5;
					}
				}
			} else if (battle.state == 5) {
				// State 5, the fight: counter rises once per update, and the displayed time is 60
				// × timeLimit minus counter/30 (integer division), split into two-digit minutes
				// and seconds. With timeLimit 1.5 and counter 300 that is 90 − 10 = 80, shown as
				// 01.20.
				battle.counter++;
				int tp = (int)(60.0d * battle.timeLimit - (battle.counter) / 30);
				int m = (tp / 60);
				int s = tp - m * 60;
				battle.timerLabel.e(true);
				battle.timerLabel.a(String.format("%02d.%02d", m, s));

				// Tutorial script: storyPhase selects one step per update. lineFlag and pauseTicks
				// gate every step, and counter is decremented while lineFlag is set, which cancels
				// the increment above and stops the clock during text. Most steps play a range of
				// storyLines with playSprites, then wait for a player motion or an enemy action
				// before moving on.
				if (battle.tutorial) {
					if (battle.storyPhase != lastPhase) {
						lastPhase = battle.storyPhase;
					}
					if (battle.lineFlag) {
						battle.counter--;
					} else if (battle.pauseTicks > 0) {
						battle.pauseTicks--;
					} else if (battle.storyPhase == 0) {
						battle.addTextBoxImage(CharacterImages.current());
						battle.player.setActive(true);
						battle.enemy.setAction(battle.enemy.getDefaultAction());
						battle.playSprites(0, 4);
						battle.storyPhase += 10;
					} else if (battle.storyPhase == 10) {
						battle.playSprites(5, 5);
						battle.timerLabel.a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[4].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[11].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[7].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[3].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.storyPhase = 20;
					} else if (battle.storyPhase == 20) {
						battle.timerLabel.l();
						battle.nodes[4].l();
						battle.nodes[11].l();
						battle.nodes[7].l();
						battle.nodes[3].l();
						battle.storyPhase = 25;
					} else if (battle.storyPhase == 25) {
						battle.playSprites(6, 6);
						battle.timerLabel.a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[5].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[12].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[8].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.storyPhase = 30;
					} else if (battle.storyPhase == 30) {
						battle.playSprites(7, 7);
						battle.storyPhase = battle.storyPhase + 10;
					} else if (battle.storyPhase == 40) {
						battle.playSprites(8, 8);
						battle.timerLabel.l();
						battle.nodes[5].l();
						battle.nodes[12].l();
						battle.nodes[8].l();
						battle.storyPhase = 45;
					} else if (battle.storyPhase == 45) {
						battle.enemy.setActive(true);
						battle.enemy.playAction(12, 70);
						battle.enemy.setAction(1);
						battle.storyPhase = 46;
					} else if (battle.storyPhase == 46) {
						if (battle.enemy.getAction() == 1) {
							battle.storyPhase = 47;
						}
					} else if (battle.storyPhase == 47) {
						// Once waitFrames passes Settings.toFrames(1.0) after the enemy returned
						// to action 1, the script moves to phase 50.
						waitFrames++;
						if (waitFrames > Settings.toFrames(1.0)) {
							battle.storyPhase = 50;
						}
					} else if (battle.storyPhase == 50) {
						battle.playSprites(10, 14);
						battle.storyPhase = 52;
					} else if (battle.storyPhase == 52) {
						battle.nodes[1].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.storyPhase = 55;
					} else if (battle.storyPhase == 55) {
						// Phases 55, 65, 86, 116, 136, 165 and 195 call showNextLine on every
						// update while waiting for a player condition: motion 2, 3, 7, 19, 15 or
						// 28, isFatigued, and 18 respectively.
						battle.showNextLine();
						if (battle.player.getMotion() == 2) {
							battle.nodes[1].l();
							battle.storyPhase++;
						}
					} else if (battle.storyPhase == 56) {
						if (battle.player.getMotion() == 0) {
							battle.storyPhase = 60;
						}
					} else if (battle.storyPhase == 60) {
						battle.playSprites(15, 19);
						battle.storyPhase = 62;
					} else if (battle.storyPhase == 62) {
						battle.nodes[1].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.storyPhase = 65;
					} else if (battle.storyPhase == 65) {
						battle.showNextLine();
						if (battle.player.getMotion() == 3) {
							battle.nodes[1].l();
							battle.storyPhase = 66;
						}
					} else if (battle.storyPhase == 66) {
						if (battle.player.getMotion() == 0) {
							battle.storyPhase = 70;
						}
					} else if (battle.storyPhase == 70) {
						battle.playSprites(20, 24);
						battle.storyPhase += 10;
						battle.nodes[1].l();
					} else if (battle.storyPhase == 80) {
						battle.playSprites(25, 29);
						battle.storyPhase += 5;
					} else if (battle.storyPhase == 85) {
						battle.enemy.setAction(10);
						battle.storyPhase = 86;
					} else if (battle.storyPhase == 86) {
						battle.showNextLine();
						if (battle.player.getMotion() == 7) {
							// Costs 2% of current HP, truncated: 500 HP loses 10, and 40 HP loses
							// 0.
							battle.player.damage((int)(battle.player.getHp() * 0.02));
							battle.storyPhase = 87;
						}
					} else if (battle.storyPhase == 87) {
						if (battle.player.getMotion() == 0) {
							battle.enemy.setAction(1);
							battle.storyPhase = 90;
						}
					} else if (battle.storyPhase == 90) {
						battle.playSprites(30, 34);
						battle.storyPhase += 10;
					} else if (battle.storyPhase == 100) {
						battle.playSprites(35, 39);
						battle.storyPhase += 10;
					} else if (battle.storyPhase == 110) {
						battle.playSprites(40, 44);
						battle.storyPhase = 112;
					} else if (battle.storyPhase == 112) {
						battle.storyPhase = 115;
					} else if (battle.storyPhase == 115) {
						blinkPair(29, 30);
						battle.enemy.setAction(11);
						battle.storyPhase = 116;
					} else if (battle.storyPhase == 116) {
						blinkPair(29, 30);
						battle.showNextLine();
						if (battle.player.getMotion() == 19) {
							battle.storyPhase = 117;
						}
					} else if (battle.storyPhase == 117) {
						if (battle.player.getMotion() == 0) {
							battle.nodes[29].l();
							battle.nodes[30].l();
							battle.enemy.setAction(1);
							battle.storyPhase = 120;
						} else if (battle.player.getMotion() == 9) {
							battle.enemy.setAction(1);
							battle.storyPhase = 110;
						}
					} else if (battle.storyPhase == 120) {
						battle.nodes[29].e(false);
						battle.nodes[30].e(false);
						battle.playSprites(45, 49);
						battle.storyPhase += 10;
					} else if (battle.storyPhase == 130) {
						blinkPair(31, 32);
						battle.playSprites(50, 54);
						battle.storyPhase += 5;
					} else if (battle.storyPhase == 135) {
						blinkPair(31, 32);
						battle.enemy.setAction(14);
						battle.storyPhase = 136;
					} else if (battle.storyPhase == 136) {
						blinkPair(31, 32);
						battle.showNextLine();
						if (battle.player.getMotion() == 15 || battle.player.getMotion() == 28) {
							battle.storyPhase = 137;
						}
					} else if (battle.storyPhase == 137) {
						if (battle.player.getMotion() == 0) {
							battle.nodes[31].l();
							battle.nodes[32].l();
							battle.enemy.setAction(1);
							battle.storyPhase = 140;
						} else if (battle.player.getMotion() == 9) {
							battle.enemy.setAction(1);
							battle.storyPhase = 130;
						}
					} else if (battle.storyPhase == 140) {
						battle.nodes[31].e(false);
						battle.nodes[32].e(false);
						battle.playSprites(55, 59);
						battle.storyPhase += 10;
					} else if (battle.storyPhase == 150) {
						battle.playSprites(60, 64);
						battle.storyPhase += 10;
						battle.nodes[6].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.nodes[13].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
					} else if (battle.storyPhase == 160) {
						battle.playSprites(65, 69);
						battle.storyPhase = 162;
						battle.nodes[6].l();
						battle.nodes[13].l();
					} else if (battle.storyPhase == 162) {
						battle.nodes[1].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.storyPhase = 165;
					} else if (battle.storyPhase == 165) {
						battle.showNextLine();
						if (battle.player.isFatigued()) {
							battle.nodes[1].l();
							battle.enemy.setActionFrames(Settings.toFrames(1000.0d));
							battle.enemy.setAction(15);
							battle.storyPhase = 166;
						}
					} else if (battle.storyPhase == 166) {
						if (battle.enemy.getAction() == 15) {
							battle.enemy.setAction(1);
							battle.storyPhase = 167;
						}
					} else if (battle.storyPhase == 167) {
						if (battle.enemy.getAction() == 1) {
							battle.storyPhase = 170;
						}
					} else if (battle.storyPhase == 170) {
						battle.playSprites(70, 74);
						battle.storyPhase += 10;
						battle.nodes[1].l();
					} else if (battle.storyPhase == 180) {
						battle.playSprites(75, 79);
						battle.storyPhase += 10;
					} else if (battle.storyPhase == 190) {
						battle.playSprites(80, 84);
						battle.storyPhase = 193;
					} else if (battle.storyPhase == 193) {
						battle.nodes[2].a(org.cocos2d.a.c.a_2.a(1000.0f, 1000));
						battle.storyPhase = 195;
					} else if (battle.storyPhase == 195) {
						battle.showNextLine();
						if (battle.player.getMotion() == 18) {
							battle.storyPhase = 196;
						}
					} else if (battle.storyPhase == 196) {
						if (battle.player.getMotion() == 0) {
							// receiveAttack gets 100 times the enemy's own power for both of its
							// first two arguments, with 1.0 and the player's screen x.
							battle.enemy.receiveAttack((battle.enemy.getPower() ) * 100, (battle.enemy.getPower() ) * 100,
								1.0, battle.player.getScreenX());
							battle.enemy.setAction(battle.enemy.getDefaultAction());
							battle.storyPhase = 200;
						}
					} else if (battle.storyPhase == 200) {
						battle.playSprites(85, 89);
						battle.storyPhase = 210;
						battle.nodes[2].l();
					} else if (battle.storyPhase == 210) {
						// Phase 210 ends the tutorial the same way a normal exit does: the player
						// is finished and ChapterScene opens for this stage.
						battle.player.finish();
						changeScene(new ChapterScene(battle.stageId));
					}
				}

				// The tutorial returns here, so the defeat, warning and time-up checks below apply
				// only to normal battles.
				if (battle.tutorial) return;

				// A defeated enemy moves the battle to state 6 with stateTicks 0, but the checks
				// below still run on this update.
				if (battle.enemy.getHp() <= 0) {
					flushStoredCounters();
					battle.state = 6;
					battle.stateTicks = 0;
				}
				
				// Counters are also flushed when the fight reaches Settings.toFrames(10.0) frames,
				// not only when it ends.
				if (battle.counter == Settings.toFrames(10.0d)) {
					flushStoredCounters();
				}
				
				// Remaining frames are 60 × timeLimit × 30 minus counter; with timeLimit 1.5 that
				// is 2700 − counter. Each warning fires on the first update below its threshold
				// while its flag is true, then clears the flag so it plays once.
				if ((int)(60.0d * battle.timeLimit * 30.0f - battle.counter) < Settings.toFrames(30.0f) && battle.warned30) {
					battle.warned30 = false;
					SoundEffects.play(19);
					battle.setWarning(0);

					battle.timerLabel.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
						org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.l),
						org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))
					));
				}
				if ((int)(60.0d * battle.timeLimit * 30.0f - battle.counter) < Settings.toFrames(15.0f) && battle.warned15) {
					battle.warned15 = false;
					SoundEffects.play(20);
					battle.setWarning(1);

					battle.timerLabel.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(
						org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.h),
						org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))
					));
				}
				
				// A player or partner at or below 0 HP fails the mission, with state 8 and
				// missionfailed.png. Offline with item 504 in stock, counters are flushed,
				// savedState keeps 8 and state 10 opens the revive prompt instead.
				if (battle.player.getHp() <= 0 || (battle.partner != null && battle.partner.getHp() <= 0)) {
					SoundEffects.play(25);
					battle.state = 8;
					battle.stateTicks = 0;
					battle.resultSprite = ImageLoader.load("missionfailed.png");
					battle.resultSprite.c(10.0f);
					final org.cocos2d.a.c.k appear = org.cocos2d.a.c.k.a(org.cocos2d.a.c.c_2.d(1.0f),
						org.cocos2d.a.c.i.a(1.0f, 1.0f));
					battle.resultSprite.a(org.cocos2d.a.c.j.a(
						appear));
					battle.addNode(battle.resultSprite, 1);
					battle.setSpriteFade(3, 3.0f, 999.0f);
					if (!BattleConfig.netPlay) {
						if (GameData.itemStock[504].count > 0) {
							flushStoredCounters();
							battle.savedState = battle.state;
							battle.state = 10;
						}
					}
				}

				// Time-up uses the same remaining-frame formula with <= 0, so with timeLimit 1.5
				// it fires at counter 2700. It goes to state 9 or, offline with revive stock, to
				// state 10; it runs after the defeat check on the same update.
				if (60.0d * battle.timeLimit * 30.0f - battle.counter <= 0) {
					SoundEffects.play(26);
					battle.state = 9;
					battle.stateTicks = 0;
					battle.resultSprite = ImageLoader.load("timeup.png");
					battle.resultSprite.c(10.0f);
					final org.cocos2d.a.c.k appear = org.cocos2d.a.c.k.a(org.cocos2d.a.c.c_2.d(1.0f),
						org.cocos2d.a.c.i.a(1.0f, 1.0f));
					battle.resultSprite.a(org.cocos2d.a.c.j.a(
						appear));
					battle.addNode(battle.resultSprite, 1);
					battle.setSpriteFade(2, 3.0f, 999.0f);
					if (!BattleConfig.netPlay) {
						if (GameData.itemStock[504].count > 0) {
							flushStoredCounters();
							battle.savedState = battle.state;
							battle.state = 10;
						}
					}
				}
			} else if (battle.state == 6) {
				updateBreakState();
			} else if (battle.state == 7) {
				// State 7 waits until stateTicks 90; a TutorialEntity enemy leads to
				// StageSelectScene, and any other enemy finishes the player and opens
				// ChapterScene.
				if (battle.stateTicks == 90) {
					if (battle.enemy instanceof TutorialEntity) {
						changeScene(new StageSelectScene());
					} else {
						battle.player.finish();
						changeScene(new ChapterScene(battle.stageId));
					}
				}
			} else if (battle.state == 8) {
				// States 8 and 9 call flushStoredCounters on every update (only the first call
				// acts) and leave the same way after 180 ticks.
				flushStoredCounters();
				if (battle.stateTicks == 180) {
					battle.player.finish();
					changeScene(new ChapterScene(battle.stageId));
				}
			} else if (battle.state == 9) {
				flushStoredCounters();
				if (battle.stateTicks == 180) {
					battle.player.finish();
					changeScene(new ChapterScene(battle.stageId));
				}
			} else if (battle.state == 10) {
				handleItemUse();
			}
		}
	}

	/**
	 * Set by onCommand when a dialog button is pressed; handleItemUse clears all three both when
	 * the prompt opens and after it acts on one.
	 */
	private boolean dialogYes = false, dialogNo = false, dialogOk = false;

	@Override
	public final void onCommand(Object sender, String tag) {
		try {
			super.onCommand(sender, tag);
			// Flags are set only while the scene is not busy, and update reads them
			// later. Any exception, such as a null tag, is ignored.
			if (!isBusy()) {
				// The tags are tested separately, so only the matching flag is set, and each plays
				// sound 7.
				if (tag.equals("dialog_yes")) {
					SoundEffects.play(7);
					dialogYes = true;
				}
				if (tag.equals("dialog_no")) {
					SoundEffects.play(7);
					dialogNo = true;
				}
				if (tag.equals("dialog_ok")) {
					SoundEffects.play(7);
					dialogOk = true;
				}
				if (battle.dialog != null && battle.dialog.layer.y()) {
				}
			}
		} catch (final Exception ex) {}
	}

	/**
	 * -1 means no held touch; onTouchDown stores a time 500 ms ahead, and update's repeat check
	 * treats any positive value as a hold.
	 */
	private long lastTouchTime = -1;
	
	@Override
	public final boolean onTouchDown(MotionEvent event) {
		super.onTouchDown(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		lastTouchTime = (System.currentTimeMillis() + 500);
		return true;
	}

	@Override
	public final boolean onTouchMove(MotionEvent event) {
		super.onTouchMove(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		// A drag advances the text at once and cancels the hold repeat; advanceTurn's cooldown
		// limits how fast repeated move events can advance it.
		advanceTurn();
		lastTouchTime = -1;
		return true;
	}

	@Override
	public final boolean onTouchUp(MotionEvent event) {
		super.onTouchUp(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		// Lifting ends the hold repeat; onTouchCancel leaves lastTouchTime as it is.
		lastTouchTime = -1;
		return true;
	}

	@Override
	public final boolean onTouchCancel(MotionEvent event) {
		super.onTouchCancel(event);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
		return true;
	}

	/**
	 * Set once the peer's key 10692 value arrives in state 4 and never cleared here, so that wait
	 * happens once per scene.
	 */
	private boolean netWaitDone = false;
	
	@Override
	public final void onEnter() {
		// startPending is set only at the end, so state 0 in update does not call startBattle
		// before the enemy, the players and the story text exist.
		long start = System.currentTimeMillis();
		battle.triangleLeft.e(false);
		battle.triangleRight.e(false);
		battle.enemy = BattleFactory.create(battle.stageId);
		battle.player = new BattlePlayer(0);
		if (BattleConfig.netPlay) {
			battle.partner = new BattlePlayer(1);
		}
		try {
			// A load failure leaves storyLines and storyFaces as they were; faces are loaded only
			// outside the tutorial.
			if (battle.tutorial) {
				battle.storyLines = Strings.load("tutorial/text.txt");
			} else {
				battle.storyLines = Strings.load("hint/public_" + CharacterImages.index() + ".txt");
				battle.storyFaces = Strings.load("hint/public_" + CharacterImages.index() + "_face.txt");
			}
		} catch (final Exception ex) {}

		// Stage ids from two saved pairs: values[151] with [150], and values[153] with [152].
		int currentStage = StageData.getStageId(GameData.values[151], GameData.values[150]);
		int savedStage = StageData.getStageId(GameData.values[153], GameData.values[152]);

		// Stories A and B load only when Settings.forceScenario is set, or when this battle's
		// stage equals the current stage and differs from the saved one. With current 5 and saved
		// 4, battle 5 loads both, while battle 3, or a saved value of 5, loads neither. If one
		// file fails, only that story is set to null.
		if (!Settings.forceScenario && (currentStage != battle.stageId || currentStage == savedStage)) {
			battle.storyA = null;
			battle.storyB = null;
		} else {
			try {
				battle.storyA = Strings.load("story/battlea" + battle.stageId + ".txt");
				for (int i = 0; i < battle.storyA.length; i++) {
					battle.storyA[i] = battle.storyA[i];
				}
			} catch (final Exception ex) {
				battle.storyA = null;
			}
			try {
				battle.storyB = Strings.load("story/battleb" + battle.stageId + ".txt");
				for (int i = 0; i < battle.storyB.length; i++) {
					battle.storyB[i] = battle.storyB[i];
				}
			} catch (final Exception ex) {
				battle.storyB = null;
			}
		}

		// 最低3秒間待つ
		if (BattleConfig.netPlay) {
			// The first 29087 send happens here; state 0 resends it on random updates until the
			// received value differs from 0x7777.
			NetSync.send((short)29087, (short)1);
		}
		// Busy-waits in 1 ms pauses until 3000 ms have passed since onEnter began, so loading
		// takes at least 3 s, and time already spent loading counts toward it.
		while (System.currentTimeMillis() - start < 3000) {
			SystemUtil.pause(1);
		}

		if (BattleConfig.netPlay) {
			// startBattle removes this wait label; state 3 posts a second one at a different
			// position.
			battle.netWait = org.cocos2d.f.c_2.a(Strings.get(R.string.c_loadingwait), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24.0f);
			battle.netWait.c(0.0f, 200.0f);
			battle.netWait.a(
				org.cocos2d.a.c.a_2.a(1000.0f, 1000));
			battle.addNode(battle.netWait, 1);
		}
		
		// Records the current stage as the saved one, except for stage 19 or a locked stage, so
		// stories A and B play on the first entry only: the next onEnter sees currentStage equal
		// to savedStage and skips them. A failed save is ignored.
		if (currentStage == battle.stageId && currentStage != savedStage && StageData.isUnlocked(currentStage) && currentStage != 19) {
			try {
				GameData.values[153] = GameData.values[151];
				GameData.values[152] = GameData.values[150];
				GameData.save();
			} catch (final Exception ex) {}
		}

		// Set last; update's state 0 branch starts the battle from the next update on.
		battle.startPending = true;
	}
}
