package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.core.BaseLayer;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

/**
 * The world map (stage index 19), with BACK to stage select.
 */
public final class MapScene extends BaseLayer
{
    public MapScene()
    {
        addChild(new Content());
    }

    static final class Content extends BaseScene
    {
        @Override
        public void onEnter()
        {
            setBackground("ui/map.png");
            ToggleImageItem back = ToggleImageItem.create(ImageLoader.load("ui/dialog_back.png"), this, "BACK");
            back.d(0, -340);
            addChild(back, 1);
        }

        @Override
        public void onCommand(Object sender, String name)
        {
            super.onCommand(sender, name);
            if (isBusy()) return;
            if (name.equals("BACK")) {
                SoundEffects.play(8);
                changeScene(new StageSelectScene());
            }
        }
    }
}
