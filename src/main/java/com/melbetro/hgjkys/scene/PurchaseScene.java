/*
 * Purchase screen for BP packs. onEnter loads the layout, attaches labels to the button keys, and
 * then creates the DialogBox. While SceneNavigationHolder.needsRefresh is true, update turns that
 * dialog into a character-change prompt; it also reports a failed BillingResult once. onCommand
 * turns button commands into MainActivity billing purchases, turns dialog answers into closing or
 * leaving, and turns BACK and REWARD into scene changes. All three swallow exceptions, so a
 * missing dialog or billing object makes the call do nothing.
 */
package com.melbetro.hgjkys.scene;

import com.bishamon.ent.Billing.BillingResult;
import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.DialogBox;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

import lib.util.SystemUtil;
import lib.util.Timer;

public final class PurchaseScene extends BaseScene
{
    /**
     * Null until the end of onEnter; update and onCommand both read it, and its dialogType decides
     * what dialog_yes does.
     */
    private DialogBox purchaseHelper;

    UiLayout uiLoader = new UiLayout();
    boolean billingReady = false;
    Timer effectTimer = new Timer();
    /**
     * Set once a billing result exists, whatever the outcome, and never cleared here, so each
     * PurchaseScene instance reports at most once.
     */
    boolean chargeNotified = false;

    protected PurchaseScene()
    {
        super(false);
        SoundEffects.load(1);
        // MainActivity.init runs in the constructor, before onCommand can reach billing.purchase.
        MainActivity.getInstance().init();
    }

    private void goBack()
    {
        // Sound 8 is played only on backing out; every forward action in this class plays sound 7.
        SoundEffects.play(8);
        // Example: sceneMode "SceneNavigation" returns to SceneNavigationHolder; any other value
        // opens MenuScene((short) 2), whose shop is built with mode 2.
        if (BattleConfig.sceneMode.equals("SceneNavigation")) {
            changeScene(new SceneNavigationHolder());
        } else {
            changeScene(new MenuScene((short) 2));
        }
    }

    @Override
    public final void update()
    {
        try {
            // needsRefresh is read but not cleared here, so while it stays true the text, mode 1,
            // type "charchange" and reset are applied again on every update.
            if (SceneNavigationHolder.needsRefresh) {
                purchaseHelper.messageLabel.a(Strings.get(R.string.p_charbuy));
                purchaseHelper.setMode(1);
                purchaseHelper.dialogType = "charchange";
                purchaseHelper.reset();
            }
        } catch (Exception e1) {
        }
        try {
            // Report the billing check result only once
            if (!chargeNotified) {
                // A failed result shows the p_sususu and p_popopo strings through SystemUtil; a
                // successful one is only marked as seen.
                if (BillingResult.hasResult()) {
                    if (!BillingResult.isSuccessful()) {
                        SystemUtil.showMessage(Strings.get(R.string.p_sususu), Strings.get(R.string.p_popopo));
                    }
                    chargeNotified = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles button and dialog commands; super.onCommand always runs first, even when isBusy then
     * blocks the rest.
     */
    @Override
    public final void onCommand(Object sender, String command)
    {
        try
        {
            super.onCommand(sender, command);

            if (!isBusy())
            {
                // System.gc is requested on every command that gets past isBusy.
                System.gc();

                // Dialog answers are checked before the gate below, so they still work while the
                // dialog layer is up; dialog_yes leaves the scene only when dialogType is
                // "charchange" and otherwise just plays the sound.
                if (command.equals("dialog_yes")) {
                    SoundEffects.play(7);

                    if (purchaseHelper.dialogType.equals("charchange")) {
                        changeScene(new SceneNavigationHolder());
                    }
                }
                if (command.equals("dialog_no")) {
                    SoundEffects.play(7);
                    purchaseHelper.close();
                }
                // Every button command needs purchaseHelper to be null or layer.y() to be false.
                if (purchaseHelper == null || !purchaseHelper.layer.y()) {
                    if (command.equals("BACK")) {
                        goBack();
                    }
                    if (command.equals("BACK")) {
                        goBack();
                    }
                    // Button key to product id: BP100 to bp100, BP350 to bp351, BP600 to bp601,
                    // BP1300 to bp1301; each logs the same id it purchases, and a throw from
                    // billing is swallowed.
                    if (command.equals("BP100")) {
                        SoundEffects.play(7);

                        try {
                            Logger.log("%s/%s/%s/", "ScenePurchase", "click", "bp100");
                            MainActivity.getInstance().billing.purchase("bp100", null);
                        } catch (Exception ex) {
                        }
                    }

                    if (command.equals("BP350")) {
                        SoundEffects.play(7);

                        try {
                            Logger.log("%s/%s/%s/", "ScenePurchase", "click", "bp351");
                            MainActivity.getInstance().billing.purchase("bp351", null);
                        } catch (Exception ex) {
                        }
                    }

                    if (command.equals("BP600")) {
                        SoundEffects.play(7);

                        try {
                            Logger.log("%s/%s/%s/", "ScenePurchase", "click", "bp601");
                            MainActivity.getInstance().billing.purchase("bp601", null);
                        } catch (Exception ex) {
                        }
                    }

                    if (command.equals("BP1300")) {
                        SoundEffects.play(7);

                        try {
                            Logger.log("%s/%s/%s/", "ScenePurchase", "click", "bp1301");
                            MainActivity.getInstance().billing.purchase("bp1301", null);
                        } catch (Exception ex) {
                        }
                    }

                    // Any command other than REWARD ends here; REWARD plays sound 7 and opens
                    // RewardScene.
                    if (!command.equals("REWARD")) {
                        return;
                    }

                    SoundEffects.play(7);
                    changeScene(new RewardScene());
                }
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public final void onEnter()
    {
        Logger.log("%s", "ScenePurchase");
        setState(-1);

        // Labels are attached under the same keys that onCommand matches.
        uiLoader.load(this, "課金.csv", "ui");

        // BP100 and REWARD each get a left-aligned size-18 description in a 400x100 box, shifted
        // with c, plus a centered size-20 caption; BP350, BP600 and BP1300 get only a caption.
        org.cocos2d.f.c_2 pendingLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.p_e1), org.cocos2d.j.e.a(400.0F, 100.0F), org.cocos2d.f.e.LEFT, "", 18.0F);
        uiLoader.attach("BP100", pendingLabel);
        pendingLabel.c(0.0F, 60.0F);

        org.cocos2d.f.c_2 rewardAdLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.p_e2), org.cocos2d.j.e.a(400.0F, 100.0F), org.cocos2d.f.e.LEFT, "", 18.0F);
        uiLoader.attach("REWARD", rewardAdLabel);
        rewardAdLabel.c(0.0F, -100.0F);

        org.cocos2d.f.c_2 buy100Label = org.cocos2d.f.c_2.a(Strings.get(R.string.p_bp100), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 20.0F);
        uiLoader.attach("BP100", buy100Label);

        org.cocos2d.f.c_2 buy350Label = org.cocos2d.f.c_2.a(Strings.get(R.string.p_bp350), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 20.0F);
        uiLoader.attach("BP350", buy350Label);

        org.cocos2d.f.c_2 buy600Label = org.cocos2d.f.c_2.a(Strings.get(R.string.p_bp600), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 20.0F);
        uiLoader.attach("BP600", buy600Label);

        org.cocos2d.f.c_2 buy1300Label = org.cocos2d.f.c_2.a(Strings.get(R.string.p_bp1300), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 20.0F);
        uiLoader.attach("BP1300", buy1300Label);

        org.cocos2d.f.c_2 rewardActionLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.p_reward), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 20.0F);
        uiLoader.attach("REWARD", rewardActionLabel);

        // Created last, so update and onCommand calls made before onEnter finishes see a null
        // purchaseHelper and fall into their catch blocks.
        purchaseHelper = new DialogBox(this);
        addChild(purchaseHelper.layer, 3);
    }
}
