/*
 * Layer that adds one SplashLayer as a child when constructed.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class SplashScene extends BaseLayer
{
    public SplashScene()
    {
        addChild(new SplashLayer());
    }
}
