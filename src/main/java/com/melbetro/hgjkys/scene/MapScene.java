/*
 * Shows the world map and provides Content, the base for one-button screens. A subclass adds its
 * own nodes in onEnter before calling super.onEnter, which adds BACK. A BACK command plays sound 8
 * and changes to a holder that the supplier builds.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.core.BaseLayer;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

import java.util.function.Supplier;

/**
 * The world map (stage index 19), with BACK to stage select.
 */
public final class MapScene extends BaseLayer
{
    public MapScene()
    {
        addChild(new Content(StageSelectScene::new) {
            @Override
            public void onEnter()
            {
                setBackground("ui/map.png");
                super.onEnter();
            }
        });
    }

    /** A screen whose BACK button leads to the holder {@code back} makes. */
    static class Content extends BaseScene
    {
        /**
         * Called on every BACK press, so each exit builds a new holder instead of reusing one.
         */
        private final Supplier<BaseLayer> back;

        Content(Supplier<BaseLayer> back)
        {
            this.back = back;
        }

        /**
         * Subclasses that override onEnter must still call super.onEnter, or the screen gets no
         * BACK button.
         */
        @Override
        public void onEnter()
        {
            ToggleImageItem button = ToggleImageItem.create(ImageLoader.load("ui/dialog_back.png"), this, "BACK");
            button.d(0, -340);
            addChild(button, 1);
        }

        @Override
        public void onCommand(Object sender, String name)
        {
            super.onCommand(sender, name);
            if (isBusy()) return;
            if (name.equals("BACK")) {
                SoundEffects.play(8);
                changeScene(back.get());
            }
        }
    }
}
