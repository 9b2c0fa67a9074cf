/*
 * Hosts one BaseScene and drives it from the director's per-frame callback, where a pending scene
 * change takes the frame instead of the content; the coordinate helpers map view pixels through
 * the director.
 */
package com.melbetro.hgjkys.core;

/**
 * A screen holder: the scene the director runs, holding one BaseScene. Each frame it applies a
 * pending scene change, or else runs its content (onEnter the first time, then update).
 */
public class BaseLayer extends org.cocos2d.f.Scene {
	private BaseScene content;

	/** Hosts the content: it sits at the screen centre, below depth-0 nodes of the holder. */
	public void addChild(BaseScene scene) {
		a(scene, -1);
	}

	@Override
	public void onFrame(float dt) {
		BaseLayer next = BaseScene.takePendingScene(this);
		if (next != null) {
			org.cocos2d.f.b.a().replaceScene(next);
			// The replacement holder gets this same frame, so its content starts at once; this
			// holder's content is not updated again.
			next.onFrame(dt);
			return;
		}
		if (content == null) {
			// The content is found on first need among the children; if several are BaseScene, the
			// last one wins.
			for (org.cocos2d.f.g child : getChildren()) {
				if (child instanceof BaseScene) content = (BaseScene) child;
			}
		}
		if (content != null) content.frame();
	}

	/** View x (pixels, from director.a) to the 480x800 layout space, origin bottom-left. */
	public double toLocalX(double x) {
		return org.cocos2d.f.b.a().toDesign((float) x, 0)[0];
	}

	/** View y (pixels, y up) to the 480x800 layout space. */
	public double toLocalY(double y) {
		return org.cocos2d.f.b.a().toDesign(0, (float) y)[1];
	}
}
