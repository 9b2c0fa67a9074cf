/*
 * Plays an opening story page by page. The constructor reads three parallel arrays indexed by
 * page: text, background image path and an R,G,B colour line. It then sets up a hint label and
 * shows page 0. showLine splits a page into labels, each with an action sequence that ends in a
 * "next"+j callback. A tap is accepted only when hintLabel.c() exceeds 128; it sends every label a
 * sequence ending in "nextscene", which advances lineIndex.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;

import lib.util.NumParser;

public final class SceneOpening extends BaseScene {

    protected SceneOpening() {
        Logger.log("%s", "SceneOpening");
        SoundEffects.playBgm(1);

        try {
            // Read failures are swallowed, and showLine below indexes these arrays.
            openingTexts = Strings.load("opening/opening.txt");
            imagePaths = Strings.load("opening/image.txt");
            textColors = Strings.load("opening/textcolor.txt");
        } catch (Exception ex) {
        }

        hintLabel = org.cocos2d.f.c_2.a("≫Touch≪", "", 24);
        hintLabel.c(170, -160);
        // The hint label gets a(0) here and on each accepted tap, and a(255) when callback next0
        // fires.
        hintLabel.a(0);
        hintLabel.a(org.cocos2d.a.a.c_2.a(org.cocos2d.a.c.a_2.a(1f, 1)));
        a(hintLabel, 1);

        showLine(lineIndex);
    }

    int lineIndex = 0;
    org.cocos2d.f.c_2[] lineLabels = null;
    private String[] openingTexts;
    private String[] imagePaths;
    private String[] textColors;
    org.cocos2d.f.c_2 hintLabel = null;

    private void showLine(int i) {
        //	ラベルをリセット
        if (lineLabels != null) {
            for (int j = 0; j < lineLabels.length; j++) {
                // A() is called on the previous page's labels before the array is replaced.
                lineLabels[j].A();
            }
        }

        //	背景画像を表示
        setBackground(imagePaths[i].trim());

        //	行表示アニメーション
        String text = openingTexts[i];
        // "A#nB" splits into ["A","B"] and gives two labels.
        String[] lines = text.split("#n");
        lineLabels = new org.cocos2d.f.c_2[lines.length];
        for (int j = 0; j < lineLabels.length; j++) {
            lineLabels[j] = org.cocos2d.f.c_2.a("\u3000", org.cocos2d.j.e.a(), org.cocos2d.f.e.CENTER, "", 24);
            if (lines[j] != null) {
                // Entries of zero or one character are replaced by a full-width space.
                if (lines[j].length() > 1) {
                    lineLabels[j].a(lines[j]);
                } else {
                    lineLabels[j].a("\u3000");
                }
            } else {
                lineLabels[j].a("\u3000");
            }
            lineLabels[j].e(false);
            // Callback names run next0, next1 and so on; onCommand handles only next0.
            lineLabels[j].a(org.cocos2d.a.c.j.a(
                    org.cocos2d.a.c.b.d(0.1f),
                    org.cocos2d.a.b.e.d(),
                    org.cocos2d.a.c.c_2.d(3),
                    org.cocos2d.a.b.a_2.a(this, "next" + j)
            ));
            // Integer maths: 3 lines give 3*30/2 = 45, so the offsets are 45, 15 and -15.
            lineLabels[j].c(0, (lineLabels.length * 30 / 2) - (j * 30));
            a(lineLabels[j], 1);

            // The colour line is read as R,G,B and applied to each line label and to the hint
            // label.
            String colorText = textColors[i] + ",";
            String[]	colorArray = colorText.split(",");
            lineLabels[j].a(org.cocos2d.j.g.a(NumParser.parse(colorArray[0]), NumParser.parse(colorArray[1]), NumParser.parse(colorArray[2])));
            hintLabel.a(org.cocos2d.j.g.a(NumParser.parse(colorArray[0]), NumParser.parse(colorArray[1]), NumParser.parse(colorArray[2])));
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public boolean onTouchDown(MotionEvent me) {
        super.onTouchDown(me);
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

        // Taps before next0 has fired fall through, so a page cannot be skipped while the first
        // line is still running.
        if (hintLabel.c() > 128) {
            //	すべてのラベルを透明に
            SoundEffects.play(7);
            hintLabel.a(0);
            for (int j = 0; j < lineLabels.length; j++) {
                lineLabels[j].a(org.cocos2d.a.c.j.a(
                        org.cocos2d.a.c.d.d(1.0f),
                        org.cocos2d.a.c.b.d(1.0f),
                        org.cocos2d.a.b.a_2.a(this, "nextscene")
                ));
            }
            return true;
        }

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

            if (callbackName.equals("TILEB4")) {
                changeScene(new StageSelectScene());
            }
            if (callbackName.equals("next0")) {
                hintLabel.a(255);
            }

            if (callbackName.equals("nextscene")) {
                // May run once per label, since each one gets the sequence. Past the last page it
                // switches to StageSelectScene with the extra true argument; otherwise showLine
                // builds the next page.
                lineIndex++;
                if (lineIndex >= openingTexts.length) {
                    changeScene(new StageSelectScene(),true);

                } else {
                    showLine(lineIndex);
                }
            }
        } catch (Exception e) {

        }
    }
}
