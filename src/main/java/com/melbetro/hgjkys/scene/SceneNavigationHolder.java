package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class SceneNavigationHolder extends BaseLayer {

    public SceneNavigationHolder() {
        b(new SceneNavigation());
    }

    /**
     * SceneNavigation checks this in update(), redraws the character, then clears it.
     */
    public static boolean needsRefresh = false;
}
