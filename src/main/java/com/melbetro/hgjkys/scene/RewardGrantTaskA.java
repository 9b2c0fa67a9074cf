/*
 * Runnable that calls the static RewardLayer.grantReward on its own thread; RewardLayer starts it
 * from onEnter.
 */
package com.melbetro.hgjkys.scene;

final class RewardGrantTaskA implements Runnable {

    final RewardLayer layer;

    RewardGrantTaskA(RewardLayer layer1)
    {
        layer = layer1;
    }

    @Override
    public final void run()
    {
        RewardLayer.grantReward();
    }
}
