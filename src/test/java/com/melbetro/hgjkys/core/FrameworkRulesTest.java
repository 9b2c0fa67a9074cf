/*
 * Pins down the rules of BaseScene and the engine that every screen depends on. Probe records each
 * command it receives while not busy. showProbe mounts it inside a BaseLayer and makes it the
 * current content. The tests check three rules: only the first changeScene of a transition takes
 * effect; an open DialogBox leaves the scene free, so both button taps and dialog taps reach
 * onCommand; and a removed node never fires its queued actions, even when it is removed during the
 * tick in which they fall due.
 */
package com.melbetro.hgjkys.core;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.Play;
import com.melbetro.hgjkys.scene.ChildSceneHolder;
import com.melbetro.hgjkys.scene.SceneOptionHolder;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the scene framework and the engine that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest
{
    /** A screen that records the commands it takes while not busy. */
    static class Probe extends BaseScene
    {
        final List<String> got = new ArrayList<>();
        org.cocos2d.f.g removeOnKept;

        @Override
        public void onCommand(Object sender, String name)
        {
            super.onCommand(sender, name);
            // Commands that arrive while the scene is busy are not recorded, so got lists only
            // what came through while the scene was free.
            if (!isBusy()) got.add(name);
            if (name.equals("kept") && removeOnKept != null) removeOnKept.A();
        }
    }

    private static Probe showProbe()
    {
        Play.start();
        Probe probe = new Probe();
        BaseLayer holder = new BaseLayer();
        holder.addChild(probe);
        Play.content().changeScene(holder);
        Play.frames(2);
        assertEquals(probe, Play.content());
        return probe;
    }

    @Test
    public void firstSceneChangeRequestWins()
    {
        Play.start();
        BaseScene title = Play.content();
        title.changeScene(new SceneOptionHolder());
        // This second request arrives while the first is still pending. The test expects it to be
        // ignored and the title to report busy.
        title.changeScene(new ChildSceneHolder());
        assertTrue(title.isBusy());
        Play.frames(2);
        assertTrue(Play.holder() instanceof SceneOptionHolder);
        // This request is made on the old title scene after the change has happened, and the
        // holder stays SceneOptionHolder.
        title.changeScene(new ChildSceneHolder());
        Play.frames(2);
        assertTrue(Play.holder() instanceof SceneOptionHolder);
        assertFalse(Play.content().isBusy());
    }

    @Test
    public void openDialogLeavesSceneFreeAndTapsReachOnCommand()
    {
        Probe probe = showProbe();
        probe.addChild(ToggleImageItem.create(ImageLoader.load("ui/btn_back.png"), probe, "hello"), 0);
        Play.tap("hello");
        DialogBox dialog = new DialogBox(probe);
        probe.addChild(dialog.layer, 5);
        dialog.setMode(1);
        dialog.reset();
        assertFalse(probe.isBusy());
        Play.tap("dialog_yes");
        assertEquals(List.of("hello", "dialog_yes"), probe.got);
    }

    @Test
    public void removedNodeNeverFiresItsActions()
    {
        Probe probe = showProbe();
        org.cocos2d.f.g kept = new org.cocos2d.f.g();
        org.cocos2d.f.g removed = new org.cocos2d.f.g();
        // Removed by kept's call in the tick where its own call is due too (SceneOpening's page turn).
        probe.removeOnKept = new org.cocos2d.f.g();
        for (org.cocos2d.f.g node : new org.cocos2d.f.g[] {kept, removed, probe.removeOnKept}) {
            probe.addChild(node, 0);
            // Each node runs a sequence that ends in a command sent to probe. kept sends kept and
            // the other two send removed, so any removed entry in got means a removed node fired.
            node.a(org.cocos2d.a.c.j.a(org.cocos2d.a.c.b.d(0.2f),
                org.cocos2d.a.b.a_2.a(probe, node == kept ? "kept" : "removed")));
        }
        Play.frames(2);
        removed.A();
        Play.frames(10);
        assertEquals(List.of("kept"), probe.got);
    }
}
