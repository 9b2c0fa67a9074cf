/*
 * Layer whose constructor passes a new SceneOpening to b.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class SceneOpeningHolder extends BaseLayer {

    public SceneOpeningHolder() {
        b(new SceneOpening());
    }
}
