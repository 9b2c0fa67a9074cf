/*
 * Runs the screen shown after a battle. onEnter scores the battle with BattleTimer, works out the
 * experience gained and adds it to the stored total, builds the layout, labels and rank icons,
 * queues staggered slide-in animations and the experience gauge, and then saves. After that,
 * update plays a rank sound once, and OK commands lead on to StageScene. rankIndex is set in
 * onEnter and read by update. In tutorial mode, onTouchDown pages through hintLines using
 * hintIndex and inputDelay.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.BattleStats;
import com.melbetro.hgjkys.BattleTimer;
import com.melbetro.hgjkys.CharacterImages;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.SaveData;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiElement;
import com.melbetro.hgjkys.core.UiLayout;
import com.melbetro.hgjkys.sprite.ToggleImageItem;
import lib.util.Layout;
import lib.util.DebugLog;
import lib.util.NumParser;

import java.util.List;

public final class ResultScene extends BaseScene {
	/**
	 * Only its stage number is read: to look up StageData, to detect the tutorial stage 999, and
	 * to build the next StageScene.
	 */
	final ChapterScene sceneArgs;
	/**
	 * One-shot latch, set the first frame labels[6].y() returns true, so the rank sound plays only
	 * once per scene.
	 */
	boolean rankShown;
	UiLayout layout;
	StageData stageData;
	BattleTimer result;
	String[] hintLines;
	private int hintIndex;
	/**
	 * Frames left before another tutorial touch is accepted; update lowers it by one each frame
	 * and stops at 0.
	 */
	private int inputDelay;
	/**
	 * Chooses the rank sound, the hint line and the face image; onEnter clamps it to 0..9, two
	 * entries per rank value.
	 */
	private int rankIndex;
	/**
	 * True only when the stage number is 999.
	 */
	private boolean tutorialMode;
	SaveData saveData;

	protected ResultScene(ChapterScene sceneArgs) {		
		layout = new UiLayout();
		rankShown = false;
		stageData = null;
		hintLines = null;
		saveData = SaveData.getInstance();
		result = new BattleTimer();
		this.sceneArgs = sceneArgs;
	
		// This runs before SoundEffects.load() so the result sounds are set up after the
		// collection request.
		System.gc();
		SoundEffects.load();
	}
	
	/**
	 * Null nodes are skipped, so a sprite whose image failed to load in onEnter drops out of the
	 * sequence without error; onEnter raises t by 0.2 between elements so they appear in turn.
	 */
	private static void slideIn(org.cocos2d.f.g node, float t, float ease) {
		if (node == null) return;
		node.e(false);
	
		//アニメ処理
		node.a(org.cocos2d.a.c.j.a(
			org.cocos2d.a.c.b.d(t),
			org.cocos2d.a.b.e.d(),
			org.cocos2d.a.c.c_2.d(ease)));
	}
	
	@Override public final void update()
	{
		if (inputDelay > 0) {
			inputDelay--;
		}

		// Checked every frame until the latch is set; the null test covers labels[6] never being
		// created when the rank hint fails to load.
		if(!rankShown && labels[6] != null) {
			if (labels[6].y()) {

				rankShown = true;

				// Each rank value has two sounds, picked by the parity bit added in onEnter; e.g.
				// rankIndex 5 (rank 2, odd millisecond) plays sound 32.
				if (rankIndex == 0) {
					SoundEffects.play(35);
				}
				if (rankIndex == 1) {
					SoundEffects.play(36);
				}
				if (rankIndex == 2) {
					SoundEffects.play(33);
				}
				if (rankIndex == 3) {
					SoundEffects.play(34);
				}
				if (rankIndex == 4) {
					SoundEffects.play(31);
				}
				if (rankIndex == 5) {
					SoundEffects.play(32);
				}

				if (rankIndex == 6) {
					SoundEffects.play(29);
				}

				if (rankIndex == 7) {
					SoundEffects.play(30);
				}

				if (rankIndex == 8) {
					SoundEffects.play(27);
				}
				if (rankIndex == 9) {
					SoundEffects.play(28);
				}
			}
		}
	}
	
	/**
	 * Only the "OK" message is acted on; any exception ends the handler quietly, leaving the scene
	 * where it was.
	 */
	@Override public final void onCommand(Object sender, String message) {
		try {
			super.onCommand(sender, message);
			// Returns before any sound or state change while the base scene reports busy.
			if (isBusy()) return;
			if (message.equals("OK")) {
				SoundEffects.play(7);
				// The first OK raises elapsedFrames to at least Settings.toFrames(3.0), calls l() on
				// every node and returns. Only a later OK, once elapsedFrames is already that high,
				// switches to StageScene.
				if (elapsedFrames < Settings.toFrames(3.0)) {
					elapsedFrames = Settings.toFrames(3.0);
					
					//最初の OK では各ノードの l() を呼ぶ
					for (org.cocos2d.f.i sprite : sprites) {
						if (sprite == null) continue;
						sprite.l();
					}
					for (org.cocos2d.a.d action : actions) {
						if (action == null) continue;
						action.l();
					}
					for (ToggleImageItem item : toggleItems) {
						if (item == null) continue;
						item.l();
					}
					for (org.cocos2d.f.c_2 label : labels) {
						if (label == null) continue;
						label.l();
					}
				
					// Unchecked cast of the layout's element list; entries with no node are
					// skipped.
					for (UiElement el: (List<UiElement>) layout.elements) {
						if (el == null || el.node == null) continue;
						el.node.l();
					}
					return;
				}				
				
				// Reached only once elapsedFrames is already at the threshold; the same stage
				// number is handed on.
				changeScene(new StageScene(sceneArgs.stage));
			}
		} catch(Exception ex) {
		}
	}
	
	/**
	 * Passes the touch point on and, in tutorial mode, may advance the hint; the event is always
	 * reported as handled.
	 */
	@Override public final boolean onTouchDown(MotionEvent inEvent) {
		super.onTouchDown(inEvent);
			
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(inEvent.getX(), inEvent.getY()));

		//チュートリアルの次へ
		
		if (tutorialMode == true) {
			// inputDelay throttles hint paging: Settings.toFrames(0.5) is set here and counted down
			// once per update() frame.
			if (inputDelay <= 0) {
				hintIndex++;
				inputDelay = Settings.toFrames(0.5);

				if (hintIndex <= 9 && hintLines[hintIndex].length() >= 5) {
					labels[6].a(hintLines[hintIndex]);
				} else {
					layout.find("OK").node.e(true);
				}
			}
		}
		
		return true;
	}
	
	@Override public final void onEnter() {
		org.cocos2d.f.b.a().a(1.0f/30.0f);
		GameData.values[4] = 1;
		
		stageData = StageData.get(sceneArgs.stage);
		final BattleStats stats = new BattleStats();
		
		//チュートリアル
		if (sceneArgs.stage == 999) {
			tutorialMode = true;
		} else {
			tutorialMode = false;
		}

		if (tutorialMode == true) {
			try {
			
			// If loading throws, hintLines stays null.
			hintLines = Strings.load("tutorial/result.txt");
			for (int i = 0; i < hintLines.length; i++) {
				hintLines[i] = hintLines[i];
			}
			
			} catch(Exception ex) {
			}
        }
		
		//勝敗計算
		result.evaluate(BattleConfig.bossResultHp <= 0, (int)(stageData.targetMinutes * 60), BattleConfig.battleTime, BattleConfig.resultHpRate, BattleConfig.battleCombo, saveData.getPower(GameData.values[100]));
		
		// Writes scene type, stage, level from slot 10, rank name and outcome as one
		// slash-separated line.
		Logger.log("%s/%s/%d/%s/%d/%s/%s/%s/%s/", BattleConfig.netPlay ? "SceneBattleBluetooth" : "SceneBattle", "stage", sceneArgs.stage, "lv", GameData.values[10], "rank", BattleTimer.rankName(result.getRank()), "result", result.isWin()?"win":"lose");
		
		// The time bonus counts seconds under the target and is floored at 0. Example: target 3
		// min (180 s) and elapsed 120 give 60 s, so 60 * 1.3 = 78. With bossResultHp 20 and baseExp
		// 100, (1 - 0.2) * 100 = 80, so exp is 158.
		int remainingSecond = (int)(stageData.limitMinutes * 60 - BattleConfig.battleTime);
		if (remainingSecond < 0) remainingSecond = 0;
        //経験値の計算
		double exp = (remainingSecond * 1.3) + ((1.0 - BattleConfig.bossResultHp * 0.01) * stageData.baseExp);
        // An EXP ability chosen by slot 103 adds its value as a percentage; e.g. value 20 turns
        // 158 into 158 + 0.2 * 158 = 189.6.
        if (saveData.getAbilityType(GameData.values[103]).equals("EXP")) {
            exp  = exp + (NumParser.parse(saveData.getAbilityValue(GameData.values[103])) * 0.01 * exp);
        }

        // A second ability, chosen by slot 104, counts only when slot 65 is 1, and it compounds on
        // the already raised exp.
        if (GameData.values[65] == 1) {
            if (saveData.getAbilityType(GameData.values[104]).equals("EXP")) {
                exp  = exp + (NumParser.parse(saveData.getAbilityValue(GameData.values[104])) * 0.01 * exp);
            }
        }


		// Any positive expBoost multiplies exp by 3.
		if (BattleConfig.expBoost > 0) {
			exp *= 3.0;
		}

        //ボスでの敗北の時の減少
        if (result.isWin() == false) {
            // A lost boss stage keeps one fifth; e.g. 189.6 becomes 37.92.
            if (StageData.isBoss(sceneArgs.stage)) {
                exp = exp / 5.0;
            }
        }
		
		// The tutorial stage drops every step above and grants exactly 100.
		if (sceneArgs.stage == 999) {
            //チュートリアルです
            exp = 100.0;
		}
		
		// The displayed figure drops the fraction.
		String expl = String.valueOf((int)exp);

        String newlvexp = String.valueOf(stats.expTable[GameData.values[10] + 1]);
        new StringBuilder(newlvexp).toString();
        DebugLog.flush();

        String nowexp = String.valueOf(GameData.values[11]);
        new StringBuilder(nowexp).toString();
        DebugLog.flush();

        String getexp = String.valueOf(exp);
        new StringBuilder(getexp).toString();
        DebugLog.flush();

        //レベルアップするか計算

        float nextexp = stats.expTable[GameData.values[10] + 1] - stats.expTable[GameData.values[10]];

        // Gauge fill before the battle: progress into the current level over that level's span,
        // clamped to 0..1; e.g. table values 100 and 300 with 250 stored gives 150 / 200 = 0.75.
        float expm = (GameData.values[11] - stats.expTable[GameData.values[10]]) / nextexp;
        if (expm < 0) expm = 0;
        if (expm > 1) expm = 1;

        float nowexp2 = (float)(GameData.values[11] + exp - stats.expTable[GameData.values[10]]);
        // Fill after adding exp; with 100 more, (350 - 100) / 200 = 1.25 clamps to 1, which makes
        // lvup true.
        float expm2 = nowexp2 / nextexp;
        if (expm2 < 0) expm2 = 0;
        if (expm2 > 1) expm2 = 1;

        boolean lvup = true;
        // A single flag, so the code below raises the level by at most one per battle.
        if (expm2 < 1) lvup = false;

        // At level 99 or above, nothing is added and both fills are pinned full.
        if (GameData.values[10] >= 99) {
            exp = 0;
            expm2 = 1;
            expm = 1;
            lvup = false;
        }

		// The stored total grows only after both fills were computed from the old total.
		GameData.values[11] +=exp;
		
		setState();
		layout.load(this, "バトルリザルト.csv", "ui");
		layout.find("_result_c").node.c(3.0f);

		addLabel(0, "TIME BONUS", 22, layout.add("TIMEBONUS", -120, 0));
		addLabel(1, "LIFE BONUS", 22, layout.add("LIFEBONUS", -125, 0));
		addLabel(2, "COMBO BONUS", 22, layout.add("COMBOBONUS", -105, 0));
		
		//ランク取得
		rankIndex = (int)(result.getRank() * 2 + (System.currentTimeMillis() % 2));
		if (rankIndex < 0) rankIndex = 0;
		if (rankIndex > 9) rankIndex = 9;
		
		//ヒントを読む
		{
			try {
				// The hint file depends on the character index; its line rankIndex becomes
				// labels[6].
				String[] hint = Strings.load("hint/rank_" + CharacterImages.index() + ".txt");
				addHint(6, hint[rankIndex], 16, Layout.at(2, -140, -115), org.cocos2d.j.e.a(300,80));
			} catch(Exception ex) {
			}
		}
		
		// This overrides the rank hint added just above. It is paired with the e(true) call in
		// onTouchDown once the hints run out.
		if (tutorialMode == true) {
			labels[6].a(hintLines[0]);
			layout.find("OK").node.e(false);
        }

		addLabel(4, expl, 28, layout.add("rbl_result_exp", 0, -30));				

		org.cocos2d.f.i ti_timeb = null;
		try
		{
			// Each icon is named from its bonus score; a load failure leaves the local null, which
			// slideIn then skips.
			ti_timeb = ImageLoader.load(BattleTimer.iconName(result.timeBonus()));
			ti_timeb.d(160, 175);
			addSprite(ti_timeb, 2);
		} catch(Exception ex) {
		}
		
		org.cocos2d.f.i ti_lifeb = null;
		try
		{
			ti_lifeb = ImageLoader.load(BattleTimer.iconName(result.lifeBonus()));
			ti_lifeb.d(160, 125);
			addSprite(ti_lifeb, 2);
		} catch(Exception ex) {
		}
		
		org.cocos2d.f.i ti_comboB = null;
		try {
			ti_comboB = ImageLoader.load(BattleTimer.iconName(result.comboBonus()));
			ti_comboB.d(160, 75);
			addSprite(ti_comboB, 2);
		} catch(Exception ex) {
		}

		org.cocos2d.f.i ti_result=null;
		try {
			ti_result = ImageLoader.load(BattleTimer.iconName(result.getRank()));
			ti_result.d(160, 0);
			addSprite(ti_result, 2);
		} catch(Exception ex) {
		}
		
		org.cocos2d.f.i ti_result_char = null;
		try {
			// The face image name is line rankIndex of a per-character file, and the image is
			// loaded from under story/.
			String ri = Strings.load("hint/rank_" + CharacterImages.index() + "_face.txt")[rankIndex];
			ti_result_char = ImageLoader.load("story/" + ri);
			ti_result_char.d(-180, 305);
			addSpriteFront(ti_result_char);
		} catch(Exception ex) {
		}
		
		//経過秒数に合わせて表示
		float time = 0.2f;

		try {
			slideIn(layout.find("TIMEBONUS").node, time, 0.5f);
			slideIn(labels[0], time, 0.5f); time += 0.2f;
			slideIn(ti_timeb, time, 0.5f); time += 0.2f;
			slideIn(layout.find("LIFEBONUS").node, time, 0.5f);
			slideIn(labels[1], time, 0.5f); time += 0.2f;
			slideIn(ti_lifeb, time, 0.5f); time += 0.2f;
			slideIn(layout.find("COMBOBONUS").node, time, 0.5f);
			slideIn(labels[2], time, 0.5f); time += 0.2f;
			slideIn(ti_comboB, time, 0.5f); time += 0.2f;
			slideIn(layout.find("_rbl_rank").node, time, 0.5f); time += 0.2f;
			slideIn(ti_result, time, 0.5f); time += 0.2f;
			slideIn(layout.find("bg_battle_02").node, time, 0.5f); time += 0.2f;
			slideIn(ti_result_char, time, 0.5f); time += 0.2f;
			slideIn(labels[6], time, 0.5f);


			layout.find("rbl_lvup").node.e(false); time += 0.2f;
		} catch(Exception ex) {
		}

		try {
			//経験値ゲージ
			org.cocos2d.f.g expgauge = layout.find("gage_pc_exp").node;
			expgauge.a(0,1);

			expgauge.d(expgauge.u().a - expgauge.r().a / 2
					, expgauge.u().b + 3);

			// The gauge starts from the pre-battle fill.
			expgauge.d(expm);

            if (lvup == true) {

                // The level rises before logm is computed, so logm reads the new level's table
                // bounds.
                GameData.values[10]++;

                float logm;
                //達している値を考える
                logm = (float)(GameData.values[11] - stats.expTable[GameData.values[10]]) / (float)(stats.expTable[GameData.values[10] + 1] - stats.expTable[GameData.values[10]]);
                if (logm < 0) logm = 0;
                if (logm > 1) logm = 1;


                // Targets expm2, then 0, then logm, in that order, all queued behind the same time
                // value as the last slide-in.
                expgauge.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(time), org.cocos2d.a.b.e.d(),
                        org.cocos2d.a.c.i.a(0.5f, expm2, 1)
                        , org.cocos2d.a.c.b.d(0.1f)
                        //中身補充
                        , org.cocos2d.a.c.i.a(0.01f, 0, 1)
                        , org.cocos2d.a.c.i.a(0.5f, logm, 1)
                ));
            } else {
                expgauge.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(time), org.cocos2d.a.b.e.d(),
                        org.cocos2d.a.c.i.a(0.5f, expm2, 1)
                ));
            }
        } catch(Exception ex) {

        }

        String dlvup = "expm="+ expm;
        DebugLog.flush();

        String dlvup2 = "expm2="+ expm2;
        DebugLog.flush();

        String dlvup3 = "nowexp2="+ nowexp2;
        DebugLog.flush();

        String dlvup4 = "lvup="+ lvup;
        DebugLog.flush();

        String dlvup5 = "nextexp="+ nextexp;
        DebugLog.flush();



        // Uses the final time value, so the exp figure appears with the gauge.
        slideIn(labels[4], time, 0.5f);

        //レベルアップ
        layout.find("rbl_lvup").node.e(false);

        // Set up only when lvup held, which the level-99 branch always forces false.
        if (lvup == true) {
            layout.find("rbl_lvup").node.a(org.cocos2d.a.c.j.a( org.cocos2d.a.c.b.d(1.0f), org.cocos2d.a.c.b.d(time - 0.2f), org.cocos2d.a.b.e.d(),
                    org.cocos2d.a.c.k.a(
                            org.cocos2d.a.c.d.d(0.9f),
                            org.cocos2d.a.c.g.a(0.9f, org.cocos2d.j.c_2.b(0, 100))
                    )));
        }

        try {
			// Runs last, after slots 10 and 11 were updated; if saving throws, the screen is still
			// shown.
			GameData.save();
		} catch(Exception ex) {
        }
	}

	/**
	 * Move, up and cancel only forward the point as onTouchDown does, and report the event as
	 * handled.
	 */
	@Override public final boolean onTouchMove(MotionEvent inEvent) {
		super.onTouchMove(inEvent);
			
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(inEvent.getX(), inEvent.getY()));
		return true;
	}
	
	@Override public final boolean onTouchUp(MotionEvent inEvent) {
		super.onTouchUp(inEvent);
			
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(inEvent.getX(), inEvent.getY()));
		return true;
	}
	
	@Override public final boolean onTouchCancel(MotionEvent inEvent) {
		super.onTouchCancel(inEvent);
			
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(inEvent.getX(), inEvent.getY()));
		return true;
	}
}
