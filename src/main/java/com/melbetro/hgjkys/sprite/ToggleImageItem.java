/*
 * Subclasses the engine image button to keep its pressed image, so setNormalImage can swap in a
 * new normal image while passing the same pressed image to setImages.
 */
package com.melbetro.hgjkys.sprite;

/**
 * An image button that fires its name into the target's onCommand when tapped.
 */
public class ToggleImageItem extends org.cocos2d.e.d {
	private final org.cocos2d.f.i pressedImage;

	/** pressed may be null: the button then keeps its image while pressed. */
	public ToggleImageItem(org.cocos2d.f.i image, org.cocos2d.f.i pressed, Object target, String name) {
		super(image, pressed, target, name);
		pressedImage = pressed;
	}

	public static ToggleImageItem create(org.cocos2d.f.i image, org.cocos2d.f.g target, String name) {
		return new ToggleImageItem(image, null, target, name);
	}

	public void setNormalImage(org.cocos2d.f.i image) {
		setImages(image, pressedImage);
	}
}
