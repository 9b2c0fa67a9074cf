/*
 * Builds a fixed dialog tree once: a window image, a message label, an inner panel and three
 * buttons that report to the owner scene. setMode picks which buttons and whether the panel show,
 * while reset and close show or hide the whole container; the public count and label fields are
 * left for the caller to set up and read.
 */
package com.melbetro.hgjkys.core;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

/**
 * A message window with buttons that fire "dialog_yes", "dialog_no" or "dialog_ok" into the
 * owner's onCommand. The caller adds layer to a scene (it centres on its parent's origin); it
 * starts closed, and a closed dialog takes no taps.
 */
public final class DialogBox {
	/** The container; visible while open. */
	public final org.cocos2d.f.g layer = new org.cocos2d.f.g();
	/** Inner node for extra controls (the shop's count picker); shown only in mode 3. */
	public final org.cocos2d.f.g panel = new org.cocos2d.f.g();
	public final org.cocos2d.f.c_2 messageLabel;
	/** The scene the buttons report to. */
	public final BaseScene target;
	/** The caller's tag for what the open dialog asks; never null. */
	public String dialogType = "";
	public int count;
	public int index;
	public boolean countControlsCreated;
	public org.cocos2d.e.d countUpButton;
	public org.cocos2d.e.d countDownButton;
	public org.cocos2d.f.c_2 countLabel;
	public org.cocos2d.f.c_2 sellLabel;

	private final ToggleImageItem yesButton;
	private final ToggleImageItem noButton;
	private final ToggleImageItem okButton;

	public DialogBox(BaseScene owner) {
		target = owner;
		layer.b(ImageLoader.load("ui/dialog_window.png"));
		messageLabel = org.cocos2d.f.c_2.a("", org.cocos2d.j.e.a(380, 130), org.cocos2d.f.e.CENTER, "", 22);
		messageLabel.d(0, 60);
		layer.b(messageLabel);
		panel.d(0, -20);
		layer.b(panel);
		yesButton = button("yes", -90);
		noButton = button("no", 90);
		okButton = button("ok", 0);
		// Mode 4 matches none of setMode's checks, so all three buttons and the panel start hidden
		// before close hides the container.
		setMode(4);
		close();
	}

	private ToggleImageItem button(String word, float x) {
		// Uses target, which is why the constructor assigns it before building any button.
		ToggleImageItem item = new ToggleImageItem(ImageLoader.load("ui/dialog_" + word + ".png"),
				ImageLoader.load("ui/dialog_" + word + "_h.png"), target, "dialog_" + word);
		item.d(x, -100);
		layer.b(item);
		return item;
	}

	/** Leaves the dialog closed (it already is after construction). */
	public void init() {
		close();
	}

	/** 0 OK, 1 yes/no, 3 yes/no and the count picker, 4 the closed start state, 5 no buttons. */
	public void setMode(int mode) {
		// Any mode outside 0, 1 and 3 hides all three buttons and the panel.
		okButton.e(mode == 0);
		yesButton.e(mode == 1 || mode == 3);
		noButton.e(mode == 1 || mode == 3);
		panel.e(mode == 3);
	}

	/** Opens the dialog; mode and text stay as they are. */
	public void reset() {
		layer.e(true);
	}

	public void close() {
		layer.e(false);
	}
}
