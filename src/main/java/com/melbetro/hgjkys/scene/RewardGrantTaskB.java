/*
 * Runnable started by RewardLayer.update when its frame countdown reaches zero; it calls
 * RewardLayer.grantReward.
 */
package com.melbetro.hgjkys.scene;

final class RewardGrantTaskB implements Runnable {


    final RewardLayer layer;
    RewardGrantTaskB(RewardLayer layer1)
    {
        layer = layer1;
    }

    @Override
    public final void run()
    {
        RewardLayer.grantReward();
    }
}
