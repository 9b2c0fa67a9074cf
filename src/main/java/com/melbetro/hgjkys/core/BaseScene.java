/*
 * Base for screen content: the holder calls frame(), which runs onEnter once (inline or on a
 * worker thread) and then the scene's update followed by every attached BattleEntity. Touches fan
 * out to the entities. Scene changes go through a static pending slot, guarded by the class lock,
 * that the running holder takes on its next frame. The public slot arrays give subclasses numbered
 * places for the nodes they create through the add and show helpers.
 */
package com.melbetro.hgjkys.core;

import android.view.MotionEvent;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.battle.BattleEntity;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.f.CommandTarget;
import org.cocos2d.f.TouchTarget;

/**
 * A screen's content: a node at the centre of its holder (BaseLayer), so its (0,0) is the screen
 * centre. The holder calls onEnter once and then update once per frame (30 a second), and the
 * director hands it touches and named commands.
 */
public class BaseScene extends org.cocos2d.f.g implements TouchTarget, CommandTarget {
	/** The holder the running scene asked for; the first request wins and the next frame applies it. */
	private static BaseLayer pendingScene;
	/** The holder that was running when the request was made; only it applies the request. */
	private static org.cocos2d.f.Scene pendingFrom;

	/**
	 * Fixed sizes: a slot of 10 or more throws ArrayIndexOutOfBoundsException here; layers take
	 * 0..63.
	 */
	public final org.cocos2d.f.i[] sprites = new org.cocos2d.f.i[10];
	public final org.cocos2d.f.c_2[] labels = new org.cocos2d.f.c_2[10];
	public final org.cocos2d.a.d[] actions = new org.cocos2d.a.d[10];
	public final ToggleImageItem[] toggleItems = new ToggleImageItem[10];
	public final org.cocos2d.f.i[] layers = new org.cocos2d.f.i[64];
	/** update() calls so far. */
	public int elapsedFrames;

	/**
	 * Kept in attach order; adding the same entity twice makes it update and take touches twice.
	 */
	private final List<BattleEntity> entities = new ArrayList<>();
	private final boolean delay;
	private boolean started;
	/**
	 * Volatile because the worker thread running onEnter sets it while the frame thread reads it
	 * in isBusy.
	 */
	private volatile boolean entered;
	private org.cocos2d.f.g background;

	public BaseScene() {
		this(true);
	}

	/** delay false: update() and input run from the first frame while onEnter is still running. */
	public BaseScene(boolean delay) {
		this.delay = delay;
		d(240, 400);
	}

	/** Entry hook: runs once, after the constructor, when the holder first runs. */
	public void onEnter() {
	}

	/** Per-frame hook. */
	public void update() {
	}

	/** One frame, called by the holder. */
	final void frame() {
		// Ensures onEnter starts only on the first frame, whichever path runs it.
		if (!started) {
			started = true;
			if (delay) {
				enter();
			} else {
				// super(false): onEnter runs on a worker thread (BattleScene's waits 3 s); the frame waits at most 0.5 s for it, so quick hooks end inside the first frame.
				Thread worker = new Thread(this::enter, getClass().getSimpleName() + ".onEnter");
				worker.start();
				try {
					// If onEnter has not returned after 0.5 s, the frame goes on and update runs
					// alongside it; isBusy stays true until onEnter ends.
					worker.join(500);
				} catch (InterruptedException e) {
					// Keeps the interrupt flag set; the frame then carries on as if the wait had
					// timed out.
					Thread.currentThread().interrupt();
				}
			}
		}
		// elapsedFrames is counted after update, so update sees 0 on the first frame.
		update();
		elapsedFrames++;
		// Indexed with size read each pass, so an entity attached during an update is also updated
		// this frame instead of causing ConcurrentModificationException.
		for (int n = 0; n < entities.size(); n++) {
			entities.get(n).update();
		}
	}

	private void enter() {
		try {
			// entered is set in finally, so a throwing onEnter still ends the busy state; when run
			// inline, the exception leaves frame().
			onEnter();
		} finally {
			entered = true;
		}
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {
		// Walks a copy so an entity may attach another while handling the touch; every touch is
		// reported as consumed.
		for (BattleEntity entity : new ArrayList<>(entities)) entity.onTouchDown(e);
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent e) {
		for (BattleEntity entity : new ArrayList<>(entities)) entity.onTouchMove(e);
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e) {
		for (BattleEntity entity : new ArrayList<>(entities)) entity.onTouchUp(e);
		return true;
	}

	@Override
	public boolean onTouchCancel(MotionEvent e) {
		for (BattleEntity entity : new ArrayList<>(entities)) entity.onTouchCancel(e);
		return true;
	}

	/** Named commands from buttons, dialogs and call-back actions. */
	@Override
	public void onCommand(Object sender, String name) {
	}

	/** True until onEnter has returned and from a scene change request until the change. */
	public boolean isBusy() {
		// pendingScene is static, so while any request waits, every scene reports busy.
		return !entered || pendingScene != null;
	}

	public void changeScene(BaseLayer next) {
		changeScene(next, true);
	}

	/**
	 * Replaces the running holder at the next frame. No back stack. Ignored while another request
	 * is pending or when this scene is no longer running; a scene still being built speaks for the
	 * running one. The flag is the transition style (true slow, false a cut), which nothing shows.
	 */
	public void changeScene(BaseLayer next, boolean slow) {
		// The class lock orders requests, which may come from onEnter's worker thread, against
		// takePendingScene on the frame thread.
		synchronized (BaseScene.class) {
			org.cocos2d.f.g holder = getParent();
			org.cocos2d.f.Scene running = org.cocos2d.f.b.a().getRunningScene();
			// First request wins: two requests in one frame keep the first. A scene with no parent
			// yet may request; a parented one only while its holder is running.
			if (pendingScene != null || holder != null && holder != running) return;
			pendingScene = next;
			pendingFrom = running;
		}
	}

	/** Hands the pending request to the running holder's frame and clears it; a stale one is dropped. */
	static BaseLayer takePendingScene(BaseLayer running) {
		synchronized (BaseScene.class) {
			// Any other caller still clears the slot, so a request made for a holder that is no
			// longer running is dropped, not kept.
			BaseLayer next = pendingFrom == running ? pendingScene : null;
			pendingScene = null;
			pendingFrom = null;
			return next;
		}
	}

	/** Adds node at depth z, taking it from its old parent if it has one. */
	public void addChild(org.cocos2d.f.g node, int z) {
		a(node, z);
	}

	public void removeChild(org.cocos2d.f.g node, boolean cleanup) {
		if (node.getParent() != this) return;
		node.A();
	}

	/** Stops a button taking taps; other nodes are left alone. */
	public void setEnabled(org.cocos2d.f.g node, boolean enabled) {
		if (node instanceof org.cocos2d.e.d) ((org.cocos2d.e.d) node).a(enabled);
	}

	public void setState() {
		setState(-1);
	}

	/** Prepares the screen: empties the slot arrays. z is the backdrop depth; there is no standard backdrop. */
	public void setState(int z) {
		// Only the references go; nodes already added stay children of the scene.
		Arrays.fill(sprites, null);
		Arrays.fill(labels, null);
		Arrays.fill(actions, null);
		Arrays.fill(toggleItems, null);
		Arrays.fill(layers, null);
	}

	/** Replaces the background, behind all content. */
	public void setBackground(org.cocos2d.f.g node) {
		// The old background is taken off first, so repeated calls keep a single one at depth
		// -100.
		if (background != null) background.A();
		background = node;
		addChild(node, -100);
	}

	public void setBackground(String image) {
		setBackground(ImageLoader.load(image));
	}

	/** Puts a picture at pos in layers[slot], above the background (0) and below text windows (2). */
	public void showLayer(int slot, String image, org.cocos2d.j.c_2 pos) {
		// Reusing a slot just replaces the reference; the earlier node stays a child.
		layers[slot] = ImageLoader.load(image);
		layers[slot].b(pos);
		addChild(layers[slot], 1);
	}

	/** Puts a full-screen page of the colour with the picture centred on it in layers[slot]. */
	public void showLayer(int slot, String image, org.cocos2d.j.g colour) {
		org.cocos2d.f.i page = new org.cocos2d.f.i(new org.cocos2d.f.Texture("colour", 480, 800));
		page.a(colour);
		org.cocos2d.f.i picture = ImageLoader.load(image);
		picture.d(240, 400);
		page.b(picture);
		layers[slot] = page;
		// Depth 0, unlike the other overload's 1, so this page sits under labels and gauges added
		// at depth 1.
		addChild(page, 0);
	}

	public void addLabel(int slot, String text, int size, org.cocos2d.j.c_2 pos) {
		labels[slot] = org.cocos2d.f.c_2.a(text, "", size);
		labels[slot].b(pos);
		addChild(labels[slot], 1);
	}

	/** A label wrapped in box. */
	public void addHint(int slot, String text, int size, org.cocos2d.j.c_2 pos, org.cocos2d.j.e box) {
		labels[slot] = org.cocos2d.f.c_2.a(text, box, org.cocos2d.f.e.LEFT, "", size);
		labels[slot].b(pos);
		addChild(labels[slot], 1);
	}

	public void addSprite(int slot, String image, org.cocos2d.j.c_2 pos) {
		sprites[slot] = ImageLoader.load(image);
		sprites[slot].b(pos);
		addChild(sprites[slot], 0);
	}

	/** Adds the sprite at depth z and records it in the first free sprites slot. */
	public void addSprite(org.cocos2d.f.i sprite, int z) {
		addChild(sprite, z);
		// Linear scan for the first null slot; with all ten taken the sprite is still added but
		// not recorded.
		for (int n = 0; n < sprites.length; n++) {
			if (sprites[n] == null) {
				sprites[n] = sprite;
				return;
			}
		}
	}

	/** Adds the sprite above everything else and records it like addSprite. */
	public void addSpriteFront(org.cocos2d.f.i sprite) {
		addSprite(sprite, 1000);
	}

	/** Puts a bar gauge of the image at pos in actions[slot]. */
	public void addGauge(int slot, String image, org.cocos2d.j.c_2 pos) {
		actions[slot] = new org.cocos2d.a.d(ImageLoader.load(image), 2);
		actions[slot].b(pos);
		addChild(actions[slot], 1);
	}

	/** A captioned button firing "TILEB"+id, on a three-column grid by id. */
	public void addTileButton(int id, String image, String caption, int size) {
		ToggleImageItem button = ToggleImageItem.create(ImageLoader.load(image), this, "TILEB" + id);
		org.cocos2d.f.c_2 label = org.cocos2d.f.c_2.a(caption, "", size);
		org.cocos2d.j.e box = button.r();
		label.d(box.a / 2, box.b / 2);
		button.b(label);
		// Example: id 4 gives column (4-1)%3 = 0 and row (4-1)/3 = 1, so (-150, 200); id 3 gives
		// (150, 320).
		button.d(-150 + (id - 1) % 3 * 150, 320 - (id - 1) / 3 * 120);
		addChild(button, 0);
	}

	/** The holder this scene is shown in. */
	public BaseLayer getHud() {
		// Null before the scene is added or when its parent is some other node.
		return getParent() instanceof BaseLayer ? (BaseLayer) getParent() : null;
	}

	/** Attaches an entity: it gets update() every frame and this scene's touches. */
	public void addLayer(BattleEntity entity) {
		// Listed before onAttach runs, so it is already in the list if onAttach leads to updates
		// or touches.
		entities.add(entity);
		entity.onAttach(this);
	}
}
