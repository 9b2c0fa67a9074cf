package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class SceneOptionHolder extends BaseLayer {

    public SceneOptionHolder() {
        // Passes itself; SceneOption feeds each touch point through this holder's toLocalX and toLocalY.
        b(new SceneOption(this));
    }

}
