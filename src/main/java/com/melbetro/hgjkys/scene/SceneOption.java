/*
 * Settings screen with four sliders: BGM, SE and voice volume, and touch sensitivity. The
 * constructor loads the layout, places the sliders, fills them from SoundEffects and save slot 73,
 * and attaches their gauge sprites. Down, move and up touches are mapped through the parent
 * holder's local coordinates into handleTouch. handleTouch moves the first slider hit and writes
 * the new volume into SoundEffects. saveSettings stores all four as integers in slots 70 to 73 and
 * saves, which happens only on BACK and credit.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

import lib.util.DebugLog;

public final class SceneOption extends BaseScene {
	final SceneOptionHolder parent;
	protected SceneOption(SceneOptionHolder parent) {
		this.parent = parent;
		Logger.log("%s","SceneOption");
		setState();
		b(ImageLoader.load("ui/_bg_shop_mask.png"));
		uiLayout.load(this, "設定.csv", "ui");
		
		sensitivityLabel = org.cocos2d.f.c_2.a("操作感度", org.cocos2d.j.e.a(200,80), org.cocos2d.f.e.LEFT,"",20);
		uiLayout.attach("ipt4j44q", sensitivityLabel);
		sensitivityLabel.c(60, -130);
		
		// setLabels uses offsetY for placement: its hit row is trackY = 400 + offsetY, so 623,
		// 553, 483 and 355 from top to bottom.
		bgmSlider.setLabels("min", "max", 45, 223);
		seSlider.setLabels("min", "max", 45, 153);
		voiceSlider.setLabels("min", "max", 45, 83);
		sensitivitySlider.setLabels("敏感", "鈍感", 45, -45);
		// Clamping to these bounds happens only in onTouchAt; the other sliders keep the 0..1
		// defaults.
		sensitivitySlider.minValue = 0.05f;
		sensitivitySlider.maxValue = 1.00f;
		
		refreshSliders();
		
		b(bgmSlider.gageSprite);
		b(seSlider.gageSprite);
		b(voiceSlider.gageSprite);
		b(sensitivitySlider.gageSprite);
		
		SoundEffects.playBgm(1);
	}
	
	// save data slots: 70 SE, 71 BGM, 72 voice volume, 73 touch sensitivity
	private void refreshSliders() {
		// Each slider shows a fraction of its maximum. setValue does not clamp, so the fraction is
		// shown as computed.
		bgmSlider.setValue(SoundEffects.bgmVolume / SoundEffects.bgmMaxVolume);
		seSlider.setValue(SoundEffects.seVolume / SoundEffects.seMaxVolume);
		voiceSlider.setValue(SoundEffects.voiceVolume / SoundEffects.voiceMaxVolume);
		// Slot 73 is scaled by 200, so 20 gives 0.10; saveSettings multiplies by 200 to turn 0.10
		// back into 20.
		sensitivitySlider.setValue(GameData.values[73] / 200.0f);
	}

	UiLayout uiLayout = new UiLayout();
	
	private void handleTouch(final org.cocos2d.j.c_2 touchLoc) {
		final int touchX = (int)touchLoc.a;
		final int touchY = (int)touchLoc.b;
		
		// The else-if chain updates only the first slider containing the point. Only BGM is
		// applied live through updateBgmVolume. SE and voice are stored, and sensitivity exists
		// only as slider value until saveSettings.
		if(bgmSlider.onTouchAt(touchX, touchY)) {
			SoundEffects.bgmVolume = bgmSlider.value * SoundEffects.bgmMaxVolume;
			SoundEffects.updateBgmVolume();
		}
		else if(seSlider.onTouchAt(touchX, touchY)) {
			SoundEffects.seVolume = seSlider.value * SoundEffects.seMaxVolume;
		}
		else if(voiceSlider.onTouchAt(touchX, touchY)) {
			SoundEffects.voiceVolume = voiceSlider.value * SoundEffects.voiceMaxVolume;
		}
		else if(sensitivitySlider.onTouchAt(touchX, touchY)) {
		}
	}
	
	private void saveSettings() {
		// Volumes are stored as a fraction of their maximum times 1024, truncated, so half volume
		// becomes 512.
		GameData.values[71] = (int)(SoundEffects.bgmVolume / SoundEffects.bgmMaxVolume * 1024);
		GameData.values[70] = (int)(SoundEffects.seVolume / SoundEffects.seMaxVolume * 1024);
		GameData.values[72] = (int)(SoundEffects.voiceVolume / SoundEffects.voiceMaxVolume * 1024);
		GameData.values[73] = (int)(sensitivitySlider.value * 200);

		DebugLog.flush();
		DebugLog.flush();
		DebugLog.flush();

		try {
			GameData.save();
		} catch (Exception ex) {
		}
	}

	SettingsSlider bgmSlider = new SettingsSlider();
	SettingsSlider seSlider = new SettingsSlider();
	SettingsSlider voiceSlider = new SettingsSlider();
	SettingsSlider sensitivitySlider = new SettingsSlider();
	private final org.cocos2d.f.c_2 sensitivityLabel;

	@Override
	public void update() {

	}

	@Override
	public void onEnter() {
	}

	@Override
	public boolean onTouchDown(MotionEvent me) {
		super.onTouchDown(me);
		org.cocos2d.j.c_2 touchLoc = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
		// Touch points are converted to holder-local coordinates before hit testing; onTouchCancel
		// skips this, so a cancel never moves a slider.
		touchLoc.a = (float)parent.toLocalX(touchLoc.a);
		touchLoc.b = (float)parent.toLocalY(touchLoc.b);
		DebugLog.flush();
		
		handleTouch(touchLoc);
		
		
		return true;
	}

	@Override
	public boolean onTouchCancel(MotionEvent me) {
		super.onTouchCancel(me);
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent me) {
		super.onTouchMove(me);
		org.cocos2d.j.c_2 touchLoc = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
		touchLoc.a = (float)parent.toLocalX(touchLoc.a);
		touchLoc.b = (float)parent.toLocalY(touchLoc.b);
		
		// Releasing over a slider also sets its value.
		handleTouch(touchLoc);
		
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent me) {
		super.onTouchMove(me);
		org.cocos2d.j.c_2 touchLoc = org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
		touchLoc.a = (float)parent.toLocalX(touchLoc.a);
		touchLoc.b = (float)parent.toLocalY(touchLoc.b);

		handleTouch(touchLoc);

		return true;
	}

	@Override
	public void onCommand(Object target, String callbackName) {
		// super.onCommand sits outside the try, so an exception from it propagates.
		super.onCommand(target, callbackName);
		try {
			if (isBusy())
				return;

            if (callbackName.equals("credit")) {
                SoundEffects.play(7);
                // Saves before leaving so slider changes persist.
                saveSettings();
                changeScene(new CreditScene());
            }

			if (callbackName.equals("default")) {
				SoundEffects.play(7);
				// The defaults go into memory and into slots 70 to 73 with the same formulas as
				// saveSettings, and refreshSliders redraws them. GameData.save runs only later,
				// through BACK or credit.
				GameData.values[73] = 20;
				SoundEffects.bgmVolume = 0.10f;
				SoundEffects.seVolume = 0.10f;
				SoundEffects.voiceVolume = 0.20f;

				GameData.values[71] = (int)(0.10f / SoundEffects.bgmMaxVolume * 1024);
				GameData.values[70] = (int)(0.10f / SoundEffects.seMaxVolume * 1024);
				GameData.values[72] = (int)(0.20f / SoundEffects.voiceMaxVolume * 1024);

				refreshSliders();
			}

			if (callbackName.equals("BACK")) {
				SoundEffects.play(8);
				// Saves, then leaves for WrapperScene.
				saveSettings();
				changeScene(new WrapperScene());
			}
		} catch (Exception e) {
		}

	}

}
