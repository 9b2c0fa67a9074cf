/*
 * Layer whose constructor adds one new FriendInviteScene as its child.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class EquipSceneHost extends BaseLayer {

	public EquipSceneHost() {
		this.addChild(new FriendInviteScene());
	}
}
