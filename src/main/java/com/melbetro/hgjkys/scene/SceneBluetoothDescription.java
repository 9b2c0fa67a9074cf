package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.framework.BaseScene;
import com.melbetro.hgjkys.framework.SoundEffects;
import com.melbetro.hgjkys.framework.UiLayout;

import lib.util.Colors;

public final class SceneBluetoothDescription extends BaseScene {
	final ChildSceneHolder owner;
	/**
	 * Must match the three pages set up in b() and the fixed "/ 3" in the page label.
	 */
	int pageCount = 3;
	int pageIndex = 0;
	UiLayout menu = new UiLayout();
	org.cocos2d.f.c_2 pageLabel = null;
	
	protected SceneBluetoothDescription(ChildSceneHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public void a() {
		
	}

	@Override
	public void b() {
		Logger.log("%s","SceneModeBluetoothDescription");
		e();

		//================================================
		menu.load(this, "bluetooth.csv", "ui");
		
		//================================================
		pageLabel = org.cocos2d.f.c_2.a("1 / 3", org.cocos2d.j.e.a(180, 100), org.cocos2d.f.e.LEFT, "", 36);
		menu.attach("BACK", pageLabel);
		pageLabel.c(230, 20);
		menu.get("NEXT").node.d(-1);
		
		//================================================
		a(0, "bluetooth/0.png", Colors.rgb(0,0,40));
		a(1, "bluetooth/1.png", Colors.rgb(0,0,40));
		a(2, "bluetooth/2.png", Colors.rgb(0,0,40));
		
		for(int i = 0 ; i < pageCount ; i ++)
			L[i].e(false);
		L[0].e(true);
	}


	@Override
	public void a(Object target, String callbackName) {
		// Any exception from a callback is swallowed, so a handler that fails partway leaves
		// pageIndex already changed.
		try {
			super.a(target, callbackName);

			if(f())
				return;

			if (callbackName.equals("BACK")) {
				SoundEffects.playSe(8);
				// BACK on the first page drops the index to -1 and leaves to RewardScene2 instead
				// of wrapping.
				pageIndex --;
				if(pageIndex < 0) {
					a(new RewardScene2());
				}
				else {
					// The label is one-based: pageIndex 1 shows "2 / 3".
					pageLabel.a((pageIndex+1) + " / 3");
					// The page being left is pageIndex+1, because the index was already
					// decremented.
					L[pageIndex+1].a(org.cocos2d.a.c.d.d(0.3f));
					L[pageIndex].e(true);
					L[pageIndex].a(org.cocos2d.a.c.c_2.d(0.3f));
				}
			}
			if (callbackName.equals("NEXT")) {
				SoundEffects.playSe(7);
				pageIndex ++;
				// NEXT past the last page (index 3) leaves to RewardScene2.
				if(pageIndex >= pageCount) {
					a(new RewardScene2());
				}
				else {
					pageLabel.a((pageIndex+1) + " / 3");
					// The page being left is pageIndex-1, because the index was already
					// incremented.
					L[pageIndex-1].a(org.cocos2d.a.c.d.d(0.3f));
					L[pageIndex].e(true);
					L[pageIndex].a(org.cocos2d.a.c.c_2.d(0.3f));
				}
			}

		} catch(Exception e) {}
	}

}
