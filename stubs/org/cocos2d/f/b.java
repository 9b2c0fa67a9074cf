// Stand-in for the obfuscated cocos2d engine API (director): runs one scene, ticks actions, routes touches; nothing is drawn.
package org.cocos2d.f;

import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;

public class b {
    private static final b INSTANCE = new b();
    public int g_2;
    private boolean flag;
    private double interval = 1.0 / 30;
    private float viewW = 480, viewH = 800;
    private Scene running;
    private org.cocos2d.e.d pressed;

    public static b a() { return INSTANCE; }
    public void setViewSize(int w, int h) { viewW = w; viewH = h; }
    public float getViewWidth() { return viewW; }
    public float getViewHeight() { return viewH; }
    public float getDesignScale() { return Math.min(viewW / 480, viewH / 800); }
    public org.cocos2d.j.c_2 a(org.cocos2d.j.c_2 p) { return org.cocos2d.j.c_2.b(p.a, viewH - p.b); }
    public float[] toDesign(float x, float yUp) {
        float s = getDesignScale();
        return new float[] {(x - viewW / 2) / s + 240, (yUp - viewH / 2) / s + 400};
    }
    /**
     * The interval is only stored here, and tick steps by the dt it is given, unlike the engine,
     * whose frame rate follows this interval.
     */
    public void a(double seconds) { interval = seconds; }
    public double getAnimationInterval() { return interval; }
    public void b(boolean v) { flag = v; }
    public Scene getRunningScene() { return running; }
    public void runWithScene(Scene s) { replaceScene(s); }
    public void replaceScene(Scene s) {
        if (running != null && running != s) stopTree(running);
        running = s;
        pressed = null;
    }
    private static void stopTree(g n) {
        n.B();
        for (g c : new ArrayList<>(n.getChildren())) stopTree(c);
    }

    public void tick(float dt) {
        org.cocos2d.a.a_2.a().update(dt);
        if (running != null) running.onFrame(dt);
    }

    public void dispatchTouch(MotionEvent ev) {
        int act = ev.getActionMasked();
        if (running == null || act > MotionEvent.ACTION_CANCEL) return;
        org.cocos2d.j.c_2 p = a(org.cocos2d.j.c_2.b(ev.getX(), ev.getY()));
        float[] d = toDesign(p.a, p.b);
        List<g> nodes = new ArrayList<>();
        collect(running, nodes);
        if (act == MotionEvent.ACTION_DOWN) {
            pressed = null;
            for (g n : nodes)
                if (n instanceof org.cocos2d.e.d item && item.isEnabled() && n.hitTest(d[0], d[1])) pressed = item;
            if (pressed != null) { pressed.setSelected(true); return; }
        } else if (pressed != null) {
            org.cocos2d.e.d item = pressed;
            boolean inside = item.isEnabled() && item.isVisibleInTree() && item.hitTest(d[0], d[1]);
            item.setSelected(inside && act == MotionEvent.ACTION_MOVE);
            if (act == MotionEvent.ACTION_MOVE) return;
            pressed = null;
            if (inside && act == MotionEvent.ACTION_UP) item.activate();
            return;
        }
        for (g n : nodes) {
            if (!(n instanceof TouchTarget t) || !n.isVisibleInTree()) continue;
            if (act == MotionEvent.ACTION_DOWN) t.onTouchDown(ev);
            else if (act == MotionEvent.ACTION_MOVE) t.onTouchMove(ev);
            else if (act == MotionEvent.ACTION_UP) t.onTouchUp(ev);
            else t.onTouchCancel(ev);
        }
    }
    private static void collect(g n, List<g> out) {
        if (!n.y()) return;
        out.add(n);
        for (g c : n.getChildren()) collect(c, out);
    }
}
