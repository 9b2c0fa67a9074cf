/*
 * Layer that keeps an index and passes b a DelaySwitchScene built with itself.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class SceneLayer extends BaseLayer {
	final int index;
	public SceneLayer(int index) {
		this.index = index;
		b(new DelaySwitchScene(this));
	}
}
