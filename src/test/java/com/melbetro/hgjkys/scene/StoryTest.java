/*
 * Checks StoryScene on stage 1-1: how its script lines parse, how they play one by one, and the
 * hand-over to battle. send builds a MotionEvent at (240, 300), dispatches it to the first child
 * of the content view, then runs one frame. text reads the label of the current line. Once the
 * story ends the holder is a SceneLayer, and after 15 more frames a BattleHud.
 */
package com.melbetro.hgjkys.scene;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.Play;
import com.melbetro.hgjkys.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoryTest
{
    private static void send(int action)
    {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, 240, 300, 0);
        ((ViewGroup) Play.activity.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(ev);
        // MotionEvent.obtain takes the event from a pool, so it is handed back once it has been
        // dispatched.
        ev.recycle();
        Play.frames(1);
    }

    private static String text()
    {
        return ((StoryScene) Play.content()).textLabel.getString();
    }

    @Test
    public void storyPlaysLineByLineThenTheBattleLoads()
    {
        StageSelectTest.open(1, 1);
        Play.tap("stage_1_1");
        assertTrue(Play.content() instanceof StoryScene);
        Play.frames(10);
        assertEquals("ここが最初の試練の場だ。", text());
        // A down, move and up in quick succession moves on to the next line.
        send(MotionEvent.ACTION_DOWN);
        send(MotionEvent.ACTION_MOVE);
        send(MotionEvent.ACTION_UP);
        Play.frames(10);
        assertEquals("この先で魔物が一体待っている。", text());
        send(MotionEvent.ACTION_DOWN);
        Play.frames(20); // held 0.7 s
        send(MotionEvent.ACTION_UP);
        // A long press followed by a release also moves the text on.
        assertTrue(!text().equals("この先で魔物が一体待っている。"));
        // Up to four moves run through the remaining lines. The loop stops as soon as the content
        // is no longer a StoryScene.
        for (int i = 0; i < 4 && Play.content() instanceof StoryScene; i++) {
            send(MotionEvent.ACTION_MOVE);
            Play.frames(2);
        }
        assertTrue(Play.holder() instanceof SceneLayer);
        Play.frames(15);
        assertTrue(Play.holder() instanceof BattleHud);
    }

    @Test
    public void storyLinesParseToTheirTypes()
    {
        StageSelectTest.open(1, 1);
        StoryScene story = new StoryScene(new StoryHolder(0));
        // The expected type of each of the nine parsed lines, in script order.
        int[] types = {3, 2, 1, 4, 0, 0, 0, 0, 5};
        assertEquals(types.length, story.lines.length);
        for (int i = 0; i < types.length; i++) assertEquals("line " + i, types[i], story.lines[i].type);
        assertEquals(2, story.lines[0].layerId);
        assertEquals("bg_0.png", story.lines[1].imageName);
        assertEquals(1, story.lines[2].layerId);
        assertEquals(120, story.lines[2].posY);
        assertEquals(2, story.lines[3].voiceId);
        assertEquals("ここが最初の試練の場だ。", story.lines[4].text);
        assertEquals("この先で魔物が一体待っている。", story.lines[5].text);
    }

    @Test
    public void aSkippedOrMissingStoryGoesStraightToTheBattle()
    {
        // With these values for values[153] and values[152], tapping stage_1_2 goes straight to
        // SceneLayer without a StoryScene.
        StageSelectTest.open(1, 2, 153, 1, 152, 2);
        Play.tap("stage_1_2");
        assertTrue(Play.holder() instanceof SceneLayer);
        // forceScenario is static, so the finally block resets it even if an assert fails.
        Settings.forceScenario = true;
        try {
            StageSelectTest.open(1, 3, 153, 1, 152, 3);
            Play.tap("stage_1_2");
            Play.tap("stage_1_2");
            assertTrue(Play.holder() instanceof SceneLayer);
        } finally {
            Settings.forceScenario = false;
        }
        Play.frames(15);
        assertTrue(Play.holder() instanceof BattleHud);
    }
}
