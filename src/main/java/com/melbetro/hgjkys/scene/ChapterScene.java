package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

/**
 * Holder of the experience result (ResultScene) for a finished stage.
 */
public final class ChapterScene extends BaseLayer
{
    final int stage;

    public ChapterScene(int stage)
    {
        this.stage = stage;
        addChild(new ResultScene(this));
    }
}
