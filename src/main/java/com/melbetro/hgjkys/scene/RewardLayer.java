/*
 * Reward screen that credits BP earned through RewardProvider. The static grantReward claims
 * points, adds them to GameData.values[3], saves, logs and asks MainActivity for dialog 4. It runs
 * on threads started by RewardGrantTaskA on entry and by RewardGrantTaskB when the delayFrames
 * countdown in update reaches zero. The app command re-arms that countdown and stops the provider.
 * The bp command opens ResultScene2, and BACK picks SceneNavigationHolder or MenuScene from
 * BattleConfig.sceneMode.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;
import com.melbetro.hgjkys.reward.RewardProvider;

import lib.util.Timer;

public final class RewardLayer extends BaseScene
{
    UiLayout uiLoader = new UiLayout();
    boolean rewardReady = false;
    Timer effectTimer = new Timer();
    /**
     * Countdown in updates, where 0 means idle; update starts a RewardGrantTaskB thread only on
     * the step from 1 to 0, so a toFrames result of 0 or less never fires.
     */
    private int delayFrames;

    protected RewardLayer()
    {
        SoundEffects.load(1);
    }

    // Adds the points earned through the reward provider to the saved BP total
    public static void grantReward()
    {
        // Nothing is added, saved or shown when claimPoints returns 0 or less. Example: 50 points
        // on a total of 120 stores 170 and fills r_nowbp with 50 and 170. Exceptions are
        // swallowed, so the calling thread ends quietly.
        try {
            RewardProvider provider = RewardProvider.getInstance();
            int bpChange = provider.claimPoints();
            if (bpChange > 0) {
                GameData.values[3] += bpChange;
                GameData.save();
                Logger.log("%s/%s/%d/", "SceneReward", "getbp", bpChange);
                MainActivity.getInstance().dialogTitle = Strings.get(R.string.r_get);
                MainActivity.getInstance().dialogMessage = Strings.get(R.string.r_nowbp, Integer.valueOf(bpChange), Integer.valueOf(GameData.values[3]));
                MainActivity.getInstance().requestDialog(4);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void update()
    {
        // Example: if toFrames(0.5) is 15, the thread starts on the 15th update after onEnter;
        // re-arming before then restarts the count, so only one thread starts.
        if (delayFrames > 0) {
            delayFrames--;
            if (delayFrames == 0) {
                // A new thread keeps claimPoints and GameData.save off the update loop.
                new Thread(new RewardGrantTaskB(this)).start();
            }
        }
    }

    @Override
    public final void onCommand(Object sender, String command)
    {
        try
        {
            super.onCommand(sender, command);
            // The commands below are skipped while isBusy reports true; super.onCommand has
            // already run by then.
            if (!isBusy()) {
                if (command.equals("BACK")) {
                    SoundEffects.play(8);
                    // Same destination rule as PurchaseScene.goBack: "SceneNavigation" goes to
                    // SceneNavigationHolder, anything else to MenuScene with mode 2.
                    if (BattleConfig.sceneMode.equals("SceneNavigation")) {
                        changeScene(new SceneNavigationHolder());
                    } else {
                        changeScene(new MenuScene((short) 2));
                    }
                }
                if (command.equals("app")) {
                    SoundEffects.play(7);

                    Logger.log("%s/%s/", "SceneReward", "show");
                    // Arms the countdown before stopping the provider, so the claim follows
                    // Settings.toFrames(1.0) updates later.
                    delayFrames = Settings.toFrames(1.0);

                    RewardProvider provider = RewardProvider.getInstance();
                    provider.stop();
                }
                if (command.equals("bp")) {
                    SoundEffects.play(7);

                    changeScene(new ResultScene2(), false);
                }
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public final void onEnter()
    {
        Logger.log("%s", "SceneReward");
        setState(-1);

        uiLoader.load(this, "リワード.csv", "ui");

        // Each button key gets a left-aligned size-18 description in a 400x300 box, shifted with
        // c, plus a centered size-20 caption.
        org.cocos2d.f.c_2 appLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.r_ext1), org.cocos2d.j.e.a(400.0F, 300.0F), org.cocos2d.f.e.LEFT, "", 18.0F);
        uiLoader.attach("app", appLabel);
        appLabel.c(15.0F, 100.0F);

        org.cocos2d.f.c_2 bpLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.r_ext2), org.cocos2d.j.e.a(400.0F, 300.0F), org.cocos2d.f.e.LEFT, "", 18.0F);
        uiLoader.attach("bp", bpLabel);
        bpLabel.c(30.0F, -200.0F);

        org.cocos2d.f.c_2 appButtonLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.r_app), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 20.0F);
        uiLoader.attach("app", appButtonLabel);

        org.cocos2d.f.c_2 bpButtonLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.r_bp), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 20.0F);
        uiLoader.attach("bp", bpButtonLabel);

        // Entry claims twice: once right away on a RewardGrantTaskA thread, and again after
        // Settings.toFrames(0.5) updates through update.
        delayFrames = Settings.toFrames(0.5);
        new Thread(new RewardGrantTaskA(this)).start();
    }
}
