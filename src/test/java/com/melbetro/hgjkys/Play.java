/*
 * Runs MainActivity under Robolectric and plays it the way a player would, either from commands
 * typed into session or from calls in the other tests. Every input is a MotionEvent sent to the
 * activity's content view, followed by a few frames of idled main-looper time so the game reacts.
 * A name is turned into a point by searching the running scene's visible nodes for a button, then
 * the content's UiLayout fields for an element. controller and activity are static and keep the
 * last launch until the next one replaces it. screen renders what is visible as text lines that
 * the tests search.
 */
package com.melbetro.hgjkys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.UiElement;
import com.melbetro.hgjkys.core.UiLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: runs MainActivity under Robolectric at 30 frames a second of virtual time and
 * plays it by typed commands (tap NAME, touch X Y, drag X1 Y1 X2 Y2, wait N, type TEXT,
 * press yes|no|ok, quit), printing the screen after each. Tests drive the game through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
    /**
     * Set by launch; dialogs and started intents are read from it.
     */
    public static MainActivity activity;

    public static void main(String[] args)
    {
        // Runs this class's session test through JUnit so Robolectric sets up the environment; the
        // exit code is 0 only on success.
        System.exit(JUnitCore.runClasses(Play.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception
    {
        launch();
        System.out.println(screen());
        frames(60);
        System.out.println(screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Reads until end of input or a quit line. Blank lines are skipped, and a failing command
        // prints its message instead of ending the session; the screen is printed either way.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty()) continue;
            try {
                command(line.trim());
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            System.out.println(screen());
        }
    }

    private static ActivityController<MainActivity> controller;

    /** Launches MainActivity and lets the splash run to the title. */
    public static void start()
    {
        launch();
        // Sixty frames, about two seconds of virtual time, let the splash reach the title.
        frames(60);
    }

    /** Launches MainActivity (ending one launched before), showing the splash. */
    public static void launch()
    {
        // The old activity is torn down only when it belongs to the current application; one left
        // from an earlier test's environment is not touched.
        if (controller != null && activity.getApplication() == RuntimeEnvironment.getApplication()) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        frames(1);
    }

    public static void command(String line)
    {
        String[] words = line.split("\\s+");
        switch (words[0]) {
        // tap takes everything after the word, so names may hold spaces. type keeps everything
        // after "type " unchanged, and gives an empty text when nothing follows.
        case "tap": tap(line.substring(4).trim()); break;
        case "touch": touch(number(words[1]), number(words[2])); break;
        case "drag": drag(number(words[1]), number(words[2]), number(words[3]), number(words[4])); break;
        // Missing words throw ArrayIndexOutOfBoundsException, which session reports like any other
        // RuntimeException.
        case "wait": frames(Integer.parseInt(words[1])); break;
        case "type": type(line.length() > 5 ? line.substring(5) : ""); break;
        case "press": press(words[1]); break;
        default: throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private static float number(String s)
    {
        return Float.parseFloat(s);
    }

    public static void frames(int n)
    {
        for (int i = 0; i < n; i++) {
            // Each frame idles the main looper for 34 ms, so callbacks due in that span run; n
            // frames advance the clock by 34·n ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
        }
    }

    public static org.cocos2d.f.Scene holder()
    {
        return org.cocos2d.f.b.a().getRunningScene();
    }

    public static BaseScene content()
    {
        for (org.cocos2d.f.g child : holder().getChildren()) {
            if (child instanceof BaseScene) return (BaseScene) child;
        }
        return null;
    }

    /** Every visible node of the running scene, in tree order. */
    public static List<org.cocos2d.f.g> visibleNodes()
    {
        List<org.cocos2d.f.g> out = new ArrayList<>();
        collect(holder(), out);
        return out;
    }

    private static void collect(org.cocos2d.f.g node, List<org.cocos2d.f.g> out)
    {
        // A node for which y() is false is skipped together with its whole subtree.
        if (!node.y()) return;
        out.add(node);
        for (org.cocos2d.f.g child : new ArrayList<>(node.getChildren())) collect(child, out);
    }

    public static org.cocos2d.e.d button(String name)
    {
        org.cocos2d.e.d found = null;
        for (org.cocos2d.f.g n : visibleNodes()) {
            // There is no break: with several visible matches, the last one in tree order wins.
            if (n instanceof org.cocos2d.e.d && name.equals(((org.cocos2d.e.d) n).getName())) found = (org.cocos2d.e.d) n;
        }
        return found;
    }

    /** The visible layout element NAME of the running screen's UiLayouts, or null. */
    public static org.cocos2d.f.g element(String name)
    {
        // Only fields declared on the content's own class are searched, not inherited ones; the
        // first visible match wins.
        for (java.lang.reflect.Field field : content().getClass().getDeclaredFields()) {
            if (field.getType() != UiLayout.class) continue;
            field.setAccessible(true);
            try {
                UiElement e = ((UiLayout) field.get(content())).find(name);
                if (e != null && e.node.isVisibleInTree()) return e.node;
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return null;
    }

    /** A down and an up at the centre of the visible button or layout element NAME. */
    public static void tap(String name)
    {
        org.cocos2d.f.g item = button(name);
        // Buttons come first; layout elements are looked up only when no button has the name.
        if (item == null) item = element(name);
        if (item == null) throw new IllegalArgumentException("no visible button or element " + name);
        org.cocos2d.j.e size = item.r();
        // The middle of the item's own size, taken to world coordinates and then to view pixels.
        float[] p = item.toWorld(size.a / 2, size.b / 2);
        float[] v = toView(p[0], p[1]);
        touch(v[0], v[1]);
    }

    /** Design point (y up) to view pixels (y down). */
    public static float[] toView(float x, float y)
    {
        org.cocos2d.f.b d = org.cocos2d.f.b.a();
        float s = d.getDesignScale();
        // Design space is centred on (240, 400). With scale 1 and a 480x800 view, (340, 500) maps
        // to x 340 and y 800 - (100 + 400) = 300.
        return new float[] {(x - 240) * s + d.getViewWidth() / 2,
            d.getViewHeight() - ((y - 400) * s + d.getViewHeight() / 2)};
    }

    public static void touch(float x, float y)
    {
        long t = SystemClock.uptimeMillis();
        send(t, MotionEvent.ACTION_DOWN, x, y);
        // The frame between down and up lets the game see a press before the release; the three
        // after it let the tap's result show.
        frames(1);
        send(t, MotionEvent.ACTION_UP, x, y);
        frames(3);
    }

    public static void drag(float x1, float y1, float x2, float y2)
    {
        long t = SystemClock.uptimeMillis();
        send(t, MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= 8; i++) {
            // Eight evenly spaced moves, each a frame apart; going from x 175 to x 340 they step
            // by 20.625 pixels.
            send(t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            frames(1);
        }
        send(t, MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    private static void send(long downTime, int action, float x, float y)
    {
        // All events of one gesture share downTime; the event time is the current virtual clock.
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // The first child of the content view receives the event, so the game's view must sit
        // there.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    public static Dialog openDialog()
    {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing, so a dismissed one reads as null.
        return d != null && d.isShowing() ? d : null;
    }

    /** Answers an open text-input dialog. */
    public static void type(String text)
    {
        Dialog d = openDialog();
        EditText edit = d == null ? null : find(d.getWindow().getDecorView(), EditText.class);
        if (edit == null) throw new IllegalStateException("no text input open");
        edit.setText(text);
        // The text is confirmed with the positive button.
        press("ok");
    }

    public static void press(String which)
    {
        Dialog d = openDialog();
        if (!(d instanceof AlertDialog)) throw new IllegalStateException("no dialog open");
        // "no" selects the negative button; any other word, including "yes" and "ok", selects the
        // positive one.
        Button b = ((AlertDialog) d).getButton(which.equals("no") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
        b.performClick();
        // A frame after the click lets the game act on the answer.
        frames(1);
    }

    private static <T extends View> T find(View v, Class<T> type)
    {
        // Searches depth first and returns the first match in child order, or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The printed screen: holder and content, visible buttons, label texts, the open dialog. */
    public static String screen()
    {
        StringBuilder out = new StringBuilder();
        BaseScene content = content();
        // The output is a line "screen: CONTENT in HOLDER", then two-space-indented button, label
        // and digits lines in tree order, then one dialog line; the tests match these exact
        // shapes.
        out.append("screen: ").append(content == null ? "-" : content.getClass().getSimpleName())
            .append(" in ").append(holder().getClass().getSimpleName()).append('\n');
        for (org.cocos2d.f.g n : visibleNodes()) {
            if (n instanceof org.cocos2d.e.d) out.append("  button ").append(((org.cocos2d.e.d) n).getName()).append('\n');
            if (n instanceof org.cocos2d.f.c_2) line(out, "label", ((org.cocos2d.f.c_2) n).getString());
            if (n instanceof org.cocos2d.f.f) line(out, "digits", ((org.cocos2d.f.f) n).getString());
        }
        Dialog d = openDialog();
        if (d instanceof AlertDialog) {
            AlertDialog a = (AlertDialog) d;
            out.append("  dialog: ").append(shadowOf(a).getTitle()).append(" | ").append(shadowOf(a).getMessage());
            for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = a.getButton(b);
                // Only buttons that exist and are visible are listed, positive first.
                if (button != null && button.getVisibility() == View.VISIBLE) out.append(" [").append(button.getText()).append(']');
            }
            out.append('\n');
        }
        return out.toString();
    }

    private static void line(StringBuilder out, String kind, String text)
    {
        // Null or blank texts print nothing; newlines become spaces so each text stays on one
        // line.
        if (text != null && !text.trim().isEmpty()) out.append("  ").append(kind).append(' ').append(text.replace('\n', ' ')).append('\n');
    }
}
