/*
 * Shows the credits on a MapScene.Content whose BACK makes a new SceneOptionHolder. The text is
 * added before super.onEnter adds the button.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseLayer;

/**
 * Credits, read from credits/credits.txt, with BACK to the options.
 */
public final class CreditScene extends BaseLayer
{
    public CreditScene()
    {
        addChild(new MapScene.Content(SceneOptionHolder::new) {
            @Override
            public void onEnter()
            {
                // Lines are joined with newlines, and trim then drops blank lines at the start or
                // end of the file.
                String text = String.join("\n", Strings.load("credits/credits.txt"));
                addChild(org.cocos2d.f.c_2.a(text.trim(), org.cocos2d.j.e.a(440, 600), org.cocos2d.f.e.CENTER, "", 22), 0);
                super.onEnter();
            }
        });
    }
}
