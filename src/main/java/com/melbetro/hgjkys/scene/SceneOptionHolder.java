package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class SceneOptionHolder extends BaseLayer {

    public SceneOptionHolder() {
        // Passes itself; SceneOption feeds each touch point through this holder's a and b.
        b(new SceneOption(this));
    }

}
