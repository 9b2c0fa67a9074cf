/*
 * Character select and unlock screen, with state shared through GameData.values. Slot 50 holds the
 * chosen character, slot 3 the point balance, and slots 60 and up the unlock flags. left and right
 * cycle charIndex over 0..2, and refreshCharacter redraws the name, description, image and locked
 * marker. change and locked both call handlePurchase. It either selects an unlocked character or
 * opens a confirm dialog, and dialog_yes then spends points and sets the unlock flag. update polls
 * a static refresh flag and runs a one-time billing support check.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import com.bishamon.ent.Billing.BillingState;
import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.CharacterImages;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.DialogBox;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

import lib.data.Entry;
import lib.util.NumParser;

public final class SceneNavigation extends BaseScene {

    protected SceneNavigation() {
        Logger.log("%s", "SceneNavigation");
        SoundEffects.playBgm(1);
        MainActivity.getInstance().init();
        BattleConfig.sceneMode = "SceneNavigation";
        // slot 50 of the save data holds the selected character
        charIndex = GameData.values[50];

        setState(-1);

        uiLayout.load(this, "\u30ca\u30d3.csv", "ui");
    }

    /**
     * The same threshold is checked in handlePurchase, which picks the dialog message, and again
     * in dialog_yes before anything is deducted.
     */
    private final int unlockCost = 100;

    private org.cocos2d.f.c_2 titleLabel;
    private org.cocos2d.f.c_2 detailLabel;
    private int charIndex = 0;

    /**
     * Makes the support message appear at most once, and only after billing setup has finished.
     */
    boolean billingChecked = false;
    UiLayout uiLayout = new UiLayout();

    // slots 60 and up of the save data hold the unlock flag of each character
    private boolean isUnlocked() {
        // For charIndex 2 this reads slot 62; only the exact value 1 counts as unlocked.
        return GameData.values[60 + charIndex] == 1;
    }

    /**
     * Needs titleLabel and detailLabel, so it only works after onEnter() has created them. Name and
     * description IDs are offsets from the index-0 resources, so each set must be declared
     * consecutively in character order.
     */
    private void refreshCharacter() {

        org.cocos2d.f.i charSprite = (org.cocos2d.f.i) uiLayout.find("lrehzklb").node;
        String charPath = "char/" + CharacterImages.nameOf(charIndex) + ".png";
        charSprite.b(ImageLoader.loadTexture(charPath));
        titleLabel.a(Strings.get(R.string.character_name_0 + charIndex));
        detailLabel.a(Strings.get(R.string.character_desc_0 + charIndex));
        // The "locked" node gets e(true) for a locked character and e(false) otherwise. That node
        // is also a command that calls handlePurchase.
        if (!isUnlocked()) {
            uiLayout.find("locked").node.e(true);
        } else {
            uiLayout.find("locked").node.e(false);
        }
    }

    private String getCharacterName() {
        return Strings.get(R.string.character_name_0 + charIndex);
    }

    @Override
    public void update() {
        // Clearing the flag after the redraw means one redraw for each time the flag is set.
        if (SceneNavigationHolder.needsRefresh) {
            refreshCharacter();
            SceneNavigationHolder.needsRefresh = false;
        }

        // Waits until setup is done, then marks the check finished whether billing is supported or
        // not.
        if (!billingChecked && BillingState.isSetupDone()) {
            if ( !BillingState.isSupported()) {
                lib.util.SystemUtil.showMessage(Strings.get(R.string.p_sususu), Strings.get(R.string.p_popopo));
            }
            billingChecked = true;
        }
    }

    @Override
    public void onEnter() {

        uiLayout.find("right").node.d(-1);

        titleLabel = org.cocos2d.f.c_2.a("\u3000", org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 16);
        uiLayout.attach("vxufxv5q", titleLabel);
        titleLabel.c(40, 0);
        detailLabel = org.cocos2d.f.c_2.a("\u3000", org.cocos2d.j.e.a(130, 200), org.cocos2d.f.e.LEFT, "", 16);
        uiLayout.attach("c45buj25", detailLabel);
        detailLabel.c(0, 0);

        // Created here, so onCommand guards with dialog != null before reading dialog.layer.
        dialog = new DialogBox(this);
        a(dialog.layer, 3);

        // Runs only after both labels exist, which refreshCharacter needs.
        refreshCharacter();
    }

    public Entry entry = null;
    private DialogBox dialog;

    /**
     * For an unlocked character it saves charIndex to slot 50 straight away, with no confirmation.
     * For a locked one both branches open dialog mode 1 and differ only in the message: the
     * short-balance text shows the cost and the balance. Points are only spent later, in
     * dialog_yes.
     */
    private void handlePurchase() {
        if (isUnlocked()) {
            dialog.messageLabel.a(Strings.get(R.string.n_change, getCharacterName()));
            dialog.setMode(0);
            dialog.reset();

            GameData.values[50] = charIndex;
            try {
                // A failed save is ignored, and the in-memory slot keeps the new value.
                GameData.save();
            } catch (Exception ex) {
            }
            SoundEffects.playVoice(38);
        } else {
            // slot 3 of the save data holds the points spent on unlocking
            if (GameData.values[3] < unlockCost) {
                dialog.messageLabel.a(Strings.get(R.string.n_bplack, unlockCost, GameData.values[3]));
                dialog.setMode(1);
                dialog.reset();
            } else {
                dialog.messageLabel.a(Strings.get(R.string.n_bpuse, GameData.values[3]));
                dialog.setMode(1);
                dialog.reset();
            }
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent me) {
        super.onTouchDown(me);
        // Each touch handler converts the point and discards the result, then returns true.
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public boolean onTouchCancel(MotionEvent me) {
        super.onTouchCancel(me);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public boolean onTouchUp(MotionEvent me) {
        super.onTouchUp(me);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public boolean onTouchMove(MotionEvent me) {
        super.onTouchMove(me);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public void onCommand(Object target, String callbackName) {

        try {
            super.onCommand(target, callbackName);

            if (isBusy())
                return;

            // Balance is checked again here. With 250 points the balance drops to 150 and slot
            // 60+charIndex becomes 1. Below 100 the scene switches to RewardScene instead.
            // Unlocking does not change slot 50; that takes another change command.
            if (callbackName.equals("dialog_yes")) {
                SoundEffects.play(7);

                if (GameData.values[3] < unlockCost) {
                    changeScene(new RewardScene());
                } else {
                    GameData.values[3] -= unlockCost;

                    GameData.values[60 + charIndex] = 1;
                    try {
                        GameData.save();
                    } catch (Exception ex) {
                    }

                    dialog.messageLabel.a(Strings.get(R.string.n_unlock, getCharacterName()));
                    dialog.setMode(0);
                    dialog.reset();

                    Logger.log("%s/%s/%s/", "SceneNavigation", "change", getCharacterName());

                    // Redraws so the locked marker reflects the new flag.
                    refreshCharacter();
                }
            }

            if (callbackName.equals("dialog_no")) {
                SoundEffects.play(7);
                dialog.close();
            }

            if (callbackName.equals("dialog_ok")) {
                SoundEffects.play(7);
                dialog.close();
            }

            // ダイアログ
            if (dialog != null && dialog.layer.y()) {

            } else {
                if (callbackName.equals("BACK")) {
                    SoundEffects.play(8);
                    BattleConfig.sceneMode = "";
                    // Clears the mode set in the constructor before leaving.
                    changeScene(new ContainerScene());

                }

                if (callbackName.equals("left")) {
                    SoundEffects.play(7);
                    // Wraps 0 to 2; the character count of 3 is fixed here and in the right
                    // branch.
                    charIndex--;
                    if (charIndex < 0) {
                        charIndex = 2;
                    }
                    refreshCharacter();
                }

                if (callbackName.equals("right")) {
                    SoundEffects.play(7);
                    charIndex++;
                    if (charIndex >= 3) {
                        charIndex = 0;
                    }

                    refreshCharacter();
                }

                if (callbackName.equals("change")) {
                    SoundEffects.play(7);
                    handlePurchase();
                }

                // The locked marker gives the same result as the change button.
                if (callbackName.equals("locked")) {
                    SoundEffects.play(7);
                    handlePurchase();
                }
            }
        } catch (Exception e) {
        }
    }
}
