/*
 * Layer whose only child is a MenuLayer created on construction.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

/**
 * MenuLayer を内包するシーン
 */
public final class WrapperScene extends BaseLayer {	
	public WrapperScene(){
		addChild(new MenuLayer());
	}
}
