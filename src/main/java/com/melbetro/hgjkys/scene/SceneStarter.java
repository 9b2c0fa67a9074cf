/*
 * Layer whose constructor passes a new PurchaseScene to b.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class SceneStarter extends BaseLayer {

    public SceneStarter() {
        b(new PurchaseScene());
    }

}
