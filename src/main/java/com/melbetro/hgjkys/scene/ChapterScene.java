/*
 * Builds the result holder for a finished stage: it copies GameData.values[stage + 200] into
 * BattleTimer.previousBest, then adds a ResultScene that is given this holder.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.BattleTimer;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.core.BaseLayer;

/**
 * Holder of the experience result (ResultScene) for a finished stage. It remembers the stage's best
 * rank before BattleResultLayer stores the new one, for BattleTimer.isNewRecord().
 */
public final class ChapterScene extends BaseLayer
{
    final int stage;

    public ChapterScene(int stage)
    {
        this.stage = stage;
        BattleTimer.previousBest = GameData.values[stage + 200];
        addChild(new ResultScene(this));
    }
}
