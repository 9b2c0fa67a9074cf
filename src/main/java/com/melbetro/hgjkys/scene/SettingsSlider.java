/*
 * Horizontal slider built from a gauge sprite with a panel and a bar attached. value is a fraction
 * of the track width. onTouchAt hit tests a fixed row set by setLabels, maps the touch x to value,
 * clamps it to minValue..maxValue and moves the bar.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.ImageLoader;

import lib.util.DebugLog;
import lib.util.HitTest;

public final class SettingsSlider {
	public SettingsSlider() {
		gageSprite = ImageLoader.load("ui/gage_settings.png");
		panelSprite = ImageLoader.load("ui/pnl_settings.png");
		barSprite = ImageLoader.load("ui/bar_settings.png");
		trackWidth = (int)(gageSprite.e().d());
		trackHeight = (int)(gageSprite.e().e());
		panelSprite.d(trackWidth / 2, trackHeight / 2);
		barSprite.d(trackWidth / 2, trackHeight / 2);
		gageSprite.b(panelSprite);
		gageSprite.b(barSprite);
		updateBar();
	}

	public org.cocos2d.f.i gageSprite;
	private final int trackWidth, trackHeight;
	float minValue = 0.0f, maxValue = 1.0f;
	float value;
	private final org.cocos2d.f.i barSprite;
	private final org.cocos2d.f.i panelSprite;
	private org.cocos2d.f.c_2 nameLabel;
	private org.cocos2d.f.c_2 valueLabel;
	private int trackX, trackY;

	private void updateBar() {
		final String pos = "pos=" + value;
		DebugLog.flush();
		// trackWidth + (value - 1) * trackWidth reduces to value * trackWidth; a width of 200 at
		// value 0.25 gives 50.
		barSprite.d(trackWidth + (value - 1) * trackWidth , trackHeight / 2);
	}
	
	public final void setValue(float value) {
		this.value = value;
		updateBar();
	}

	public final void setLabels(final String leftString, final String rightString, int offsetX, int offsetY) {
		if(nameLabel != null)
			nameLabel.A();
		nameLabel = org.cocos2d.f.c_2.a(leftString, org.cocos2d.j.e.a(200,80), org.cocos2d.f.e.LEFT,"",20);
		nameLabel.d(trackWidth + 110 - trackWidth, trackHeight / 2);
		gageSprite.a(nameLabel, 1);
		
		if(valueLabel != null)
			valueLabel.A();
		valueLabel = org.cocos2d.f.c_2.a(rightString, org.cocos2d.j.e.a(200,80), org.cocos2d.f.e.RIGHT,"",20);
		valueLabel.d(trackWidth - 100, trackHeight / 2);
		gageSprite.a(valueLabel, 1);
		
		gageSprite.d(45, offsetY);
		// Fixed positions used only by onTouchAt's hit test and mapping.
		trackX = 285;
		trackY = 400 + offsetY;
	}

	public final boolean onTouchAt(int touchX, int touchY) {
		if(HitTest.contains(touchX, touchY, 30, 30, trackX - trackWidth / 2 , trackY, trackWidth, 60)) {
			// The track is centred on trackX. With width 200 and trackX 285, x = 235 gives (100 +
			// 235 - 285) / 200 = 0.25, x = 185 gives 0 and x = 385 gives 1. The numerator is cast
			// to float first, so the division is not integer division.
			value = (float)(trackWidth / 2 + touchX - trackX) / trackWidth;
			// Keeps value in minValue..maxValue, so sensitivity never drops below 0.05.
			if(value < minValue) value = minValue;
			if(value > maxValue) value = maxValue;
			updateBar();
			return true;
		}
		return false;
	}
}
