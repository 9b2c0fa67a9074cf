/*
 * Walks every page of opening/opening.txt through SceneOpening. Each page splits on #n into
 * lineLabels. The first touch on a page must not move lineIndex, and after 100 frames it leaves
 * hintLabel.c() at 255. The second touch turns the page. After the last page the holder becomes
 * StageSelectScene.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.Play;
import com.melbetro.hgjkys.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest
{
    @Test
    public void openingPagesInStepThenStageSelect()
    {
        Play.start();
        org.cocos2d.f.b.a().replaceScene(new SceneOpeningHolder());
        Play.frames(2);
        SceneOpening opening = (SceneOpening) Play.content();
        String[] pages = Strings.load("opening/opening.txt");
        for (int i = 0; i < pages.length; i++) {
            assertEquals(i, opening.lineIndex);
            String[] lines = pages[i].split("#n");
            assertEquals(lines.length, opening.lineLabels.length);
            for (int j = 0; j < lines.length; j++) assertEquals(lines[j], opening.lineLabels[j].getString());
            Play.touch(240, 400);
            Play.frames(100);
            assertEquals(i, opening.lineIndex);
            assertEquals(255, opening.hintLabel.c());
            Play.touch(240, 400);
            Play.frames(70);
        }
        assertTrue(Play.holder() instanceof StageSelectScene);
    }
}
