/*
 * Runs one enemy as a small state machine that the scene drives. onAttach links it to the scene
 * and HUD; then update runs every frame. Each update applies a landed hit to the player, advances
 * the current action, starts the queued or chosen action when the current one ends, and draws the
 * frame. The player side calls hitTest during active frames, receiveAttack for its own hits, and
 * onParried or the counter queries to react. A landed hit is applied one update later, so a parry
 * in between cancels it.
 */
package com.melbetro.hgjkys.battle;

import android.view.MotionEvent;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.scene.BattleHud;

import engine.sprite.SpriteSheet;

import java.util.HashMap;
import java.util.Map;

/**
 * The enemy of a stage. Its HP, power, defence and sprite sheet come from the stage table; its
 * actions from its table enemy/<sheet name>.txt (read by BattleFactory), one entry a line:
 * <pre>
 * pattern a b c ...                         actions chosen in turn during the fight
 * action  id anim from to parry counter     an attack
 * </pre>
 * An action shows the sheet's animation of the same id unless an action line says otherwise. An
 * action line makes the action an attack, active from frame `from` up to `to`; parry 1 lets the
 * axe parry it; counter &gt; 0 lets an idle player strike back with that multiplier. Actions 0
 * (entrance) and 6 (break, at 0 HP) cannot be interrupted; -1 ends the current action at the
 * enemy's next update, which then starts the queued action or chooses one.
 */
public class AttackGauge implements BattleEntity {
	/** x and y where the enemy stands, and the least x a player point must reach to be hit. */
	private static final int X = 100, Y = 160, REACH = -260;

	public final SpriteSheet spriteSheet;
	/** Drawn only while true. */
	public boolean visible = true;
	/**
	 * action -1 means the action ends at the next update; lastSet is the last id passed to
	 * setAction, whether it started or was queued.
	 */
	int action = 1, lastSet = 1;
	/**
	 * nextAction -1 means nothing is queued; lengthOverride applies once, to the next start;
	 * patternIndex only grows and is wrapped when read.
	 */
	private int nextAction = -1, frame, length = 1, lengthOverride, patternIndex;
	/**
	 * locked marks an action that must finish; landed stops an attack from hitting twice;
	 * hitPending carries a landed hit to the next update.
	 */
	private boolean active, frozen, locked, landed, hitPending;
	private int hp, offsetX;
	private final int maxHp, power, defence;
	private float offsetY;
	private int[] pattern = new int[0];
	/** Attack id to {anim, from, to, parry, counter}. */
	private final Map<Integer, double[]> attacks = new HashMap<>();
	private final int[] playerStates = new int[2];
	/** Least HP an attack leaves. */
	int hpFloor = 0;
	private BaseScene scene;
	BattleHud hud;

	AttackGauge(StageData stage, String[] table) {
		for (final String line : table) {
			// Lines that are neither pattern nor action lines are ignored, blank ones included,
			// and a later pattern line replaces an earlier one.
			final String[] f = line.trim().split("\\s+");
			if (f[0].equals("pattern")) {
				pattern = new int[f.length - 1];
				for (int n = 1; n < f.length; n++) pattern[n - 1] = Integer.parseInt(f[n]);
			}
			if (f[0].equals("action")) {
				final double[] a = new double[5];
				// An action line needs seven fields: the id in f[1], then anim, from, to, parry
				// and counter in f[2..6].
				for (int n = 0; n < 5; n++) a[n] = Double.parseDouble(f[n + 2]);
				attacks.put(Integer.parseInt(f[1]), a);
			}
		}
		// At least 1, so the gauge ratios hp / maxHp never divide by zero.
		maxHp = Math.max(1, stage.maxHp);
		hp = maxHp;
		power = stage.enemyPower;
		defence = stage.enemyDefense;
		spriteSheet = ImageLoader.loadSpriteSheet(stage.enemySheet);
		// Must come after the sheet is loaded, because start reads the frame count of the
		// animation.
		start(1, 0);
	}

	private int anim(int a) {
		final double[] t = attacks.get(a);
		return t != null ? (int) t[0] : a < 0 ? getDefaultAction() : a;
	}

	private void start(int a, int frames) {
		action = a;
		frame = 0;
		landed = false;
		// Explicit frames win, then a setActionFrames value, then the sheet's frame count (at
		// least 1). So setActionFrames(20) followed by setAction(3) plays action 3 for 20 frames,
		// and the override is then used up.
		length = frames > 0 ? frames : lengthOverride > 0 ? lengthOverride : Math.max(1, spriteSheet.getFrameCount(anim(a)));
		lengthOverride = 0;
		locked = frames > 0 || a == 0 || a == 6;
	}

	/** The next action when nothing is queued: the pattern during the fight, else the default. */
	int choose() {
		// Pattern {2, 3} yields 2, 3, 2, 3 ... while the HUD is in state 5; any other state
		// returns the default action 1.
		return hud.state == 5 && pattern.length > 0 ? pattern[patternIndex++ % pattern.length] : getDefaultAction();
	}

	public int getAction() {
		return action;
	}

	/** Starts an action now, or after the one that cannot be interrupted. */
	public void setAction(int a) {
		lastSet = a;
		// Only the last queued id is kept; update starts it when the locked action ends.
		if (locked) nextAction = a;
		else start(a, 0);
	}

	public void setNextAction(int a) {
		nextAction = a;
	}

	public int getDefaultAction() {
		return 1;
	}

	/** The length in frames of the next action started. */
	public void setActionFrames(int frames) {
		lengthOverride = frames;
	}

	/** Plays an action for `frames` frames without interruption. */
	public void playAction(int a, int frames) {
		start(a, frames);
	}

	public boolean isBusy() {
		return locked;
	}

	public void setActive(boolean active) {
		this.active = active;
		visible = active;
	}

	public void freeze() {
		frozen = true;
	}

	public void unfreeze() {
		frozen = false;
	}

	public int getHp() {
		return hp;
	}

	public int getMaxHp() {
		return maxHp;
	}

	public int getPower() {
		return power;
	}

	public boolean canBeHit() {
		return hp > 0 && visible && action != 0 && action != 6;
	}

	/** A player's hit: attack power times the motion's multiplier, less defence, over 5. */
	public void receiveAttack(int attack, int stagger, double multiplier, int x) {
		if (!canBeHit()) return;
		// Worked example: attack 50, multiplier 1.5 and defence 20 give (75 - 20) / 5 = 11. When
		// defence outweighs the attack, the damage is still 1.
		final int damage = Math.max(1, (int) ((attack * multiplier - defence) / 5));
		// With hpFloor above 0 the HP never reaches 0, so the break action below never starts.
		hp = Math.max(hpFloor, hp - damage);
		final org.cocos2d.f.f number = org.cocos2d.f.f.a("" + damage, "combo_num3.png", 40, 38, '0');
		number.d(x, 50);
		number.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.g.a(0.5f, org.cocos2d.j.c_2.a(0, 100)), org.cocos2d.a.b.b.d()));
		scene.addChild(number, 10);
		hud.setGauge(4, hp / (double) maxHp);
		hud.animateGauge(11, hp / (double) maxHp, 0.5f);
		if (hp <= 0) start(6, 0);
	}

	private double[] attack() {
		return attacks.get(action);
	}

	/** An attack is in its active frames and has not landed yet. */
	public boolean isAttacking() {
		final double[] t = attack();
		// The active window runs while from <= frame < to, so from 10 and to 14 gives frames
		// 10..13.
		return t != null && !frozen && hp > 0 && !landed && frame >= t[1] && frame < t[2];
	}

	/** Whether the attack meets these player points; the first meeting lands it. */
	public boolean hitTest(org.cocos2d.j.c_2[] points) {
		// Codes 3 (dodge, upward swipe) and 5 (sword charge special) avoid every attack.
		if (points == null || !isAttacking() || playerStates[0] == 3 || playerStates[0] == 5) return false;
		for (final org.cocos2d.j.c_2 p : points) {
			// A single point at x -260 or more is enough; the damage waits for the next update.
			if (p.a >= REACH) {
				landed = true;
				hitPending = true;
				return true;
			}
		}
		return false;
	}

	public boolean isParryable() {
		return attack() != null && attack()[3] > 0;
	}

	/** The axe parried: the attack ends without damage. */
	public void onParried() {
		// Clearing hitPending drops a hit that landed but that update has not applied yet;
		// start(-1) then ends the attack at the next update.
		hitPending = false;
		start(-1, 0);
	}

	public boolean canCounter() {
		return attack() != null && attack()[4] > 0;
	}

	public double getCounterMultiplier() {
		return attack() == null ? 1.0 : attack()[4];
	}

	public boolean isSkillReady() {
		return false;
	}

	public double getSkillMultiplier() {
		return 1.0;
	}

	public void setOffset(int dx, float dy) {
		offsetX = dx;
		offsetY = dy;
	}

	/** The fighter's state code each frame (role 0 local, 1 partner): 3 dodge, 5 special, ... */
	public void setPlayerState(int role, int code) {
		playerStates[role] = code;
	}

	@Override
	public void onAttach(BaseScene scene) {
		this.scene = scene;
		hud = (BattleHud) scene.getHud();
		scene.addChild(spriteSheet, 0);
		hud.setGauge(4, hp / (double) maxHp);
		hud.setGauge(11, hp / (double) maxHp);
		// Starts the scene's hit-stop counter, which from then on pauses the fighters while this
		// enemy is busy and lets them freeze it.
		hud.startHitStop(1, 1);
	}

	@Override
	public void update() {
		// Applied before the frame advances, even while frozen or inactive; the player receives
		// the enemy's power unchanged.
		if (hitPending) {
			hitPending = false;
			hud.player.takeHit(power);
		}
		// -1 (set by setAction) ends the action here, so what was queued after it starts.
		if (active && !frozen && (++frame >= length || action < 0)) {
			// Frames advance only while active and not frozen; ending any action releases the
			// lock, the break included.
			locked = false;
			if (hp <= 0) {
				// Down: stays on the last frame of the break.
				frame = length - 1;
			} else if (nextAction >= 0) {
				final int a = nextAction;
				nextAction = -1;
				start(a, 0);
			} else {
				start(choose(), 0);
			}
		}
		if (visible) spriteSheet.draw(anim(action), X + offsetX, (int) (Y + offsetY), frame);
	}

	@Override
	public void onTouchDown(MotionEvent e) {}

	@Override
	public void onTouchMove(MotionEvent e) {}

	@Override
	public void onTouchUp(MotionEvent e) {}

	@Override
	public void onTouchCancel(MotionEvent e) {}
}
