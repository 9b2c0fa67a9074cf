/*
 * Runs the player's fighter in a battle: each frame update() advances the current motion, draws
 * it, reacts to attacks from the opposing AttackGauge and turns touch presses and swipes into new
 * motions. The constructor picks a weapon type (0, 1 or 2), which selects the sprite archive and
 * the fatigue table and decides which moves apply. onAttach and setTarget must run before update,
 * takeHit or a touch handler, since those use the HUD, stage and gauge they set. Every motion
 * change here goes through setMotion, which resets the frame, steers the camera offset that sets
 * the fighter's screen x and, in net play, sends the motion id. Role 1 mirrors a remote fighter:
 * it ignores touches and takes its motion and HP from NetSync, while role 0 sends them.
 */
package com.melbetro.hgjkys.battle;

import android.view.MotionEvent;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.BattleStats;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.SaveData;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.scene.BattleHud;
import com.melbetro.hgjkys.scene.BattleScene;

import lib.net.NetSync;
import engine.sprite.SpriteSheet;
import engine.util.Collision;
import lib.util.DebugLog;
import engine.util.IniFile;
import lib.util.NumParser;
import lib.util.ScrollCamera;
import engine.util.TouchState;
import lib.util.random.RandomSource;

import java.io.IOException;

public final class BattlePlayer implements BattleEntity {
	/**
	 * goldColor tints the held-charge overlay once fatigue reaches moveSpeed.
	 */
	org.cocos2d.j.g goldColor = org.cocos2d.j.g.a(255,215,0);
	org.cocos2d.j.g orangeColor = org.cocos2d.j.g.a(255, 165, 0);
	org.cocos2d.j.g pinkColor = org.cocos2d.j.g.a(255,182,192);
	/**
	 * While true, update still draws and syncs but stops advancing motionFrame, reading input,
	 * reporting state and firing frame events.
	 */
	protected boolean paused = false;
	
	/**
	 * Vertical draw shift that startSkill sets from the drift of the hit point and that is added
	 * to the sprite y; it is cleared whenever a motion ends.
	 */
	private int pushOffset;
	/**
	 * Value of chargeCount at which the special chain becomes available. resetCounterCharge and
	 * the HUD indicator test it with >=, while isFatigued uses >.
	 */
	int fatigueLimit = 20;
	int stateFrame = 0;
	
	private boolean lowHpWarned = false;
	
	// 0=player 1=netbattleclient
	private int netRole = 0;
	
	/**
	 * These tuning values are static, so every instance shares them and each constructor
	 * overwrites them. maxHoldFrames caps framesSincePress for a combo to continue, dodgeWindow is
	 * the axe hold length that starts motion 10, stickDeadZone and swipeLimit classify swipes, and
	 * guardFrames feeds the axe parry window.
	 */
	static int frameDelay = 0;
	static int dodgeWindow = 0;
	static int maxHoldFrames = 0;
	static int stickDeadZone = 0;
	static int swipeLimit = 0;
	static int guardFrames = 0;
	static int spareCounter = 0;
	private final boolean fixedFlag = false;
	private final int fixedLeft = 0;
	private final int fixedTop = 0;
	private final int fixedRight = 0;
	/**
	 * When true during battle state 5, resetCounterCharge runs in place of the hit check.
	 */
	private boolean pendingAttack;
	/**
	 * motionAnimIds maps a motion number (0 to 39) to an animation index in the sprite sheet, and
	 * unset entries map to 0. fatigueCost holds, per motion, the base value that performAttack
	 * passes to the gauge; only the motions read from the ini table are nonzero.
	 */
	int[] motionAnimIds;
	double[] fatigueCost;
	/**
	 * A swipe made late in an attack sets one of these flags; when that attack ends, update turns
	 * it into motion 15 or 19. setMotion clears both.
	 */
	private boolean guardArmed;
	private boolean counterArmed;
	int stateCounter = 0;
	// モーション
	int motion;
	/**
	 * Frame index within the current motion, advanced once per unpaused update; reaching
	 * getMotionDuration() triggers the transition table. repeatCount counts setMotion calls that
	 * re-enter the same motion.
	 */
	int motionFrame;
    int repeatCount;
    // タッチ情報
    TouchState touch = new TouchState();
    
    /**
     * Set from the item kind of the weapon: kind 3 gives 1, kind 4 gives 2, anything else gives 0.
     * Only type 0 uses the charge button and the charge gauge, and only type 1 parries and charges
     * by holding.
     */
    int weaponType = 0;
    /**
     * Incremented by each performAttack on a hittable gauge; only resetCounterCharge resets it,
     * once it reaches fatigueLimit.
     */
    int chargeCount = 0;
    /**
     * lastState is this frame's charge-ready flag for the sword. lastStateSent holds the value
     * already shown, so the HUD effects start only on a change.
     */
    int lastState = -1; int lastStateSent = -1;
	/**
	 * Frames left until the delayed HP gauge (HUD gauge 12) catches up after damage. hitStunTimer,
	 * by contrast, is the lockout that cannotAct reads.
	 */
	int hitStun;
	private int hitStunTimer;
	/**
	 * Scaled by SPEED abilities in the constructor and used as the fatigue threshold: at fatigue
	 * >= moveSpeed the charge is full and recoverStance picks motion 12.
	 */
	static int moveSpeed = 0;
	/**
	 * Counts up every frame. setMotion zeroes it when motion 1 or 2 starts after guardTimer passes
	 * 0.5 s, so the parry test hitCount <= guardFrames + baseRange measures the time since that
	 * start.
	 */
	int hitCount = 0;
    int guardTimer = 0;
	/**
	 * Rises by 1 per frame in motions 10 and 16, stays put in 11 and 8, and otherwise decays by
	 * 0.6 per frame (2.1 in motion 12), never going below 0.
	 */
	double fatigue = 0;

	/**
	 * Static like maxCombo, so it is shared by all instances; each constructor zeroes both.
	 */
	private static int comboCount = 0;

	SpriteSheet spriteSheet = null;
	AttackGauge gauge = null;
	private BattleHud hud = null;
	private BattleScene stage = null;
	private boolean visible = true;
	/**
	 * Its offset is the fighter's horizontal position: 0 is home, 120 is the attack position and
	 * negative values are knockback. getScreenX and the gauge offset derive from it.
	 */
	ScrollCamera camera = new ScrollCamera();
	/**
	 * Touch handlers ignore events while this is positive; update decrements it every frame with
	 * no floor.
	 */
	private int inputLock = 0;
	private static int maxCombo = 0;
	SaveData weaponInfo = SaveData.getInstance();

	/**
	 * attackPower and defensePower come from GameData or BattleConfig depending on the role.
	 * baseDamage is added to every setHitStun, and baseRange widens the axe parry window.
	 */
	private int attackPower = 0;
	private int defensePower = 0;
	private int baseDamage = 0;
	private int baseRange = 0;
	
	final int idleMotion = 19;  
	
	/**
	 * The (motion, frame) pair that applyFrameEvents last handled, so a frame's events fire only
	 * once; the initial -1 ensures the first frame is handled.
	 */
	private int lastMotion = -1; 
	private int lastFrame = -1;
	/**
	 * Last HP that role 0 sent; the initial -1 forces a send on the first synced frame.
	 */
	private int lastSyncedHp = -1;
	/**
	 * cachedFrame keeps sheet image 2 as loaded. performAttack swaps slot 2 between it and
	 * spaceImage depending on whether the gauge can be hit.
	 */
	org.cocos2d.f.i spaceImage;
	org.cocos2d.f.i cachedFrame ;
	private final int noneMotion = -1;

	/**
	 * Role 0 is the local fighter and role 1 the mirrored net client. The constructor reads the
	 * weapon, abilities and stats, loads the sprites, and leaves motion at 0 with HP at
	 * GameData.values[12].
	 */
	public BattlePlayer(int role) {
		DebugLog.flush();

		netRole = role;
		int weapon = GameData.values[100];
		
		if (netRole == 1) {
			weapon = BattleConfig.netWeapon;
		}
		
		if(weaponInfo.itemKind(weapon) == 3) {
			weaponType = 1;
		} else if (weaponInfo.itemKind(weapon) == 4){
			weaponType = 2;
		} else {
			weaponType = 0;
		}
		comboCount = 0;
		maxCombo = 0;
		maxHoldFrames = 10;
		frameDelay = 5;
		guardFrames = 4;
		// A BLOCK ability in values[103] adds its number to guardFrames; values[104] is a second
		// ability that counts only when values[65] is 1.
		if (weaponInfo.getAbilityType(GameData.values[103]).equals("BLOCK")) {
			guardFrames = guardFrames + NumParser.parse(weaponInfo.getAbilityValue(GameData.values[103]));
		}
		if (GameData.values[65] == 1 && weaponInfo.getAbilityType(GameData.values[104]).equals("BLOCK")) {
			guardFrames = guardFrames + NumParser.parse(weaponInfo.getAbilityValue(GameData.values[104]));
		}
		dodgeWindow = 12;

    	moveSpeed = Settings.toFrames(2.5);
    
		// A SPEED ability scales moveSpeed by its value as a percent and truncates: a value of 120
		// would turn 75 into 90. Two SPEED abilities multiply.
		if (weaponInfo.getAbilityType(GameData.values[103]).equals("SPEED")) {
			moveSpeed = (int) (moveSpeed * (0.01 * NumParser.parse(weaponInfo.getAbilityValue(GameData.values[103]))));
		}
		if (GameData.values[65] == 1 && weaponInfo.getAbilityType(GameData.values[104]).equals("SPEED")) {
			moveSpeed = (int) (moveSpeed * (0.01 * NumParser.parse(weaponInfo.getAbilityValue(GameData.values[104]))));
		}
		stickDeadZone = GameData.values[73];
		swipeLimit = 25;
		
		// モーション番号からアニメシートのモーション番号への対応
		motionAnimIds = new int[40]; fatigueCost = new double[motionAnimIds.length];
		// Motions 1, 11 and 29 share animation 1, motions 15 and 28 share 13, and motions 6, 24
		// and 26 share 7.
		motionAnimIds[0] = 0;
		motionAnimIds[1] = 1; motionAnimIds[11] = 1; motionAnimIds[29] = 1;
		motionAnimIds[2] = 2;
		motionAnimIds[3] = 3;
		motionAnimIds[4] = 4;
		motionAnimIds[5] = 5;
		motionAnimIds[20] = 6;
		motionAnimIds[6] = 7;
		motionAnimIds[7] = 8;
		motionAnimIds[8] = 9;
		motionAnimIds[9] = 10;
		motionAnimIds[21] = 11;
		motionAnimIds[10] = 12;
		motionAnimIds[15] = 13;
		motionAnimIds[28] = 13;
		motionAnimIds[12] = 14;
		motionAnimIds[16] = 17;
		motionAnimIds[18] = 18;
		motionAnimIds[17] = 19;
		motionAnimIds[22] = 20;
		motionAnimIds[23] = 21;
		motionAnimIds[24] = 7;
		motionAnimIds[25] = 10;
		motionAnimIds[26] = 7;
		motionAnimIds[27] = 0;
		motionAnimIds[19] = 26;
		motionAnimIds[30] = 27;
		motionAnimIds[31] = 28;
		
		// Only the table that matches weaponType loads. If loading fails, the trace is printed and
		// every fatigueCost stays 0.
		try {
			IniFile iniFile = new IniFile();
			if (weaponType == 0) {iniFile.load("player_sord_fatiguetable.ini");
			}
			if (weaponType == 1) {iniFile.load("player_axe_fatiguetable.ini");
			}
			if (weaponType == 2) {iniFile.load("player_knuckle_fatiguetable.ini");
			}
			
			fatigueCost[2] = iniFile.getDouble(0);
			fatigueCost[3] = iniFile.getDouble(1);
			fatigueCost[4] = iniFile.getDouble(2);
			fatigueCost[5] = iniFile.getDouble(3);
			fatigueCost[20] = iniFile.getDouble(4);
			fatigueCost[8] = iniFile.getDouble(5);
			fatigueCost[12] = iniFile.getDouble(6);
			fatigueCost[18] = iniFile.getDouble(9);		
			
		} catch (IOException e) {
			e.printStackTrace(); 
		}
		
		// Presses inside this radius-800 circle around the HUD origin start a press, and presses
		// outside it release the touch.
		touch.areaX = 0;
		touch.areaY = 0;
		touch.areaRadius = 800;
		
		hp = GameData.values[12];

        if (BattleConfig.netPlay) {
    		if(weaponType == 0) {
    			spriteSheet = ImageLoader.loadSpriteSheet("主人公剣.zip");
    		} else if(weaponType == 1) {
    			spriteSheet = ImageLoader.loadSpriteSheet("主人公斧.zip");
    		} else {
    			spriteSheet = ImageLoader.loadSpriteSheet("主人公拳.zip");
    		}
        } else {
        	if(weaponType == 0) {
    			spriteSheet = ImageLoader.loadSpriteSheet("主人公剣.zip");
    		} else if(weaponType == 1) {
    			spriteSheet = ImageLoader.loadSpriteSheet("主人公斧.zip");
    		} else {
    			spriteSheet = ImageLoader.loadSpriteSheet("主人公拳.zip");
    		}
        }
		
		// Image 2 is saved before slot 0 is replaced with space.png.
		cachedFrame = spriteSheet.getImage(2);
		spaceImage = ImageLoader.load("space.png");
		spriteSheet.setImage(0, spaceImage);
		
        camera.moveTo(camera.offset, 0, getMotionDuration());
		
        // 武器の画像を追加する
       	if (weaponType == 2) {
       		for(int counter = 0; counter < 6; counter ++) {
       			try {
   					spriteSheet.setImage(3 + counter, ImageLoader.load("wp/" + weaponInfo.getImageName(weapon) + counter + ".png"));
   				} catch (Exception e) {
   				}
       		}
       		
       		try {
       			// The net client also replaces slots 9 to 14.
       			if (netRole == 1) {
        			spriteSheet.setImage(9, ImageLoader.load("h3.png"));
        			spriteSheet.setImage(10, ImageLoader.load("h4.png"));
        			spriteSheet.setImage(11, ImageLoader.load("h5.png"));
        			spriteSheet.setImage(12, ImageLoader.load("h6.png"));
        			spriteSheet.setImage(13, ImageLoader.load("h7.png"));
        			spriteSheet.setImage(14, ImageLoader.load("h8.png"));
       			}
   			} catch (Exception e) {
   			}
       	} else {
   			try {
   				spriteSheet.setImage(1, ImageLoader.load("wp/" + weaponInfo.getImageName(weapon)));
			} catch (Exception e) {
			}
       		
       		try {
       			if (netRole == 1) {
        			spriteSheet.setImage(9, ImageLoader.load("h3.png"));
        			spriteSheet.setImage(10, ImageLoader.load("h4.png"));
        			spriteSheet.setImage(11, ImageLoader.load("h5.png"));
        			spriteSheet.setImage(12, ImageLoader.load("h6.png"));
        			spriteSheet.setImage(13, ImageLoader.load("h7.png"));
        			spriteSheet.setImage(14, ImageLoader.load("h8.png"));
       			}
			} catch (Exception e) {
			}
       	}
       	
		// ステータスを登録する
       	BattleStats enmyStatus = new BattleStats();
		// Role 1 skips load() and takes its attack and defense from BattleConfig.
		if (netRole == 0) {
			enmyStatus.load();
	       	attackPower = GameData.getAttack();
			defensePower = GameData.getDefense();
		} else {
			attackPower = BattleConfig.netAttack;
			defensePower = BattleConfig.netDefense;
		}
		
		baseDamage = enmyStatus.invincibleFrames[GameData.values[10]];
		baseRange = enmyStatus.parryFrames[GameData.values[10]];
		
		// Flags in values[30] and values[31] boost attack or defense by 30% and truncate, so 250
		// becomes 325.
		if (GameData.values[30] > 0) {
			attackPower = (int) (attackPower * 1.3);
		}
		if (GameData.values[31] > 0) {
			defensePower = (int) (defensePower * 1.3);
		}

	}
	
	/**
	 * Hits the gauge with this motion's fatigue cost scaled by the multiplier: a cost of 10 at 1.5
	 * sends 15. When the gauge can be hit and the skill is ready, a combo attack first runs
	 * startSkill, which switches to motion 9 and calls performAttack again; the outer call then
	 * sends fatigueCost[9]. A miss blanks sprite slot 2. receiveAttack runs in both cases.
	 */
	private void performAttack(double multiplier) {
		if (gauge.canBeHit()) {
			chargeCount ++;
			spriteSheet.setImage(2, cachedFrame);			
			
			// 攻撃が当たると
			if (gauge.isSkillReady() && (
				motion == 2 ||
				motion == 3 ||
				motion == 4 ||
				motion == 5 ||
				motion == 20)) {
				
				startSkill(); 
				
			} else if (
				motion == 5 ||
				motion == 20 ||
				motion == 12 ||
				motion == 18) {  //大技
				SoundEffects.play(10);
			} else {  // 通常攻撃
				SoundEffects.play(9);
			}

		} else {
			spriteSheet.setImage(2, spaceImage);			
			SoundEffects.play(34);
		}
		
		gauge.receiveAttack(attackPower, (int)(fatigueCost[motion] * multiplier), multiplier, getScreenX() + 50);
	}

	// タッチからの経過が短ければコンボを続け、長ければコンボを切る
	private void queueMotion(int motion) {
		if (touch.framesSincePress <= maxHoldFrames) {
			setMotion(motion);
		} else {
			resetCombo();
			setMotion(6);
		}
	}
	
	/**
	 * Every lockout gets baseDamage extra frames.
	 */
	private void setHitStun(int frames) {
		hitStunTimer = baseDamage + frames;
	}
	
	/**
	 * Within 10 of offset 120 the fighter idles in motion 0. Otherwise an offset above 30 gives
	 * motion 29, an offset below -30 gives 6, and anything between idles. For example, offset 80
	 * gives 29 and offset -50 gives 6.
	 */
	private void moveTowardTarget() {
		int dx;
		if (Math.abs(camera.offset - 120) < 10) {
  			setMotion(0);
			return;
		} else {
  			dx = (int)(camera.offset - 0);
		}
		
		if (Math.abs(dx) > 30) {
			if(dx > 0) {
				setMotion(29);
			} else {
				setMotion(6);
			}
		} else {
  			setMotion(0);
		}
	}

	/**
	 * Returns the y of the first collision point in the given frame of the current motion, or 0
	 * when the frame has none.
	 */
	private int getHitPointY(int frame) {
		org.cocos2d.j.c_2[] hitPoint = spriteSheet.getPoints(0, motionAnimIds[motion], 0, 0, frame);
		if (hitPoint == null) return 0;
		return (int)hitPoint[0].b;
	}
	
	/**
	 * update ends the motion when motionFrame reaches this frame count.
	 */
	private int getMotionDuration() {
		return spriteSheet.getFrameCount(motionAnimIds[motion]);
	}
	
	/**
	 * The HUD is told only when a combo was running.
	 */
	private void resetCombo() {
		if (comboCount > 0) {
			hud.setCombo(0);
		}
		comboCount = 0;
	}

	// 現在のフレームに設定されたイベント（攻撃判定・効果音）を処理する
	private void applyFrameEvents() {
		// Runs once per (motion, frame) pair. The event list holds key/value pairs: the attack key
		// calls performAttack with the value as a percent (150 gives 1.5) and counts a combo hit
		// if the gauge can still be hit afterwards, and any key containing S plays the sound whose
		// id is the value.
		if (lastMotion != motion || lastFrame != motionFrame) {
			lastMotion = motion; lastFrame = motionFrame;
			String[] contents = spriteSheet.getEvents(motionAnimIds[motion], motionFrame);
			if(contents != null){ 
				for(int counter = 0; counter < contents.length; counter+=2){
					if (contents[counter+0].equals("攻撃")) {
						performAttack(NumParser.parse(contents[counter+1]) * 0.01);
						
						if (gauge.canBeHit()) {
							comboCount ++;
							if (comboCount > maxCombo) {
								maxCombo = comboCount;
							}
							hud.setCombo(comboCount);
						}
					}
					if(contents[counter+0].indexOf("S") >= 0){
						SoundEffects.play(NumParser.parse(contents[counter+1].trim()));
					}
				}
			}

		}
	}

	/**
	 * Guard motions count as attacks here, so an armed guard or counter also fires when motion 17,
	 * 18 or 24 ends.
	 */
	private boolean isAttackState() {
		return isGuardState() ||
			motion == 2 || 
			motion == 3 || 
			motion == 4 || 
			motion == 5 ||
			motion == 20 ||
			motion == 12;
	}
	
	/**
	 * The chain that resetCounterCharge starts; it is reported to the gauge as state 5.
	 */
	private boolean isGuardState() {
		return motion == 17 || motion == 18 || motion == 24;
	}

	// 行動できない状態か
	private boolean cannotAct() {
		return hitStunTimer > 0 ||
			motion == 15 ||
			motion == 28 ||
			motion == 18 ||
			motion == 17 ||
			motion == 24 ||
			motion == 7  ||
			motion == 9  ||
			motion == 25 ||
			motion == 8  ||
			motion == 21 ||
			motion == 22 ||
			motion == 23 ||
			motion == 26 ||
			motion == 27 ||
			motion == 11 ||
			motion == 12 ||
			hp < 0;
	}
	
	/**
	 * Motions 15 and 28 come from sideways swipes and 19 from an upward swipe. update reads no
	 * input during them, and setMotion clears the touch when leaving them.
	 */
	private boolean isCounterState() {
		return motion == 15 || motion == 28 || motion == 19;
	}
	
	private void startSkill() {
		// cannotAct is true while the fighter is locked: hit-stunned, in a listed motion, or with HP
		// below 0.
		if (cannotAct()) return;
		// Measures how far the hit point's y moved from frame 0 to the current frame, and only
		// when both values are nonzero: 40 and 55 give a pushOffset of 15, which shifts the
		// drawing until motion 9 ends.
		int totalHitStun = 0;
		int start = getHitPointY(0), current = getHitPointY(motionFrame);
		if (start != 0 && current != 0) {
			totalHitStun += current - start;
		}
		// Switching first means performAttack sees motion 9, so it plays the plain sound and uses
		// fatigueCost[9].
		setMotion(9);
		performAttack(gauge.getSkillMultiplier());
		pushOffset = totalHitStun;
	}
	
	/**
	 * Fires the special once chargeCount reaches fatigueLimit: resets the count, starts motion 24
	 * and plays a sound from 13 to 14. Below the limit it only clears pendingAttack.
	 */
	private void resetCounterCharge() {
		pendingAttack = false;

		if (chargeCount >= fatigueLimit) {
			chargeCount = 0;
			setMotion(24);
			SoundEffects.playRange(13, 14);
		}
	}
	
	/**
	 * A full fatigue releases into motion 12; otherwise the fighter returns to idle.
	 */
	private void recoverStance() {
		motionFrame = 0;
		repeatCount = 0;
		if (fatigue >= moveSpeed) {
			setMotion(12);
		} else {
			setMotion(0);			
		}
	}
	
	///////////////////////////////////////
	/// フレーム毎の処理。ゲージ画像等の移動
	
	// 終了時に表示する情報
	public final void finish() {
		BattleConfig.battleTime = hud.counter / 30;
		BattleConfig.resultHpRate = hp * 100 / GameData.values[12];
		BattleConfig.bossResultHp = gauge.getHp() * 100 / gauge.getMaxHp();
		BattleConfig.resultDamage = gauge.getMaxHp() - gauge.getHp();
		BattleConfig.resultStatus = 0;
		BattleConfig.battleCombo = maxCombo;
		BattleConfig.resultBonus = 0;
		BattleConfig.resultItems = 0;
		BattleConfig.resultExtra = 0;
		

		// In HUD states 8 and 9 a boss percent of 0 or less is raised to 1; the tutorial then
		// forces it to 0 regardless.
		if ((hud.state == 8 || hud.state == 9) && BattleConfig.bossResultHp <= 0) BattleConfig.bossResultHp = 1;

    	if (hud.tutorial) {
    		BattleConfig.bossResultHp = 0;
    	}
	}
	
	private int hp;
	public final void takeHit(int enemyAttackPower) {
		
		// Damage is a fifth of attack over defense with a 2% spread: 700 against 200 gives 100 and
		// then a value from RandomSource.range(98, 102). A result of 40 gives no spread, a result
		// of 0 or less becomes 1, and motion 7 takes 0, which also skips the label.
		int damage = (enemyAttackPower - defensePower) / 5;
  		int var = (int)(damage * 0.02);
  		damage = (int)RandomSource.range(damage - var, damage + var);
  		if (damage <= 0) damage = 1;
  		if(motion == 7) damage = 0;
		if (damage > 0) {
			int battleX = getScreenX();
			// The number floats up 100 units over 0.5 s, added to the stage at z 10.
			org.cocos2d.f.f longLabel = org.cocos2d.f.f.a("" + damage, "combo_num3.png", 40, 38, '0');
			longLabel.d(battleX, 0.0F);
			longLabel.c(1f);
			longLabel.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.g.a(0.5f, org.cocos2d.j.c_2.a(0.0F, 100.0F)), org.cocos2d.a.b.b.d()));
			longLabel.a(org.cocos2d.j.g.h);
			stage.addChild(longLabel, 10);
		}
		// Only the local fighter loses HP here; role 1 gets its HP from the sync in update.
		if (netRole == 0) {
			hp = hp - damage;
		}
		hitStun = Settings.toFrames(0.7);
		
		// The tutorial floors HP at a tenth of the maximum.
		if (hud.tutorial && hp < GameData.values[12] / 10) {
			hp = GameData.values[12] / 10;
		}
		// Below a quarter of max HP, HUD node 5 starts a repeating blink once; climbing back to a
		// quarter or more re-arms the flag.
		if (hp < GameData.values[12] / 4) {
			// HPの点滅表示
			if (!lowHpWarned) {
				lowHpWarned = true;
				hud.nodes[5].a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.h), org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))));
			}
		} else {
			lowHpWarned = false;
		}

		// HP of exactly 0 does not start motion 25; update's check for hp <= 0 sends the fighter
		// to motion 22 when the current motion ends.
		if (hp < 0) setMotion(25);
	}
	
	@Override
	public final void onTouchDown(MotionEvent motionEvent) {
		// 入力ロック中はタッチ情報を読み込まない
		if (inputLock > 0) return;
		if (netRole != 0) return;
       	// The event position is converted by the engine and then into HUD-local coordinates.
       	org.cocos2d.j.c_2 attackPoint = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
		attackPoint.a = (float)hud.toLocalX(attackPoint.a);
		attackPoint.b = (float)hud.toLocalY(attackPoint.b);
		int x = (int) attackPoint.a, y = (int) attackPoint.b;
		// For the sword, a press within 50 of (290, 85) is the charge button, which fires only in
		// battle state 5 with HP not negative.
		if(weaponType == 0 && Collision.hitCircle(x, y, 1, 290, 85, 50)) {
			if (hud.state == 5 && hp >= 0) resetCounterCharge();
		} else {
			// A press inside the touch area starts fresh: hold, drag and tap state clear, and the
			// start and current points are set to the press.
			if (Collision.hitCircle(x, y, 10, touch.areaX, touch.areaY, touch.areaRadius)) {
				touch.holdFrames = 0;
				touch.dragFrames = 0;
				touch.justPressed = true;
				touch.tapped = false;
				touch.pressed = true;
				touch.dragged = false;
				touch.framesSincePress = 0;
				touch.startX = x;
				touch.currentX = x;
				touch.startY = y;
				touch.currentY = y;
			} else {
				touch.release();
			}
		}
	}
	
	@Override
	public final void onTouchCancel(MotionEvent motionEvent) {
		// 入力ロック中はタッチ情報を読み込まない
		if (inputLock > 0) return;
		if (netRole != 0) return;
       	org.cocos2d.j.c_2 attackPoint = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
		attackPoint.a = (float)hud.toLocalX(attackPoint.a);
		attackPoint.b = (float)hud.toLocalY(attackPoint.b);
		// A cancel ends the current press.
		touch.release();
	}
	
	@Override
	public final void onTouchUp(MotionEvent motionEvent) {
		// 入力ロック中はタッチ情報を読み込まない
		if (inputLock > 0) return;
		if (netRole != 0) return;
       	org.cocos2d.j.c_2 attackPoint = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
		attackPoint.a = (float)hud.toLocalX(attackPoint.a);
		attackPoint.b = (float)hud.toLocalY(attackPoint.b);
		touch.release();
	}

	@Override
	public final void onTouchMove(MotionEvent motionEvent) {
		// 入力ロック中はタッチ情報を読み込まない
		if (inputLock > 0) return;
		if (netRole != 0) return;
       	org.cocos2d.j.c_2 attackPoint = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(motionEvent.getX(), motionEvent.getY()));
		attackPoint.a = (float)hud.toLocalX(attackPoint.a);
		attackPoint.b = (float)hud.toLocalY(attackPoint.b);

		// A move keeps the press state and only records the position.
		touch.currentX = (int) attackPoint.a;
		touch.currentY = (int) attackPoint.b;
		touch.moveTimer = 5;
	}
	
	///////////////////////////////////////////////////////
	
	public final int getScreenX() {
		// Offset 120 on role 1 gives 120 - 200 - 30 = -110; role 1 is also drawn 30 lower.
		return (int)camera.offset - 200 - netRole * 30;
	}
	
	public final void setMotion(int motion) {
		
		// A sideways dodge at or behind home becomes motion 28 instead of 15.
		if(camera.offset <= 0 && motion == 15) motion = 28;
		
		// Tests the motion being left: leaving or repeating 15, 28 or 19 clears every touch field,
		// so a swipe does not carry over.
		if (isCounterState()) {
			touch.pressed = false;
			touch.holdFrames = 0;
			touch.justPressed = false;
			touch.framesSincePress = 0;
			touch.dragged = false;
			touch.dragFrames = 0;
			touch.tapped = false;
			touch.stateTimer = 0;
			touch.startX = 0;
			touch.startY = 0;
			touch.currentX = 0;
			touch.currentY = 0;
			touch.moveTimer = 0;
		}
		
		// Starting a combo after guardTimer passes 0.5 s restarts the parry window that hitCount
		// measures.
		if(motion == 1 || motion == 2) {
			if(guardTimer > Settings.toFrames(0.5)) {
				this.hitCount = 0;
				guardTimer = 0;
			}
		}
		
		// Type 2 repeating motion 20 resumes at frame 6 without counting a repeat; other repeats
		// restart at frame 0 and increment repeatCount.
		if (weaponType == 2 && this.motion == 20 && motion == 20) {
			motionFrame = 6;
		} else if (this.motion == motion) {
			motionFrame = 0;
			repeatCount ++;
		} else {
			motionFrame = 0;
			this.motion = motion;
		}
		
		// Role 0 in net play sends the motion under id 10063, and role 1 applies it in update.
		if (BattleConfig.netPlay && netRole == 0) {
			String msg = "BATTLE_PLAYER_MOTION=" + this.motion;
			DebugLog.flush();
			NetSync.send((short) 10063, (short)this.motion);
		}

		// Motions 9 and 19 hold the current offset for the animation length, and attacks head to
		// 120 with |120 - offset| / 10 as the duration (from 0 that is 12). Idle, movement,
		// dodges, guards and knockdown return to 0, and motion 7 goes to -200 unless the weapon is
		// type 1.
		if (this.motion == 9
				|| this.motion == 19
				) {
			camera.moveTo(camera.offset, camera.offset, getMotionDuration());
		} else if (this.motion == 1
				|| this.motion == 2
				|| this.motion == 3
				|| this.motion == 4
				|| this.motion == 5
				|| this.motion == 20
				|| this.motion == 11
				|| this.motion == 12
				) {
			camera.moveTo(camera.offset, 120, Math.abs(120 - camera.offset) / 10);
		}  else if (
				   this.motion == 0
				|| this.motion == 29
				|| this.motion == 15
				|| this.motion == 28
				|| this.motion == 6
				|| this.motion == 16
				|| this.motion == 24
				|| this.motion == 17
				|| this.motion == 18
				|| this.motion == 9
				|| this.motion == 25
				|| this.motion == 26
				|| this.motion == 27
				) {
			camera.moveTo(camera.offset, 0, getMotionDuration()-1);
		} else if (this.motion == 7) {
			if(weaponType != 1) {
			camera.moveTo(camera.offset, -200, getMotionDuration());
			}
		} else if (this.motion == 26) {
			camera.moveTo(camera.offset, -300, getMotionDuration());
		}
		
		// Any motion change disarms a pending guard or counter.
		guardArmed = false;
		counterArmed = false;
		
	}
	
	///////////////////////////////////////////////////////////
	
	public final boolean isFatigued() {
		// True only strictly above fatigueLimit, so at exactly 20 this is false while
		// resetCounterCharge already fires.
		return chargeCount > fatigueLimit;
	}
	
	public final int getMotion() {
		return motion;
	}

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
	}

	public final int getHp() {
		return hp;
	}

	public final void setHp(int hp) {
		this.hp = hp;
	}

	/** A plain HP loss (the tutorial's lesson hit); the delayed HP gauge follows as after a hit. */
	public final void damage(int amount) {
		// Unlike takeHit, this applies no tutorial floor, low-HP blink or knockdown motion.
		hp -= amount;
		hitStun = Settings.toFrames(0.7);
	}
	
	public final void setTarget(AttackGauge enemy) {
		// Must be set before update, which reads gauge every frame.
		this.gauge = enemy;
	}
	
	@Override
	public final void onAttach(BaseScene battleScene) {
		// Supplies the stage and HUD that updates, hits and touches use, and adds the sprite sheet
		// at z 0.
		this.stage = (BattleScene)battleScene;
		this.hud = (BattleHud)this.stage.getHud();
		this.stage.addChild(spriteSheet, 0);
	}

	public final void setActive(boolean visible) {
		this.visible = visible;
	}

	public final void setWaitFrames(int inputLock) {
		// update decrements this each frame, and touches count again once it is 0 or below.
		this.inputLock = inputLock;
	}
	
	///////////////////////////////////////////////////////
	
	@Override
	public final void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			spriteSheet.release();
		}
	}
	
	///////////////////////////////////////////////////////
	
	int queuedMotion;
	
	// フレーム毎の更新処理
	@Override
	public final void update() {
		
		// These counters advance every frame, even while paused.
		hitCount ++;
		guardTimer++;
		
		// HPを同調する
		if (BattleConfig.netPlay && (hud.state == 5 || hud.state == 8 || hud.state == 9 || hud.state == 6)) {
			if (netRole == 0) {
				if (lastSyncedHp != hp) {
					NetSync.send((short) 31139, (short)hp);
					lastSyncedHp = hp;
				}
			}
			if (netRole == 1) {
				int _hp = NetSync.receive((short) 31139);
				if (_hp != 0x7777) {
					String msg = "BATTLE_PLAYER_HP_SYNC=" + _hp;
					DebugLog.flush();
					if (_hp < hp)hp = _hp;
				}
			}
		}
		
		// モーションを同調する
		if (BattleConfig.netPlay && hud.state == 5 && netRole == 1) {
			// Role 1 applies each received motion through setMotion, which restarts its frame.
			int syncedData = NetSync.receive((short) 10063);
			if (syncedData != 0x7777) {
				String msg = "ConnectSyncMotion=" + syncedData;
				DebugLog.flush();
				setMotion(syncedData);
			}
		}
		
		if (netRole == 0) {
			if (touch.pressed) {
				hud.nodes[1].a(org.cocos2d.j.g.g);
			} else {
				hud.nodes[1].a(org.cocos2d.j.g.k);
			}
		}
		
		int oldChargeCount = chargeCount;
		// 疲れゲージを計算
		if (motion == 10 || motion == 16) {
			if (fatigue >= moveSpeed) {
			} else if (fatigue + 1 >= moveSpeed) {
				hud.nodes[20].e(true);
				hud.nodes[20].a(new org.cocos2d.j.f(1, 1));
				hud.nodes[20].a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.c_2.d(0.5f), org.cocos2d.a.c.d.d(0.5f))));
			}
			
			fatigue = fatigue + 1;
			
			org.cocos2d.j.g color = org.cocos2d.j.g.k;
			if (fatigue >= moveSpeed) {
				color = goldColor;
			}
			spriteSheet.drawTinted(22, (int)camera.offset - 200 - netRole * 30, 160 + netRole * 30, motionFrame + repeatCount * spriteSheet.getFrameCount(motion), color);
		} else if (motion == 11 || motion == 8) {
		
		} else {
			// While fatigue is still full, each frame hides node 20 and resets node 2.
			if (fatigue >= moveSpeed) {
				hud.nodes[20].e(false);
				hud.nodes[2].B();	
				hud.nodes[2].a(org.cocos2d.j.g.m);
			}
			
			// 疲れゲージ
			fatigue = fatigue - 0.6;
			if (motion == 12) {
				fatigue = fatigue - 1.5;
			}
		
            if (fatigue < 0) fatigue = 0;
		}
		
		if (netRole == 0) {
			double gaugeProgress = hp / (double)GameData.values[12];

			// HUD gauge 28 follows HP at once; gauge 12 catches up only when hitStun counts down
			// to 0.
			hud.animateGauge(28, gaugeProgress, 0.2f);
			if (hitStun > 0) {
				hitStun--;
				if (hitStun == 0) {
					hud.animateGauge(12, gaugeProgress, 0.5f);
				}
			}
			// Gauge 13 shows the sword's hit charge or the axe's fatigue; type 2 leaves it alone.
			if (weaponType == 0) {
				hud.setGauge(13, chargeCount / (double)fatigueLimit);
			} else if (weaponType == 1) {
				hud.animateGauge(13, fatigue / (double)moveSpeed, 0.01f);
			}
		}
		
		camera.update();

		inputLock--;
		
		// When the fighter is knocked behind home, the gauge shifts right by the same amount.
		if (camera.offset < 0) {
			gauge.setOffset(-(int)camera.offset, 0.0F);
		} else {
			gauge.setOffset(0, 0.0F);
		}
		
		// Motion 21 is hidden for its first 3 frames and 27 entirely. repeatCount is zeroed before
		// drawing, so the frame index is just motionFrame.
		if (this.motion == 21
				&& this.motionFrame < 3) {
			
		} else {
        	if (visible && this.motion != 27) {
				repeatCount = 0;
				
        		spriteSheet.draw(
                		motionAnimIds[motion],
                		getScreenX(), 160 + netRole * 30 + pushOffset, motionFrame + repeatCount * spriteSheet.getFrameCount(motion));
				// Motion 12 also draws animation 19 at the base y.
				if(this.motion == 12) {
	        		spriteSheet.draw(
	                		19,
	                		getScreenX(),160, motionFrame + repeatCount * spriteSheet.getFrameCount(motion));
				}
			}
		}
		
			if (!paused) {
		
				if (true) {
					motionFrame++;
					
					// モーションが終わった後
					if (motionFrame >= getMotionDuration()) {
						pushOffset = 0;
						if (hud.state == 5) {	
							if (isAttackState() && guardArmed) {
								setMotion(15);
							}
							else if (isAttackState() && counterArmed) {
								setMotion(19);
							}
							else {
								guardArmed = false;
								counterArmed = false;
								if (hp <= 0) {
									setMotion(22);
								} else if (motion == 0) {
									resetCombo(); moveTowardTarget();
								} else if (motion == 1) {
									setMotion(2);
								} else if (motion == 2) {
									queueMotion(3);
								} else if (motion == 3) {
									queueMotion(4);
								} else if (motion == 4) {
									queueMotion(5);
								} else if (motion == 5) {
									queueMotion(20);
								} else if (motion == 20) {
									if(weaponType == 2) {
										queueMotion(20);
									} else {
										queueMotion(2);
									}
								} else if (motion == 6) {
									moveTowardTarget();
								} else if (motion == 26) {
									setMotion(27);
								} else if (motion == 27) {
									setMotion(27);
								} else if (motion == 7) {
									resetCombo();
									if(weaponType == 1) {
										moveTowardTarget();										
									} else {
										setMotion(29); 
									}
								} else if (motion == 29) {
									moveTowardTarget();
								} else if (motion == 8) {
									setMotion(queuedMotion);
								} else if (motion == 9) {
									// The skill returns the camera to 0 in one frame and locks the
									// fighter for 0.3 s plus baseDamage.
									resetCombo();
									setHitStun(Settings.toFrames(0.3));
									camera.moveTo(camera.offset, 0, 1);
									setMotion(21);
								} else if (motion == 25) {
									// Knockdown runs 25, 23, 22, and 22 then repeats.
									setHitStun(Settings.toFrames(0.3));
									setMotion(23);
								} else if (motion == 23) {
									setHitStun(Settings.toFrames(0.3));
									setMotion(22);
								} else if (motion == 22) {
									setHitStun(Settings.toFrames(0.3));
									setMotion(22);
								} else if (motion == 21) {
									moveTowardTarget();
								} else if (motion == 10) {
									// A charge repeats while held and releases into 11, which then
									// picks 12 or idle through recoverStance.
									if (touch.pressed) {
										setMotion(10);
									} else {
										setMotion(11);
									}
								} else if (motion == 12) {
									queueMotion(2);
								} else if (motion == 15) {
									setHitStun(Settings.toFrames(0.3));
									moveTowardTarget();
								} else if (motion == 28) {
									setHitStun(Settings.toFrames(0.3));
									moveTowardTarget();
								} else if (motion == 19) { 
									setHitStun(Settings.toFrames(0.3));
									moveTowardTarget();
								} else if (motion == 24) {
									// The special chain runs 24, 17, 18 and then returns.
									setMotion(17);
								} else if (motion == 17) {
									setMotion(18);
								} else if (motion == 18) {
									moveTowardTarget();
								} else if (motion == 11) {
									recoverStance();
								} else if (motion == 30) {
									setMotion(31);
								} else if (motion == 31) {
									recoverStance();
								} else {
									
								}
							}
						} else if (hud.state == 7){
							if (motion == 30 || motion == 31) {
								setMotion(31);
							} else {
								setMotion(30);
							}
						} else if (hud.state == 8 || hud.state == 9){
							// After 90 ticks, motion 26 and then 27 repeat. Before that, any
							// motion other than 23, 22 or 0 falls to 23, after which state 8 holds
							// 22 and state 9 idles.
							if (hud.stateTicks > 90) {
								if (motion == 26 || motion == 27) {
									setMotion(27);
								} else {
									setMotion(26);
								}
							} else if (motion != 23 && motion != 22 && motion != 0) {								
								setMotion(23);
							} else if (hud.state == 8) {
								setMotion(22);
							} else {								
								setMotion(0);
							}
						} else {
							if (hp > 0) {
								moveTowardTarget();
							} else {
								setMotion(22);
							}
						}
					} else {
					}
				}
				
				// States 8 and 9 only refresh the touch; the lockout countdown, hit check, input,
				// state report and events run in the other states.
				if (hud.state == 8 || hud.state == 9) {
					touch.update();
				} else {
					// Can fall below zero; cannotAct only checks for a positive value.
					hitStunTimer--;

					if (hud.state == 5 && hp >= 0) {					
							// A pending attack outside motions 9 and 21 goes to resetCounterCharge
							// in place of the hit check.
							if (pendingAttack && motion != 9 && motion != 21) {
								resetCounterCharge();
							} else {
								hitCheck: {
								if (gauge.isAttacking()) {
									if (gauge.hitTest(spriteSheet.getPoints(0, motionAnimIds[motion], (int)camera.offset - 200, 160 + pushOffset, motionFrame + repeatCount * spriteSheet.getFrameCount(motion)))) {
										
										// Axe parry: with a parryable attack and hitCount at most
										// guardFrames + baseRange (4 + 3 gives a 7-frame window),
										// the fighter saves its motion, parries into 8, hits back
										// at triple cost and starts a hit stop.
										if (weaponType == 1 && gauge.isParryable() && hitCount <= guardFrames + baseRange) {
											queuedMotion = motion;
											if (queuedMotion == 6) {
												queuedMotion = 1;
											} else {
											}
											setMotion(8);
											gauge.onParried();
											setHitStun(Settings.toFrames(0.5)); 
											guardTimer = 0; 
											performAttack(3.0);
											hud.startHitStop(1, Settings.toFrames(0.05));
										} else if (
											motion == 0 ||
											motion == 6 ||
											motion == 29
										) {
											// Hit while idle or moving, the fighter counters into
											// motion 7 if the gauge allows it, and otherwise runs
											// startSkill.
											if (gauge.canCounter()) {
												performAttack(gauge.getCounterMultiplier());
												setMotion(7);
											} else {
												startSkill();
											}
										} else {
											// Any other motion tries startSkill only if the
											// fighter is free to act and at or ahead of home. The
											// labeled break then skips input for this frame.
											if (!cannotAct() && camera.offset >= 0) startSkill();
										}
										break hitCheck;
									}
								}
	
								// No input is read during 17, 18, 21, 24, 9 or a dodge.
								if (
										motion == 17 ||
										motion == 18 ||
										motion == 21 ||
										motion == 24 ||
										motion == 9 ||
										isCounterState()
										) {
								} else {
									// A tap starts the combo from idle or ends a charge.
									if (touch.tapped) {
										if (motion == 0) {
    	    										setMotion(1);
    	    									} else if (motion == 10) {
    	    										recoverStance();
    	    									}
									}
									
									// For the axe, holding dodgeWindow (12) frames in the listed
									// idle, retreat, knockback, dodge or combo motions starts
									// charge motion 10.
									if (weaponType == 1 && touch.holdFrames >= dodgeWindow) {
										 if (
												motion == 0 ||
												motion == 6 ||
												motion == 7 ||
												motion == 15
										  ) {
											setMotion(10);
										} else if (motion == 1 ||
												motion == 2 ||
												motion == 3 ||
												motion == 4 ||
												motion == 5 ||
												motion == 20
												) {
											setMotion(10);
										}
									}
									
									// A drag beyond stickDeadZone on either axis is a swipe. A
									// near-vertical one (|dx| below 25 with dy below 0) picks 19,
									// and any other direction picks 15.
									if (Math.abs(touch.deltaX())  > stickDeadZone || 
										Math.abs(touch.deltaY()) > stickDeadZone
										) {	

										if (
											Math.abs(touch.deltaX()) < swipeLimit &&
											touch.deltaY() < 0
										) {
											// From neutral or charge the move starts at once. For
											// types 0 and 1 at or past frame
											// Settings.toFrames(100.0), the move is only armed,
											// and only during the listed attacks. Before that
											// frame, or for type 2, it starts at once.
											if (
												motion == 1 ||
												motion == 10 ||
												motion == 11 ||
												motion == 0 ||
												motion == 6 ||
												motion == 16) {
												setMotion(19);
											} else if (weaponType != 2 && motionFrame >= Settings.toFrames(100.0)) { 
												if (
													motion == 20 ||
													motion == 19 ||
													motion == 15 ||
													motion == 2 ||
													motion == 3 ||
													motion == 4 ||
													motion == 5 ||
													motion == 7 ||
													motion == 8 ||
													motion == 12
												) {
													counterArmed = true;
												}
											} else {
												setMotion(19);
											}
										} else {
											if (
												motion == 1 ||
												motion == 10 ||
												motion == 11 ||
												motion == 0 ||
												motion == 6 ||
												motion == 16) {
												setMotion(15);
											} else if (weaponType != 2 && motionFrame >= Settings.toFrames(100.0)) { 
												if (
													motion == 20 ||
													motion == 19 ||
													motion == 15 ||
													motion == 2 ||
													motion == 3 ||
													motion == 4 ||
													motion == 5 ||
													motion == 7 ||
													motion == 8 ||
													motion == 12
												) {
													guardArmed = true;													
												}
											} else {
												setMotion(15);
											}
										}
									}
 								}
								}
							}
					}
				
					// 現在のモーションの種別を相手側に伝える
					if (motion == 10 || motion == 16) {	
						// The gauge receives a state code: 2 for charge, 5 for the special chain,
						// 3 for a dodge, 4 for motion 7, 0 for idle, 6 for motion 12 and 1 for
						// other attacks. Other motions send nothing this frame.
						gauge.setPlayerState(netRole, 2);
					} else if (isGuardState()) {	
						gauge.setPlayerState(netRole, 5);
					} else if (isCounterState()) {	
						gauge.setPlayerState(netRole, 3);
					} else if (motion == 7 || motion == 16) {	
						gauge.setPlayerState(netRole, 4);
					} else if (motion == 0) {	
						gauge.setPlayerState(netRole, 0);
					} else if (isAttackState()) {
						if (motion == 12) {
							gauge.setPlayerState(netRole, 6);
						} else {						
							gauge.setPlayerState(netRole, 1);
						}
					} else if (isAttackState()) {
						gauge.setPlayerState(netRole, 7);
					}
					// For the sword, the charge-ready HUD effects start or stop only when
					// lastState changes.
					if (netRole == 0 && weaponType == 0) {
						if (chargeCount >= fatigueLimit) {
							lastState = 1;
						} else {
							lastState = 0;
						}	
						if (lastStateSent != lastState) {
							if(lastState == 0) {
								hud.nodes[20].e(false);
								hud.nodes[2].B();	
								hud.nodes[2].a(org.cocos2d.j.g.m);
							} else if(lastState == 1) {
								hud.nodes[20].e(true);
								hud.nodes[20].a(new org.cocos2d.j.f(1, 1));
								hud.nodes[20].a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.c_2.d(0.5f), org.cocos2d.a.c.d.d(0.5f))));

								hud.nodes[2].a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.l), org.cocos2d.a.c.l.a(0.5f, org.cocos2d.j.g.k))));
								hud.nodes[2].a(org.cocos2d.j.g.k);
		
							}
						}
						lastStateSent = lastState;
					}
					// The touch refreshes after this frame's input has been read.
					touch.update();
					
					// Frame events run last, for whatever motion and frame the steps above left,
					// and once per pair.
					applyFrameEvents();
				}
			}

	}
}
