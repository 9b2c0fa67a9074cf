/*
 * Runs a three-page description screen. onEnter loads the "bluetooth.csv" layout, attaches a page
 * label to the BACK node and sets up one layer per page. onCommand moves pageIndex with BACK and
 * NEXT, and stepping past either end switches to RewardScene2. Between those ends it updates the
 * label, gives the old page an outgoing action and the new page an incoming one.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

import lib.util.Colors;

public final class SceneBluetoothDescription extends BaseScene {
	final ChildSceneHolder owner;
	/**
	 * Must match the three pages set up in onEnter() and the fixed "/ 3" in the page label.
	 */
	int pageCount = 3;
	/**
	 * Zero-based; only 0..pageCount-1 shows a page.
	 */
	int pageIndex = 0;
	UiLayout menu = new UiLayout();
	org.cocos2d.f.c_2 pageLabel = null;
	
	protected SceneBluetoothDescription(ChildSceneHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public void update() {
		
	}

	@Override
	public void onEnter() {
		Logger.log("%s","SceneModeBluetoothDescription");
		setState();

		//================================================
		menu.load(this, "bluetooth.csv", "ui");
		
		//================================================
		pageLabel = org.cocos2d.f.c_2.a("1 / 3", org.cocos2d.j.e.a(180, 100), org.cocos2d.f.e.LEFT, "", 36);
		menu.attach("BACK", pageLabel);
		pageLabel.c(230, 20);
		menu.find("NEXT").node.d(-1);
		
		//================================================
		showLayer(0, "bluetooth/0.png", Colors.rgb(0,0,40));
		showLayer(1, "bluetooth/1.png", Colors.rgb(0,0,40));
		showLayer(2, "bluetooth/2.png", Colors.rgb(0,0,40));
		
		// Every page layer gets e(false), then layer 0 gets e(true), to match pageIndex 0.
		for(int i = 0 ; i < pageCount ; i ++)
			layers[i].e(false);
		layers[0].e(true);
	}


	@Override
	public void onCommand(Object target, String callbackName) {
		try {
			super.onCommand(target, callbackName);

			if(isBusy())
				return;

			if (callbackName.equals("BACK")) {
				SoundEffects.play(8);
				// The decrement comes before the check. From 2 it gives 1, the label text becomes
				// "2 / 3", and layer 2 gets the outgoing action. From 0 it gives -1 and leaves the
				// scene.
				pageIndex --;
				if(pageIndex < 0) {
					changeScene(new RewardScene2());
				}
				else {
					pageLabel.a((pageIndex+1) + " / 3");
					layers[pageIndex+1].a(org.cocos2d.a.c.d.d(0.3f));
					layers[pageIndex].e(true);
					layers[pageIndex].a(org.cocos2d.a.c.c_2.d(0.3f));
				}
			}
			if (callbackName.equals("NEXT")) {
				SoundEffects.play(7);
				pageIndex ++;
				// From page 2 the index becomes 3, reaches pageCount and leaves the scene.
				if(pageIndex >= pageCount) {
					changeScene(new RewardScene2());
				}
				else {
					pageLabel.a((pageIndex+1) + " / 3");
					layers[pageIndex-1].a(org.cocos2d.a.c.d.d(0.3f));
					layers[pageIndex].e(true);
					layers[pageIndex].a(org.cocos2d.a.c.c_2.d(0.3f));
				}
			}

		} catch(Exception e) {}
	}

}
