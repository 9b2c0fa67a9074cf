/*
 * Layer whose constructor attaches a new FriendInviteInputScene as a child.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class FriendFirstHolder extends BaseLayer
{
    public FriendFirstHolder()
    {
        addChild(new FriendInviteInputScene());
    }
}
