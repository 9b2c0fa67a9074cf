/*
 * Layer that wraps a single DebugMenuScene as its only child.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class DebugMenuHolder extends BaseLayer
{
    public DebugMenuHolder()
    {
        addChild(new DebugMenuScene());
    }
}
