/*
 * Layer whose only child is a SceneBluetoothDescription given this layer.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class ChildSceneHolder extends BaseLayer
{
    public ChildSceneHolder()
    {
        addChild(new SceneBluetoothDescription(this));
    }
}
