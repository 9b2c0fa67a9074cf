/*
 * Splash scene built around a retry chain for loading saved data. onEnter makes up to three
 * loadResources calls, and if all of them fail it hands over to MainActivity.startApp. update
 * counts frames toward the scene switch. Each touch handler forwards a point built from the
 * event's coordinates to the cocos2d side and returns true.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.core.BaseScene;

import lib.util.SystemUtil;
import lib.util.Tracer;

/**
 * Splash screen: loads saved data on entry and switches to WrapperScene after
 * Settings.toFrames(1.0) updates.
 */
public final class SplashLayer extends BaseScene
{

    /**
     * Updates seen so far; it is incremented before the compare, so the first update sees 1.
     */
    private int frameCount = 0;

    protected SplashLayer()
    {
        addChild(ImageLoader.load("white.png"), 0);
        addChild(ImageLoader.load("logo.png"), 0);
        // Logger is started before its first log call just below.
        Logger.getInstance().start();
        Logger.log("%s", "SceneSplash");
    }

    // Loads the saved data, retrying once after a short pause
    private static boolean loadResources()
    {
        // Stays true unless both attempts throw; success on the retry still returns true.
        boolean result = true;
        try {
            GameData.load();
        } catch (Exception ex1) {
            SystemUtil.pause(250);
            try {
                GameData.load();
            } catch (Exception ex2) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final void update()
    {
        Tracer.log();
        // Example: if Settings.toFrames(1.0) is 30, WrapperScene is requested on the 30th update.
        frameCount++;
        // Checked with ==, so changeScene is called on that one frame only; frameCount keeps
        // growing afterwards.
        if (frameCount == Settings.toFrames(1.0)) {
            changeScene(new WrapperScene());
        }
    }

    @Override
    public final boolean onTouchDown(MotionEvent event)
    {
        // super's result is ignored and true is returned; the event's x and y go through c_2.b
        // into b.a().a, the same in all four touch handlers.
        super.onTouchDown(event);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
        return true;
    }

    @Override
    public final void onEnter()
    {
        // That is up to six GameData.load tries and five pause(250) calls before startApp runs;
        // any success stops the chain.
        if (!loadResources()) {
            SystemUtil.pause(250);
            if (!loadResources()) {
                SystemUtil.pause(250);
                if (!loadResources()) {
                    MainActivity.getInstance().startApp();
                }
            }
        }
    }

    @Override
    public final boolean onTouchUp(MotionEvent event)
    {
        super.onTouchUp(event);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
        return true;
    }

    @Override
    public final boolean onTouchMove(MotionEvent event)
    {
        super.onTouchMove(event);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
        return true;
    }

    @Override
    public final boolean onTouchCancel(MotionEvent event)
    {
        super.onTouchCancel(event);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));
        return true;
    }
}
