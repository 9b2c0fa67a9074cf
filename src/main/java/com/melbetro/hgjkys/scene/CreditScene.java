package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.core.BaseLayer;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Credits, read from credits/credits.txt, with BACK to the options.
 */
public final class CreditScene extends BaseLayer
{
    public CreditScene()
    {
        addChild(new Content());
    }

    static final class Content extends BaseScene
    {
        @Override
        public void onEnter()
        {
            String text;
            try (InputStream in = MainActivity.getInstance().getAssets().open("credits/credits.txt")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                text = "";
            }
            addChild(org.cocos2d.f.c_2.a(text.trim(), org.cocos2d.j.e.a(440, 600), org.cocos2d.f.e.CENTER, "", 22), 0);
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
                changeScene(new SceneOptionHolder());
            }
        }
    }
}
