/*
 * Holds the battle's state and its HUD, and creates the BattleScene that runs the fight as its
 * content. Each frame first runs the holder's usual frame (a scene change or the content's
 * update), then steps any animated gauges and the two character-line timers. HUD nodes hang off a
 * centred front node. A text run sets lineFlag and shows lines on demand; going past its last line
 * clears the flag and sets one-second waits on the fighters and pauseTicks.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.battle.AttackGauge;
import com.melbetro.hgjkys.battle.BattlePlayer;
import com.melbetro.hgjkys.core.BaseLayer;
import com.melbetro.hgjkys.core.DialogBox;

/**
 * The battle's holder and its HUD. BattleScene runs the battle on the state kept here; the HUD
 * sprites (by slot in nodes), texts, gauges and the fighters live here too. Stage 999 is the
 * tutorial.
 */
public final class BattleHud extends BaseLayer {
	public final int stageId;
	public final boolean tutorial;
	/** Battle state 0..10 (see BattleScene) and the frames spent in it. */
	public int state, stateTicks;
	/** Fight frames, 30 a second. */
	public int counter;
	int savedState;
	volatile boolean startPending;
	/** Fight time in minutes. */
	double timeLimit;
	boolean netPlayAtStart;
	int introStep, outroStep, storyPhase;
	/** A text run waits for the player to read on. */
	boolean lineFlag;
	int lineIndex, lineLimit, lineWait, lineCooldown, pauseTicks;
	int switchDelay, switchTicks;
	boolean warned30 = true, warned15 = true;
	boolean textVisible;
	public final org.cocos2d.f.i[] nodes = new org.cocos2d.f.i[33];
	final org.cocos2d.f.c_2[] labels = new org.cocos2d.f.c_2[1];
	/** Frame timers, -1 when not running: 0 until a character line shows, 1 until it is cleared. */
	final float[] cooldowns = new float[2];
	String[] storyLines = new String[0], storyFaces = new String[0];
	String[] storyA, storyB;
	String hintText;
	org.cocos2d.f.c_2 loadingLabel, descLabel, nameLabel, readyLabel, netWait;
	org.cocos2d.f.i menuBg, windowSprite, triangleLeft, triangleRight, blackout, guardLabel, resultSprite, stageSprite;
	org.cocos2d.f.f comboLabel, timerLabel;
	DialogBox dialog;
	public BattlePlayer player, partner;
	public AttackGauge enemy;

	/** Parent of the HUD nodes, at the screen centre like the content, above it. */
	private final org.cocos2d.f.g front = new org.cocos2d.f.g();
	/**
	 * Sized from nodes so slot numbers match one to one; a step of 0 means no move is running for
	 * that slot.
	 */
	private final double[] gaugeTarget = new double[nodes.length], gaugeStep = new double[nodes.length];
	private int sayLine;

	public BattleHud(int stageId) {
		this.stageId = stageId;
		tutorial = stageId == 999;
		// stageId and tutorial are set before BattleScene is built, because it receives this
		// holder while the constructor is still running.
		front.d(240, 400);
		a(front, 0);
		addChild(new BattleScene(this));
	}

	@Override
	public void onFrame(float dt) {
		// The content's frame runs first, so a gauge move it starts this frame already advances
		// this frame.
		super.onFrame(dt);
		for (int slot = 0; slot < nodes.length; slot++) {
			if (gaugeStep[slot] > 0) {
				double fill = nodes[slot].getScaleX(), target = gaugeTarget[slot];
				// Example: scale 0.2, target 0.8, step 0.02 gives 0.22, 0.24 and so on until min
				// clamps to exactly 0.8 and the step is cleared.
				fill = fill < target ? Math.min(target, fill + gaugeStep[slot]) : Math.max(target, fill - gaugeStep[slot]);
				nodes[slot].d((float) fill);
				if (fill == target) gaugeStep[slot] = 0;
			}
		}
		// Counts down once per frame and fires when it drops below zero, then rests at -1 until
		// set again.
		if (cooldowns[0] >= 0 && --cooldowns[0] < 0) say(sayLine);
		// Only labels[0] is touched; nodes 15 and 16 stay as say left them.
		if (cooldowns[1] >= 0 && --cooldowns[1] < 0) labels[0].a("");
	}

	void addNode(org.cocos2d.f.g node, int z) {
		front.a(node, z);
	}

	void addSprite(int slot, String path, org.cocos2d.j.c_2 pos) {
		addSprite(slot, path, pos, 0);
	}

	void addSprite(int slot, String path, org.cocos2d.j.c_2 pos, int z) {
		final org.cocos2d.f.i sprite = ImageLoader.load(path);
		// The delimiters stop partial matches: slot 1 looks for "|1|", which "|11|" does not
		// contain.
		if ("|4|5|6|11|12|13|20|28|".contains("|" + slot + "|")) {
			// Gauge bars grow from their left end, so that scaleX is the fill.
			sprite.a(0.0f, 0.5f);
			// pos is changed in place, so a caller that reuses the same object for another sprite
			// carries the shift.
			pos.a -= sprite.r().a / 2;
		}
		sprite.b(pos);
		// A node already in the slot loses its reference but stays on front.
		nodes[slot] = sprite;
		front.a(sprite, z);
	}

	void addTextBox(int slot, String text, int size, org.cocos2d.j.c_2 pos, org.cocos2d.j.e box, int z) {
		labels[slot] = org.cocos2d.f.c_2.a(text, box, org.cocos2d.f.e.LEFT, "", size);
		labels[slot].b(pos);
		front.a(labels[slot], z);
	}

	/** Shows this face image beside the HUD text box. */
	void addTextBoxImage(String image) {
		// nodes[16] must already hold a face, because old is read without a null check.
		final org.cocos2d.f.i old = nodes[16];
		try {
			nodes[16] = ImageLoader.load(image);
		} catch (final RuntimeException ex) {
			// The slot is assigned only after a successful load, so a failure here keeps the old
			// face.
			return;
		}
		nodes[16].b(old.u());
		nodes[16].e(old.y());
		old.A();
		front.a(nodes[16], 4);
	}

	void setSpriteTint(int slot, float fill, org.cocos2d.j.g color) {
		setGauge(slot, fill);
		nodes[slot].a(color);
	}

	/** Says character line `line` (with its face) after `delay` s for `hold` s (999: to the end). */
	void setSpriteFade(int line, float delay, float hold) {
		sayLine = line;
		// Both timers count from now, so the clear time includes the delay: delay 1 and hold 3
		// show at toFrames(1) and clear at toFrames(4).
		cooldowns[0] = Settings.toFrames(delay);
		cooldowns[1] = Settings.toFrames(delay + hold);
	}

	/** Says the time warning line n (0: 30 s left, 1: 15 s left). */
	void setWarning(int n) {
		// Warnings reuse say's line index, so they show storyLines[0] and storyLines[1].
		setSpriteFade(n, 0.0f, 3.0f);
	}

	private void say(int line) {
		// An index past storyLines is ignored; the face changes only when storyFaces reaches that
		// index.
		if (line >= storyLines.length) return;
		labels[0].l();
		labels[0].a(255);
		labels[0].a(storyLines[line]);
		labels[0].e(true);
		nodes[15].e(true);
		if (line < storyFaces.length) addTextBoxImage("story/" + storyFaces[line]);
		nodes[16].e(true);
	}

	void setNodeVisible(org.cocos2d.f.g node, boolean visible) {
		node.e(visible);
	}

	/** The lines a run shows: the story before or after the entrance, else storyLines. */
	private String[] lines() {
		// Chosen by the current state, so a state change in the middle of a run switches which
		// array the indices read.
		if (state == 1 && storyA != null) return storyA;
		if (state == 3 && storyB != null) return storyB;
		return storyLines;
	}

	/** Starts a text run over lines from..to; it waits for the player until it ends. */
	void playSprites(int from, int to) {
		lineIndex = from;
		lineLimit = to;
		lineFlag = true;
		showLine(from);
	}

	/** Shows line i of the run, or ends the run past its last line. */
	void showLine(int i) {
		final String[] lines = lines();
		// Ends at lineLimit or at the end of the array, whichever comes first: a run of 2..5 over
		// four lines ends when i reaches 4.
		if (i > lineLimit || i >= lines.length) {
			// Needs player set; the partner gets the wait only if present.
			advanceLine(this, false);
			player.setWaitFrames(Settings.toFrames(1.0));
			if (partner != null) partner.setWaitFrames(Settings.toFrames(1.0));
			pauseTicks = Settings.toFrames(1.0);
			return;
		}
		// Compared by array identity: story scripts go to nameLabel with the left triangle, other
		// lines to labels[0] with the right one.
		final boolean story = lines != storyLines;
		final org.cocos2d.f.c_2 label = story ? nameLabel : labels[0];
		label.l();
		label.a(255);
		label.a(lines[i]);
		label.e(true);
		final org.cocos2d.f.i mark = story ? triangleLeft : triangleRight;
		mark.l();
		mark.a(org.cocos2d.a.c.j.a(org.cocos2d.a.b.c_2.d(), org.cocos2d.a.c.b.d(0.5f),
			org.cocos2d.a.b.e.d(), org.cocos2d.a.c.a_2.a(1000f, 1000)));
	}

	/** Keeps the last line read on screen without waiting; safe to call every frame. */
	void showNextLine() {
		final String[] lines = lines();
		final int i = lineIndex - 1;
		// i is the line before lineIndex, so lineIndex 0 or an index past the array writes
		// nothing.
		if (!labels[0].y() && i >= 0 && i < lines.length) {
			labels[0].a(255);
			labels[0].a(lines[i]);
			labels[0].e(true);
		}
	}

	static void advanceLine(BattleHud hud, boolean waiting) {
		hud.lineFlag = waiting;
	}

	static void setTextVisible(BattleHud hud, boolean visible) {
		hud.textVisible = visible;
	}

	/** Combo count display; 0 hides it. */
	public void setCombo(int n) {
		// The count text is set even when hidden.
		comboLabel.a("" + n);
		comboLabel.e(n > 0);
		nodes[25].e(n > 0);
	}

	/** Sets a gauge's fill (0..1) at once. */
	public void setGauge(int slot, double fill) {
		// Clamped to 0..1, and zeroing the step cancels any move running on the slot.
		gaugeTarget[slot] = Math.max(0, Math.min(1, fill));
		gaugeStep[slot] = 0;
		nodes[slot].d((float) gaugeTarget[slot]);
	}

	/** Moves a gauge's fill to `fill` over `secs` seconds; a repeated target keeps the running move. */
	public void animateGauge(int slot, double fill, float secs) {
		fill = Math.max(0, Math.min(1, fill));
		// An equal target returns before the step is recomputed, so calling this every frame with
		// the same value does not restart the move.
		if (fill == gaugeTarget[slot]) return;
		gaugeTarget[slot] = fill;
		// Example: from 1.0 to 0.4 over 0.5 s gives 0.6 / max(1, 15) = 0.04 per frame; secs 0
		// moves in one frame, and the 1e-6 floor keeps a target equal to the current scale from
		// reading as no move.
		gaugeStep[slot] = Math.max(1e-6, Math.abs(fill - nodes[slot].getScaleX()) / Math.max(1, secs * 30));
	}

	/** Hit-stop: after `delay` frames, both fighters pause and the enemy freezes for `frames`. */
	public void startHitStop(int delay, int frames) {
		switchDelay = delay;
		switchTicks = frames;
	}
}
