/*
 * Layer that stores itself in the static instance field, so the newest one built wins, then adds a
 * StageSelectScene2 child.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseLayer;

public final class StageSelectScene extends BaseLayer
{
   public static StageSelectScene instance = null;

   public StageSelectScene()
   {
      StageSelectScene.instance = this;
      this.addChild(new StageSelectScene2());
   }
}
