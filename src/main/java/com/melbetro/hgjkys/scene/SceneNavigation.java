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
import com.melbetro.hgjkys.framework.BaseScene;
import com.melbetro.hgjkys.framework.DialogBox;
import com.melbetro.hgjkys.framework.SoundEffects;
import com.melbetro.hgjkys.framework.UiLayout;

import lib.data.Entry;
import lib.util.NumParser;

public final class SceneNavigation extends BaseScene {

    protected SceneNavigation() {
        Logger.log("%s", "SceneNavigation");
        SoundEffects.playBgm(1);
        MainActivity.getInstance().refresh();
        // Set on entry and cleared again on BACK.
        BattleConfig.currentScene = "SceneNavigation";
        // slot 50 of the save data holds the selected character
        charIndex = GameData.values[50];

        a(-1);

        uiLayout.load(this, "\u30ca\u30d3.csv", "ui");
    }

    /**
     * Points needed to unlock one character. They are checked against slot 3 both when the dialog
     * opens and when it is confirmed.
     */
    private final int unlockCost = 100;

    private org.cocos2d.f.c_2 titleLabel;
    private org.cocos2d.f.c_2 detailLabel;
    private int charIndex = 0;

    boolean billingChecked = false;
    UiLayout uiLayout = new UiLayout();

    // slots 60 and up of the save data hold the unlock flag of each character
    private boolean isUnlocked() {
        // Only the value 1 counts as unlocked; any other value reads as locked.
        return GameData.values[60 + charIndex] == 1;
    }

    /**
     * Needs titleLabel and detailLabel, so it only works after b() has created them. Name and
     * description IDs are offsets from the index-0 resources, so each set must be declared
     * consecutively in character order.
     */
    private void refreshCharacter() {

        org.cocos2d.f.i charSprite = (org.cocos2d.f.i) uiLayout.get("lrehzklb").node;
        String charPath = "char/" + CharacterImages.nameOf(charIndex) + ".png";
        charSprite.b(ImageLoader.loadTexture(charPath));
        titleLabel.a(Strings.get(R.string.character_name_0 + charIndex));
        detailLabel.a(Strings.get(R.string.character_desc_0 + charIndex));
        if (!isUnlocked()) {
            uiLayout.get("locked").node.e(true);
        } else {
            uiLayout.get("locked").node.e(false);
        }
    }

    private String getCharacterName() {
        return Strings.get(R.string.character_name_0 + charIndex);
    }

    @Override
    public void a() {
        // Takes a refresh request from SceneNavigationHolder once, then clears it.
        if (SceneNavigationHolder.needsRefresh) {
            refreshCharacter();
            SceneNavigationHolder.needsRefresh = false;
        }

        // Runs once, only after billing setup has finished; the alert appears only when billing is
        // unsupported.
        if (!billingChecked && BillingState.isSetupDone()) {
            if ( !BillingState.isSupported()) {
                NumParser.alert(Strings.get(R.string.p_sususu), Strings.get(R.string.p_popopo));
            }
            billingChecked = true;
        }
    }

    @Override
    public void b() {

        uiLayout.get("right").node.d(-1);

        titleLabel = org.cocos2d.f.c_2.a("\u3000", org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 16);
        uiLayout.attach("vxufxv5q", titleLabel);
        titleLabel.c(40, 0);
        detailLabel = org.cocos2d.f.c_2.a("\u3000", org.cocos2d.j.e.a(130, 200), org.cocos2d.f.e.LEFT, "", 16);
        uiLayout.attach("c45buj25", detailLabel);
        detailLabel.c(0, 0);

        dialog = new DialogBox(this);
        a(dialog.layer, 3);

        // Must come after both labels exist, because refreshCharacter writes to them.
        refreshCharacter();
    }

    public Entry entry = null;
    private DialogBox dialog;

    /**
     * Unlocked: selects the character, stores it in slot 50 and saves. Locked: only shows a
     * dialog; the points are spent in the dialog_yes callback.
     */
    private void handlePurchase() {
        if (isUnlocked()) {
            dialog.message.a(Strings.get(R.string.n_change, getCharacterName()));
            dialog.setMode(0);
            dialog.show();

            GameData.values[50] = charIndex;
            try {
                // A failed save is ignored, and slot 50 keeps the new value in memory.
                GameData.save();
            } catch (Exception ex) {
            }
            SoundEffects.playVoice(38);
        } else {
            // slot 3 of the save data holds the points spent on unlocking
            if (GameData.values[3] < unlockCost) {
                dialog.message.a(Strings.get(R.string.n_bplack, unlockCost, GameData.values[3]));
                dialog.setMode(1);
                dialog.show();
            } else {
                dialog.message.a(Strings.get(R.string.n_bpuse, GameData.values[3]));
                dialog.setMode(1);
                dialog.show();
            }
        }
    }

    @Override
    public boolean a(MotionEvent me) {
        super.a(me);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public boolean b(MotionEvent me) {
        super.b(me);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public boolean c(MotionEvent me) {
        super.c(me);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public boolean d(MotionEvent me) {
        super.d(me);
        org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(me.getX(), me.getY()));
        return true;
    }

    @Override
    public void a(Object target, String callbackName) {

        try {
            super.a(target, callbackName);

            if (f())
                return;

            if (callbackName.equals("dialog_yes")) {
                SoundEffects.playSe(7);

                // If the points are short of the cost, yes leads to RewardScene instead of
                // spending them.
                if (GameData.values[3] < unlockCost) {
                    a(new RewardScene());
                } else {
                    // Example: 250 points become 150, and slot 60+charIndex is set to 1.
                    GameData.values[3] -= unlockCost;

                    GameData.values[60 + charIndex] = 1;
                    try {
                        GameData.save();
                    } catch (Exception ex) {
                    }

                    dialog.message.a(Strings.get(R.string.n_unlock, getCharacterName()));
                    dialog.setMode(0);
                    dialog.show();

                    Logger.log("%s/%s/%s/", "SceneNavigation", "change", getCharacterName());

                    // Redraws so the lock overlay reflects the new flag.
                    refreshCharacter();
                }
            }

            if (callbackName.equals("dialog_no")) {
                SoundEffects.playSe(7);
                dialog.hide();
            }

            if (callbackName.equals("dialog_ok")) {
                SoundEffects.playSe(7);
                dialog.hide();
            }

            // ダイアログ
            if (dialog != null && dialog.layer.y()) {

            } else {
                if (callbackName.equals("BACK")) {
                    SoundEffects.playSe(8);
                    // Clears the scene marker set in the constructor before leaving.
                    BattleConfig.currentScene = "";
                    a(new ContainerScene());

                }

                if (callbackName.equals("left")) {
                    SoundEffects.playSe(7);
                    // Wraps across three characters: going left from 0 gives 2.
                    charIndex--;
                    if (charIndex < 0) {
                        charIndex = 2;
                    }
                    refreshCharacter();
                }

                if (callbackName.equals("right")) {
                    SoundEffects.playSe(7);
                    // Going right from 2 wraps back to 0.
                    charIndex++;
                    if (charIndex >= 3) {
                        charIndex = 0;
                    }

                    refreshCharacter();
                }

                if (callbackName.equals("change")) {
                    SoundEffects.playSe(7);
                    handlePurchase();
                }

                // Tapping the lock overlay acts the same as the change button.
                if (callbackName.equals("locked")) {
                    SoundEffects.playSe(7);
                    handlePurchase();
                }
            }
        } catch (Exception e) {
        }
    }
}
